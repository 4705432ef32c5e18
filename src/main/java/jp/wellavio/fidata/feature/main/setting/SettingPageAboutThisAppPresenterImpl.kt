/*
 * Presenter that connects an about screen to its view. Lifecycle callbacks push the injected
 * version string to the view, and the action-listener overrides forward to view methods that open
 * the license, privacy and terms pages.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import javax.inject.Inject

class SettingPageAboutThisAppPresenterImpl @Inject constructor(
    private val view: AboutView,
    private val aboutThisAppViewModel: SettingsMarker,
    private val appVersion: String
) : SettingsActionListener
{
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initSettingPageAboutThisAppViewModel(lifecycleOwner: LifecycleOwner) { }

    override fun onRefresh() { view.openLicensePage() }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() { view.setAppVersion(appVersion) }

    // Repeats the ON_CREATE call, so the version is set again on every start.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() { view.setAppVersion(appVersion) }

    override fun onReset() { view.showPrivacyPolicy() }

    override fun onApply() { view.openTermsPage() }
}
