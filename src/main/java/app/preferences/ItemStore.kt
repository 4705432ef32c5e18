/*
 * Declares reading and writing of an item ID and of values stored under location keys.
 */
package app.preferences

interface ItemStore {
    /**
     * 項目ID
     */
    var itemId: String?

    /**
     * location に記録された値を取得する
     */
    fun getLocationValue(location: String): String?

    /**
     * location に暗号化済みユーザー情報を記録する
     */
    fun setLocationValue(location: String, encryptedUserInfo: String)
    fun reset()
}
