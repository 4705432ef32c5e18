/*
 * Shows the bundled OSS license page in a WebView on a settings page. The WebView is created once
 * per fragment instance with the application context. It is attached to each new view in
 * onCreateView and detached in onDestroyView, and it is destroyed only in onDestroy. hasOverride
 * lets the page step back through the WebView's own history before the page itself is left.
 */
package jp.wellavio.fidata.feature.main.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.WebView
import androidx.fragment.app.Fragment
import jp.wellavio.fidata.R

/**
 * OSS ライセンスを表示します。
 */
internal class LicenseFragment : Fragment(),
    TransitionProvider {

    companion object {
        fun newInstance(): LicenseFragment {
            return LicenseFragment()
        }
    }

    /**
     * Lives as long as the fragment instance, not its view, so it survives view recreation.
     */
    private lateinit var webView: WebView

    override fun onPause() {
        super.onPause()
        // Pausing and resuming the WebView follows the fragment's lifecycle.
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
        super.onResume()
    }

    private val licensesUrl
        get() = "file:///android_asset/licenses.html"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page is loaded only when there is no saved state.
        if (savedInstanceState == null) {
            webView.loadUrl(licensesUrl)
        }
    }

    override fun hasOverride(): Boolean {
        // Returns true after moving back one page, meaning the request was handled. Returns false
        // when there is no web history.
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_setting_page_oss, container, false)

        if (!this::webView.isInitialized) {
            // Created only if not yet initialized, so a recreated view reuses the same WebView and
            // its history.
            webView = WebView(context!!.applicationContext)
                .apply {
                    settings.javaScriptEnabled = true
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                }
        }
        // A View can have only one parent, so this addView relies on onDestroyView having removed
        // the WebView from the previous view.
        view.findViewById<ViewGroup>(R.id.webViewPosition)
            .addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return view
    }

    override fun onDestroy() {
        // onDestroyView runs before onDestroy, so the WebView is already detached when it is
        // destroyed here.
        webView.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaches the WebView so the next onCreateView can add it to a fresh container.
        view?.findViewById<ViewGroup>(R.id.webViewPosition)?.removeView(webView)
        super.onDestroyView()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.fragment_setting_page_about_this_app_license)
    }
}
