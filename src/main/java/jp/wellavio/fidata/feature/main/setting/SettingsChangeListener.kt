/*
 * Setters through which individual settings values, from notifications to display mode, are pushed
 * to an implementer.
 */
package jp.wellavio.fidata.feature.main.setting

interface SettingsChangeListener {
    fun setNotificationsEnabled(enabled: Boolean)
    fun setFontSize(fontSize: Int)
    fun setAutoSave(enabled: Boolean)
    fun setDarkMode(enabled:Boolean)
    fun setBrightness(brightness: Int)
    fun setPageSize(pageSize: Int)
    fun setDisplayMode(displayMode: Int)
}
