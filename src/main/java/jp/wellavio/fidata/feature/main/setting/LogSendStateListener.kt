/*
 * Single callback carrying the log-sending choice; LogSettingFragment implements it to show the
 * matching state text.
 */
package jp.wellavio.fidata.feature.main.setting

interface LogSendStateListener {
    fun onLogSendStateChanged(sendLog: Boolean)
}
