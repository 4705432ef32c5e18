/*
 * Implements BrowseServerStore on a SharedPreferences file, keeping the server UDN under one key.
 * Writes use apply(), so they return before the value reaches disk.
 */
package app.preferences

import android.content.SharedPreferences

class BrowseServerPrefs(private val preference: SharedPreferences) : BrowseServerStore {

    override fun setServerDeviceUdn(serverDeviceUdn: kotlin.String) {

        //書き込み
        preference.edit().putString(KEY_BROWSE_DEVICE_UDN, serverDeviceUdn).apply()
    }

    /**
     * Null until a UDN has been stored, and again after reset.
     */
    override fun getServerDeviceUdn(): kotlin.String? {

        //読み出し
        return preference.getString(KEY_BROWSE_DEVICE_UDN, null)

    }

    /**
     * clear() removes every key in this preference file, not only the UDN.
     */
    override fun reset() {

        //プリファレンス一括消去
        preference.edit().clear().apply()

    }

    companion object {
        private const val KEY_BROWSE_DEVICE_UDN = "KEY_BROWSE_SERVER_DEVICE_UDN"
    }

}
