/*
 * Shows a help page in one WebView with back, forward, reload and close buttons and a progress
 * bar. retainInstance keeps this fragment, and with it the WebView and its history, across
 * configuration changes. Each new view hierarchy receives the same WebView through
 * webViewPosition, and onDestroyView detaches it again. Main-frame load errors open a
 * NoInternetDialog, and the progress callback keeps the bar and the navigation buttons in step.
 * The injected presenter is added as a lifecycle observer in onViewCreated and pushes theme colors
 * back through applyThemeColor.
 */
package jp.wellavio.fidata.feature.main.help

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogFactory
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogProvider
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableProgressbar
import util.logging.Logger

class HelpFragment : DaggerFragment(), HelpView, Enableable, DialogFactory {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 設定変更時もインスタンスを保持する
        retainInstance = true
        // The URL is required: newInstance puts it in the arguments, and a missing value throws
        // here.
        defaultURL = arguments!!.getString(ARGS_DEFAULT_URL)!!
    }

    /**
     * Y offsets are relative to the fragment's own height. Entering runs from 1.0 to 0.0, sliding
     * up from one height below. Exiting runs from 0.0 to 1.0, sliding back down.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation: Animation
        if (enter) {
            // 入場アニメーション
            if (isRestored) {
                // Uses the flag that onCreateView sets from savedInstanceState, so a restored
                // screen appears without the slide-in.
                return null
            }
            animation = TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f)
        } else {
            // 退場アニメーション
            animation = TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f)
        }
        // Both directions last 300 ms.
        animation.duration = 300
        return animation
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        isRestored = savedInstanceState != null

        return inflater.inflate(R.layout.fragment_help, container, false).apply {
            // The WebView is built only once per fragment instance; later view hierarchies reuse
            // it, so the loaded page and history carry over.
            if (!::webView.isInitialized) {
                // The MutableContextWrapper lets the base context be swapped below for each new
                // view hierarchy, instead of staying bound to the first one.
                webView = WebView(MutableContextWrapper(this@HelpFragment.context!!)).apply {
                    webViewClient = object : WebViewClient() {
                        override fun onReceivedError(view: WebView?,
                                                     request: WebResourceRequest?,
                                                     error: WebResourceError?) {
                            super.onReceivedError(view, request, error)
                            if (request != null) {
                                // Only a failure of the main document shows the dialog; errors on
                                // images, scripts and other subresources are ignored.
                                if (request.isForMainFrame) {
                                    showErrorDialog()
                                }
                            }
                        }
                    }
                    settings.javaScriptEnabled = true
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                }
            }
            (webView.context as MutableContextWrapper).baseContext = this@HelpFragment.context!!
            val viewPosition = findViewById<ViewGroup>(R.id.webViewPosition)
            // A View may have only one parent, so this addView works only because onDestroyView
            // removed the WebView from the previous layout.
            viewPosition.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroy() {
        // The WebView outlives each view hierarchy, so it is destroyed with the fragment rather
        // than with the view.
        webView.destroy()
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement MainScreenView.
        mainView = activity as MainScreenView
    }

    override fun onDestroyView() {
        // NOTE:当クラスの対象となるWebViewが一つであることが前提(Viewを使いまわす)
        val layout = requireView().findViewById<FrameLayout>(ResourceIds.webViewPosition)
        // Detaches the shared WebView so the next onCreateView can add it to a new layout.
        layout.removeView(webView)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ロード中表示は非表示
        requireView().findViewById<ThemeColorSwitchableProgressbar>(ResourceIds.loadingProgressbar).visibility = View.INVISIBLE
        // ボタンの状態
        if (savedInstanceState == null) {
            // 初回
            requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.backButton).isEnabled = false
            requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.forwardButton).isEnabled = false
            // The page loads only on first creation; after a restore the retained WebView already
            // holds its page, and the buttons are set from its history instead.
            webView.loadUrl(defaultURL)
        } else {
            // 状態復帰
            requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.backButton).isEnabled = webView.canGoBack()
            requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.forwardButton).isEnabled = webView.canGoForward()
        }
        // ボタン処理
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.closeButton).setOnClickListener { this.onCloseClicked(it) }
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.backButton).setOnClickListener { this.onBackClicked(it) }
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.forwardButton).setOnClickListener { this.onForwardClicked(it) }
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.reloadButton).setOnClickListener { this.onReloadClicked(it) }
        // The chrome client is replaced on every onViewCreated. Its callbacks look up views
        // through requireView, so they always act on the current hierarchy.
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // requireView throws IllegalStateException when a progress callback arrives while
                // no view exists; that exception is caught and logged here.
                try {
                    requireView().findViewById<ProgressBar>(ResourceIds.progressBar).progress = newProgress
                    // For example, 40 sets the bar to 40 and shows it, while 100 hides the bar and
                    // enables back and forward according to the WebView's history.
                    if (newProgress != 100) {
                        requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.VISIBLE
                        return
                    } else {
                        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.backButton).isEnabled = view?.canGoBack() ?: false
                        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.forwardButton).isEnabled = view?.canGoForward() ?: false
                        requireView().findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.INVISIBLE
                        return
                    }
                } catch (e: Exception) {
                    // 例外が発生した場合は補足する
                    // ログを出力しておく
                    Logger.log(e.getLocalizedMessage())
                    return
                }
            }
        })
        // observer
        lifecycle.addObserver(presenter)
    }

    /**
     * The first element themes the buttons and the loading indicator. The second is used as the
     * background color of both layouts.
     */
    override fun applyThemeColor(colorInfo: Pair<AppTheme, Int>) {
        val appTheme = colorInfo.first
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.backButton).setThemeColor(appTheme)
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.forwardButton).setThemeColor(appTheme)
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.reloadButton).setThemeColor(appTheme)
        requireView().findViewById<ThemeColorSwitchableProgressbar>(ResourceIds.loadingProgressbar).setThemeColor(appTheme)
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.closeButton).setThemeColor(appTheme)
        requireView().findViewById<ConstraintLayout>(ResourceIds.backgroundConstraintLayout).setBackgroundColor(colorInfo.second)
        requireView().findViewById<LinearLayout>(ResourceIds.backgroundLinearLayout).setBackgroundColor(colorInfo.second)
    }

    /**
     * エラーダイアログのボタン押下時のリスナ
     */
    class ErrorDialogListener() : NoInternetDialog.ButtonListener {
        /**
         * The listener exists so that createDialog has an object to return for NoInternetDialog.
         */
        override fun onConfirmed() {
            // 何もしない
        }
    }

    private fun onCloseClicked(view: View) {
        // Clearing the chrome client stops progress callbacks from touching this fragment's views.
        webView.setWebChromeClient(null)

        mainView.showOfflineNotice()
    }

    private fun onBackClicked(view: View) {
        if (webView.canGoBack()) {
            webView.goBack()
        }
    }

    private fun onForwardClicked(view: View) {
        if (webView.canGoForward()) {
            webView.goForward()
        }
    }

    private fun onReloadClicked(view: View) {
        webView.reload()
    }

    private fun showErrorDialog() {
        val listener = requireFragmentManager()
        // The tag check keeps repeated main-frame errors from stacking several dialogs.
        if (listener.findFragmentByTag("FRAGMENT_TAG_ERROR_DIALOG") == null) {
            val dialog = NoInternetDialog.create()
            dialog.show(this, "FRAGMENT_TAG_ERROR_DIALOG")
        }
    }

    override fun onPause() {
        super.onPause()
        // super runs first on pause, and the WebView resumes before super in onResume.
        webView.onPause()
    }

    /**
     * When history exists, each call steps back one page and returns true; otherwise nothing
     * happens and the result is false.
     */
    override fun isEnabled(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onResume() {
        webView.onResume()
        super.onResume()
    }

    /**
     * Only NoInternetDialog is supported; any other class throws IllegalStateException.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): DialogProvider {
        if (clazz == NoInternetDialog::class.java) {
            return errorDialogListener
        } else {
            throw java.lang.IllegalStateException("unsupported Clazz. clazz=" + clazz)
        }
    }

    /**
     * Dagger fills this field during injection; the presenter itself is only created when first
     * used.
     */
    @Inject
    lateinit var lazyPresenter: Lazy<HelpPresenter>

    private var isRestored = false
    /**
     * Resolved on the first access in onViewCreated, and the same instance is used after that.
     */
    private val presenter: HelpPresenter by lazy { lazyPresenter.get() }
    /**
     * Created in the first onCreateView and reused until onDestroy destroys it.
     */
    private lateinit var webView: WebView
    private lateinit var mainView: MainScreenView
    private lateinit var defaultURL: String
    private val errorDialogListener = ErrorDialogListener()

    companion object Factory {
        private const val ARGS_DEFAULT_URL = "ARGS_DEFAULT_URL"

        // The URL is stored in the arguments so it is still available to onCreate when the
        // framework recreates the fragment.
        fun newInstance(url: String): Fragment {
            val fragment = HelpFragment()
            fragment.arguments = bundleOf(
                    ARGS_DEFAULT_URL to url)
            return fragment
        }
    }
}
