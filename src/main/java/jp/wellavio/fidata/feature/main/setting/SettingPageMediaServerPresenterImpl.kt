/*
 * Presenter for the media server settings page. At ON_CREATE it observes auto-update, server URL,
 * sync state and last sync date in SettingsViewModel and maps each emission to view calls. onRetry
 * applies the same mapping to current values read directly. Other overrides forward user actions,
 * such as starting, stopping or cancelling a sync and clearing offline data, to the view model.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import app.core.Option
import app.core.valueOrNull

import java.util.Date
import javax.inject.Inject

class SettingPageMediaServerPresenterImpl @Inject constructor(private val view: MediaServerView,
                                          private val settingViewModel: SettingsViewModel)
    : SettingsPageActions {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initSettingViewModel(lifecycleOwner: LifecycleOwner) {
        with(settingViewModel) {
            observeAutoUpdate().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    value?.let { view.setSwitchChecked(it as Boolean) } } } )

            observeServerUrl().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    value?.let { view.showFriendlyName(it as String) } } } )

            observeSyncState().observe(lifecycleOwner, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                value?.let {
                val state = it as SettingsViewModel.SyncState
                // Friendly name and sync controls are enabled only in STARTED or SYNCED. For
                // example, STOPPING disables both, shows the progress indicator and shows the last
                // update date.
                val entered = state == SettingsViewModel.SyncState.STARTED || state == SettingsViewModel.SyncState.SYNCED
                view.setFriendlyNameEnabled(entered)
                view.setSyncEnabled(entered)
                when (state) {
                    SettingsViewModel.SyncState.STARTING, SettingsViewModel.SyncState.SYNCYNG, SettingsViewModel.SyncState.STOPPING -> view.showSyncProgress()
                    else -> view.hideSyncProgress() }
                // During SYNCYNG the view shows a syncing notice instead of a date; every other
                // state shows lastSyncDate as read at that moment.
                if (state == SettingsViewModel.SyncState.SYNCYNG)
                {
                    view.showSyncing()
                }
                else
                {
                    view.showLastUpdate(settingViewModel.lastSyncDate)
                } } } } )

            observeLastSyncDate().observe(lifecycleOwner, object : Observer<Any?> {
                // An empty Option unwraps to null, so showLastUpdate receives null when there is
                // no date; the generic cast is unchecked.
                override fun onChanged(value: Any?) { value?.let { view.showLastUpdate((it as Option<Date>).valueOrNull() as Date?) } } } ) }
    }

    override fun showProgress() { settingViewModel.stopSync() }

    override fun showMessage(value: String) { settingViewModel.setDisplayName(value) }

    override fun onRetry() {
        view.setSwitchChecked(settingViewModel.isOfflineModeEnabled)
        view.showFriendlyName(settingViewModel.serverUrl)

        // Read once so that all branches below use the same state.
        val state = settingViewModel.syncState
        val entered = state == SettingsViewModel.SyncState.STARTED || state == SettingsViewModel.SyncState.SYNCED
        view.setFriendlyNameEnabled(entered)
        view.setSyncEnabled(entered)
        when (state) {
            SettingsViewModel.SyncState.STARTING, SettingsViewModel.SyncState.SYNCYNG, SettingsViewModel.SyncState.STOPPING -> view.showSyncProgress()
            else -> view.hideSyncProgress()
        }

        // Same outcome as the observer: showSyncing only for SYNCYNG.
        if(!(state == SettingsViewModel.SyncState.SYNCYNG))
        {
            view.showLastUpdate(settingViewModel.lastSyncDate)
        }
        else
        {
            view.showSyncing()
        }
    }

    override fun dismiss() { settingViewModel.clearOfflineData() }

    override fun onClose() { settingViewModel.cancelSync() }

    override fun setSyncEnabled(b: Boolean) { settingViewModel.setSyncOnStart(b)}

    override fun showError() {
        // The dialog is prefilled with the current server URL.
        view.showFriendlyNameDialog(settingViewModel.serverUrl) }

    override fun hideError() { settingViewModel.startSync() }
}
