package jp.wellavio.fidata.feature.main.phonestatusreceiver

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import app.base.lib.data.repository.SettingRepository
import dagger.android.DaggerBroadcastReceiver
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController

class PhoneStatusReceiver : DaggerBroadcastReceiver() {

    lateinit var fidataController: DeviceController
    lateinit var settingRepository: SettingRepository

    override fun onReceive(context: Context?, intent: Intent?) {
        // The Dagger base class injects the lateinit fields here, so this call must stay first.
        super.onReceive(context, intent)
        try {
            // Only the ringing state acts. A missing intent or extra does nothing.
            if(intent?.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
                // Pauses only when the user enabled pause-on-incoming-call.
                if (settingRepository.isPauseOnIncomingCallEnabled()) {
                    fidataController.pause()
                }
            }
        } catch (e: Exception) {
        }
    }
}
