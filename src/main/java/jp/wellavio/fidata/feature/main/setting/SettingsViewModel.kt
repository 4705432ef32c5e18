/*
 * Defines the settings state that screens read and change. Most values come as a pair: a LiveData
 * stream to observe and a plain property holding the current value. A setter changes the value,
 * and all three are keyed by the same name. Sync adds a SyncState stream plus start, stop, cancel
 * and run-now commands. The last sync date is nullable, and its stream wraps it in Option.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.LiveData
import app.core.Option
import jp.wellavio.fidata.feature.main.AppTheme
import java.util.Date

interface SettingsViewModel {
  /**
   * Lists the sync phases that observeSyncState and syncState report. This interface defines no
   * order of transitions between them.
   */
  enum class SyncState {
    STOPPED, STARTING, STARTED, STOPPING, UPDATING, SYNCYNG, SYNCED
  }

  fun observeDisplayName(): LiveData<String>
  fun observeVersion(): LiveData<String>
  fun observeServerUrl(): LiveData<String>
  fun observeSelectedLibrary(): LiveData<AppTheme>
  fun observeTextScale(): LiveData<Int>
  fun observeFontBold(): LiveData<Boolean>
  fun observeLanguage(): LiveData<String>
  fun observeTutorialShown(): LiveData<Boolean>
  fun observeSyncEnabled(): LiveData<Boolean>
  fun observeAutoSync(): LiveData<Boolean>
  /**
   * Option allows the stream to carry no date at all, as lastSyncDate may be null when there is no
   * date yet.
   */
  fun observeLastSyncDate(): LiveData<Option<Date>>
  fun observeWifiOnly(): LiveData<Boolean>
  fun observeSyncState(): LiveData<SyncState>

  fun observeAutoUpdate(): LiveData<Boolean>

  fun observeNotification(): LiveData<Boolean>
  fun observeSyncing(): LiveData<Boolean>
  /**
   * Pairs with setPageCount and pageSize below.
   */
  fun    observeCount(): LiveData<Int>

  fun    observePasscodeEnabled(): LiveData<Boolean>
  fun observeLocked(): LiveData<Boolean>

  fun observeDarkMode(): LiveData<Boolean>

  fun setDisplayName(name: String)

  /**
   * Current value of the stream from observeSelectedLibrary. It is typed as AppTheme, like its
   * setter.
   */
  val selectedLibrary: AppTheme
  fun setSelectedLibrary(library: AppTheme)

  fun setServerUrl(url: String)

  fun setTutorialShown(shown: Boolean)

  val textScale: Int
  fun setTextScale(size: Int)

  val isFontBold: Boolean
  fun setFontBold(bold: Boolean)

  /**
   * Null when no sync date exists. The same value reaches observers as an Option, never as null.
   */
  val lastSyncDate: Date?
  fun setAutoUpdate(enabled: Boolean)
  fun setAutoSync(enabled: Boolean)
  fun setWifiOnly(enabled: Boolean)
  fun setCellularSync(enabled: Boolean)

  fun setNotificationEnabled(enabled: Boolean)

  /**
   * Snapshot of the state that observeSyncState streams. startSync, stopSync, cancelSync and
   * syncNow are the commands that act on sync.
   */
  val syncState: SyncState
  fun startSync()
  fun stopSync()
  fun cancelSync()
  fun syncNow()

  fun setPageCount(count: Int)
  val pageSize: Int

  fun setPasscodeEnabled(enabled: Boolean)
  fun setPassword(password: String)
  fun setLocked(locked: Boolean)

  fun setDarkMode(darkMode: Boolean)

  /**
   * Current values of the passcode, lock and dark-mode streams, each set by the matching setter
   * above.
   */
  val isPasscodeEnabled: Boolean
  val isLocked: Boolean
  val isDarkMode: Boolean

  val isSyncing: Boolean
  val isTutorialShown: Boolean
  val displayName: String

  val version: String

  val serverUrl: String

  val language: String
  fun setLanguage(language: String)

  val isSyncOnStart: Boolean
  fun setSyncOnStart(enabled: Boolean)

  val isWifiOnly: Boolean
  val  isAutoSync: Boolean
  val isNotificationEnabled: Boolean
  val syncInterval: Int
  fun setSyncInterval(interval: Int)
  /**
   * clearOfflineData and resetSettings are the actions behind the offline-library and reset
   * confirmation dialogs in this package.
   */
  fun clearOfflineData()
  val isOfflineModeEnabled: Boolean
  fun resetSettings()
  fun setFontSize(size: Int)
  val fontSize: Int
}
