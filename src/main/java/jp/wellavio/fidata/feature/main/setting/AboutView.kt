package jp.wellavio.fidata.feature.main.setting

/**
 * View part of MVP for about us Page.
 */
interface AboutView {
    fun showPrivacyPolicy()
    fun openTermsPage()
    fun openLicensePage()
    /**
     * Shows the given version text on the about page.
     */
    fun setAppVersion(versionText: String)
}
