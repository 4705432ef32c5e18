/*
 * Receives the user's device pick and confirmation from the finder dialog, and can also observe a
 * lifecycle.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.LifecycleObserver
import app.preferences.NasDevice

interface MagicalFinderDialogListener : LifecycleObserver {

    fun onDeviceSelected(device: NasDevice)

    fun onConfirm()
}
