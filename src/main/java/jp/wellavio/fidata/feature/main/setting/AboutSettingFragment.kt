/*
 * Shows a settings page with three tappable rows and an app-version label, forwarding each row tap
 * to an injected SettingsActionListener and receiving display calls back through the AboutView
 * methods. The listener is taken lazily from a Dagger Lazy on first use and registered as a
 * lifecycle observer once the view exists. The page-opening methods cast the parent fragment to
 * SettingsFragment and hand it the new page with its title, so this fragment works only as a child
 * of SettingsFragment.
 */
package jp.wellavio.fidata.feature.main.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R

class AboutSettingFragment : DaggerFragment(), TransitionProvider, AboutView {
    companion object Factory {
        fun newInstance(): AboutSettingFragment {
            return AboutSettingFragment()
        }
    }

    @Inject
    lateinit var lazyPresenter: Lazy<SettingsActionListener>

    /**
     * Resolved on first access in onViewCreated, so injection must already have filled
     * lazyPresenter or the lateinit access throws.
     */
    private val presenter: SettingsActionListener by lazy { lazyPresenter.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setting_page_about_this_app,
                container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.settingItem).setOnClickListener(this::onFirstRowClicked)
        view.findViewById<TextView>(R.id.privacyPolicy).setOnClickListener(
                this::onSecondRowClicked)
        view.findViewById<TextView>(R.id.termsOfUse).setOnClickListener(this::onThirdRowClicked)
        // This compiles only because SettingsActionListener is a LifecycleObserver; it observes
        // the fragment's lifecycle, not the view's.
        lifecycle.addObserver(presenter)
    }

    /** @see presenter.onRefresh */
    private fun onFirstRowClicked(view: View) {
        presenter.onRefresh()
    }

    /** @see presenter.onReset */
    private fun onSecondRowClicked(view: View) {
        presenter.onReset()
    }

    /** @see presenter.onApply */
    private fun onThirdRowClicked(view: View) {
        presenter.onApply()
    }

    override fun setAppVersion(versionText: String) {
        // requireView throws IllegalStateException if called before the view is created or after
        // it is destroyed.
        requireView().findViewById<TextView>(R.id.appVersion).text = versionText
    }

    override fun showPrivacyPolicy() {
        // Any app that handles ACTION_VIEW for the URL from the string resource may open it;
        // startActivity throws ActivityNotFoundException if no app does.
        startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.settings_privacy_url))))
    }

    override fun openTermsPage() {
        val fragment = LicenseFragment.newInstance()
        // This cast throws if there is no parent or the parent is not a SettingsFragment.
        val f = parentFragment as SettingsFragment
        f.showPage(fragment, fragment.getTitle(context!!))
    }

    override fun openLicensePage() {
        val fragment = EulaFragment.newInstance()
        val f = parentFragment as SettingsFragment
        f.showPage(fragment, fragment.getTitle(context!!))
    }

    override fun hasOverride(): Boolean = super<TransitionProvider>.hasOverride()
    /**
     * Fragment and TransitionProvider both supply onCreateAnimation, so Kotlin requires an
     * explicit override, and super<TransitionProvider> picks the interface version.
     */
    override fun onCreateAnimation(
            transit: Int,
            enter: Boolean,
            nextAnim: Int
    ): Animation? {
        return super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.fragment_setting_page_main_setting_about_this_app)
    }
}
