/*
 * Pauses the controlled device when the phone starts ringing, but only if the pause-music setting
 * is on.
 */
package jp.wellavio.fidata.feature.main.phonestatusreceiver

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import app.preferences.SettingRepository
import dagger.android.DaggerBroadcastReceiver
import javax.inject.Inject
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController

class PhoneStatusReceiver : DaggerBroadcastReceiver() {

    @Inject
    lateinit var fidataController: DeviceController
    @Inject
    lateinit var settingRepository: SettingRepository

    override fun onReceive(context: Context?, intent: Intent?) {
        // The Dagger base receiver injects the fields here, so this call must come before the
        // injected fields are read.
        super.onReceive(context, intent)
        try {
            // A null intent or a missing state extra compares unequal and does nothing. Any
            // exception from the setting check or the pause call is swallowed.
            if(intent?.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_RINGING) {
                if (settingRepository.isPauseMusic()) {
                    fidataController.pause()
                }
            }
        } catch (e: Exception) {
        }
    }
}
