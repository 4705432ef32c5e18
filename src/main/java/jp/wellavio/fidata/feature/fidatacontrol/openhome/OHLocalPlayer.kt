/*
 * Represents this phone as a playback device with no native pointer, named from Build model and
 * manufacturer, and always valid.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import android.os.Build
import androidx.annotation.Keep

@Keep
class OHLocalPlayer : OHDevice(0L) {
    init {
        udn = "LocalPlayer"
        friendlyName = Build.MODEL
        modelName = Build.MODEL
        manufacturer = Build.MANUFACTURER
    }

    override val isValid: Boolean
        get() {
            return true
        }
}
