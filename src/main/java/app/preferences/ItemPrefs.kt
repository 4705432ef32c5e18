/*
 * Stores an item ID and arbitrary per-location strings in one SharedPreferences, with each
 * location string serving directly as its own key.
 */
package app.preferences

import android.content.SharedPreferences

/**
 * [SharedPreferences]を使用して、共有設定のインターフェースを実装するクラス
 *
 * @property prefs 項目IDと location ごとの値を記録する SharedPreferences
 */
class ItemPrefs(private val prefs: SharedPreferences):ItemStore {

    /**
     * 項目ID
     */
    override var itemId: String?
        get()= prefs.getString(KEY_ITEM_ID, "")
        set(value) {
            (if (value == null) {
                // Removing the key makes the getter return its empty-string default, not null.
                prefs.edit().remove(KEY_ITEM_ID)
            }else {
                prefs.edit().putString(KEY_ITEM_ID, value)
            }).apply()
        }

    override  fun getLocationValue(location: String):String? {
        return prefs.getString(location, null)
    }

    override  fun setLocationValue(location: String, encryptedUserInfo: String){
        prefs.edit().putString(location, encryptedUserInfo).apply()
    }

    override  fun reset(){
        // Clears every key, the item ID and all location values alike.
        prefs.edit().clear().apply()
    }

    companion object {
        /** 項目IDキー */
        private const val KEY_ITEM_ID= "KEY_ITEM_ID"
    }
}
