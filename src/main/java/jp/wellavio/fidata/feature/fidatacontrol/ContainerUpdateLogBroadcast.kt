/*
 * Does the same forwarding as ContainerUpdateBroadcast, and also writes a debug log line for each
 * event it forwards. invoke delegates to onContainerUpdate, which reads ContainerUpdateIDs and
 * does nothing when it is absent. The service URL is not used.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.net.URL
import java.util.HashMap
import kotlin.jvm.functions.Function2
import timber.log.Timber

/**
 * Logs ContentDirectory container update events of a device and forwards them as a local broadcast.
 */
class ContainerUpdateLogBroadcast(val udn: String, val controller: DeviceController)
    : Function2<URL, HashMap<String, String>, Unit> {

    fun onContainerUpdate(servUrl: URL, variables: HashMap<String, String>) {
        val cbIds = variables.get("ContainerUpdateIDs")
        if (cbIds != null) {
            val udn = udn
            // Logged before the broadcast, so each forwarded event shows up in debug logs.
            Timber.d("ContainerUpdateIDs:$cbIds UDN:$udn")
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
