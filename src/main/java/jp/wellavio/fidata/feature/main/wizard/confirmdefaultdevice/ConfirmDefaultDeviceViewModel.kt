/*
 * Exposes the two devices the confirm screen shows, each wrapped in an Option that may be empty.
 */
package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice

import androidx.lifecycle.LiveData
import app.core.Option

interface ConfirmDefaultDeviceViewModel {

    val defaultDevice: LiveData<Option<DefaultDeviceItem>>
    val selectedDevice: LiveData<Option<DefaultDeviceItem>>
}
