/*
 * Turns ContentDirectory event variables into an in-process broadcast. invoke delegates to
 * onContainerUpdate, which sends an intent carrying ContainerUpdateIDs and this object's UDN. The
 * service URL is not used.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.net.URL
import java.util.HashMap
import kotlin.jvm.functions.Function2

/**
 * Forwards ContentDirectory container update events of a device as a local broadcast.
 */
class ContainerUpdateBroadcast(val udn: String, val controller: DeviceController)
    : Function2<URL, HashMap<String, String>, Unit> {

    fun onContainerUpdate(servUrl: URL, variables: HashMap<String, String>) {
        val cbIds = variables.get("ContainerUpdateIDs")
        // Events without ContainerUpdateIDs send no broadcast.
        if (cbIds != null) {
            val udn = udn
            val intent = Intent("FidataController.ContentDirectoryServiceEvent")
            intent.putExtra("ContainerUpdateIDs", cbIds)
            intent.putExtra("UDN", udn)
            LocalBroadcastManager.getInstance(controller.context).sendBroadcast(intent)
        }
    }

    /**
     * Lets an instance serve as a (URL, HashMap) -> Unit callback.
     */
    override fun invoke(p1: URL, p2: HashMap<String, String>) {
        onContainerUpdate(p1, p2)
    }
}
