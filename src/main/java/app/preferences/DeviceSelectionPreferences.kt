/*
 * Saves and reads three device UDN strings in SharedPreferences, each under its own key. The calls
 * are synchronous and return nothing reactive. Each getter returns null until its setter has run,
 * and again after reset. Setters use apply(), so a getter sees the new value immediately while the
 * disk write finishes in the background.
 */
package app.preferences

import android.content.SharedPreferences

/**
 * ユーザーが選択したデバイス情報の操作をするリポジトリ。
 */
class DeviceSelectionPreferences(private val preference: SharedPreferences) :
    DeviceSelectionRepository {
    override fun setDefaultServerDeviceUdn(serverDeviceUdn: String) {
        preference.edit().putString(KEY_DEFAULT_SERVER_DEVICE_UDN, serverDeviceUdn).apply()
    }

    override fun getDefaultServerDeviceUdn(): String? {
        return preference.getString(KEY_DEFAULT_SERVER_DEVICE_UDN, null)
    }

    override fun setDefaultRendererDeviceUdn(rendererDeviceUdn: String) {
        preference.edit().putString(KEY_DEFAULT_RENDERER_DEVICE_UDN, rendererDeviceUdn).apply()
    }

    override fun getDefaultRendererDeviceUdn(): String? {
        return preference.getString(KEY_DEFAULT_RENDERER_DEVICE_UDN, null)
    }

    override fun setLastFidataDeviceUdn(serverDeviceUdn: String) {
        preference.edit().putString(KEY_LAST_FIDATA_DEVICE_UDN, serverDeviceUdn).apply()
    }

    override fun getLastFidataDeviceUdn(): String? {
        return preference.getString(KEY_LAST_FIDATA_DEVICE_UDN, null)
    }

    /**
     * Clears every key in this preferences file, including any keys that this class did not write.
     */
    override fun reset() {
        preference.edit().clear().apply()
    }

    companion object {
        private const val KEY_DEFAULT_SERVER_DEVICE_UDN = "KEY_DEFAULT_SERVER_DEVICE_UDN"
        private const val KEY_DEFAULT_RENDERER_DEVICE_UDN = "KEY_DEFAULT_RENDERER_DEVICE_UDN"
        private const val KEY_LAST_FIDATA_DEVICE_UDN = "KEY_LAST_FIDATA_DEVICE_UDN"
    }
}
