/*
 * Hosts a WebView that shows a music-store site, injects a bundled script after each page load,
 * and turns JavaScript alert messages into app actions. Autocomplete messages hold entered
 * credentials, and playback messages go to the presenter. Credentials are RSA-encrypted with an
 * Android Keystore key pair and stored through the presenter, keyed by host plus path. They are
 * decrypted and filled back into a page once it finishes loading. Album playback starts a loader
 * that fetches track-list JSON for the presenter. With retainInstance, one WebView outlives view
 * recreation: onCreateView reattaches it with its context swapped, and onDestroyView detaches it.
 */
package jp.wellavio.fidata.feature.main.musicstore

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Bundle
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey

import javax.crypto.Cipher

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableProgressbar

import org.json.JSONObject

import timber.log.Timber

/**
 * Acts as the presenter's UI callback, the dialog listener factory and the back-press handler
 * through Enableable.
 */
class MusicStoreFragment : DaggerFragment(), BaseDialogFragment.DialogFactory,
        MusicStoreUiCallback, Enableable {
    companion object MusicStoreFragmentFactory {
        private const val ARGS_DEFAULT_URL = "ARGS_DEFAULT_URL"
        private const val ARG_URL_STRING = "ARG_URL_STRING"
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        /**
         * Both encryption and decryption look up the key pair by this alias. If it changes,
         * earlier stored credentials no longer decrypt, and decryptWithKey returns null for them.
         */
        private const val ALIAS = "musicstore"
        /**
         * The cipher padding must match RSA_PADDING, which the key is generated with, or the
         * Keystore rejects cipher init.
         */
        private const val CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding"
        private const val RSA_PADDING = "PKCS1Padding"
        /**
         * These keys are shared by the autocomplete message, the stored credential record and the
         * result of loadSavedCredentialsJson.
         */
        private const val KEY_LOCATION = "location"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_ALBUM_ID = "album_id"
        private const val KEY_TRACK_NO = "track_no"
        private const val FRAGMENT_TAG_ERROR_DIALOG = "FRAGMENT_TAG_ERROR_DIALOG"
        private const val FRAGMENT_TAG_CONFIRM_SAVE_USER_INFO_DIALOG = "FRAGMENT_TAG_CONFIRM_SAVE_USER_INFO_DIALOG"
        // The setting musicstore.playlist.url points the album track lists elsewhere.
        private val PLAYLIST_URL_BASE = System.getProperty("musicstore.playlist.url", "https://www.e-onkyo.com/api/getplaylist.aspx?album_id=")
        private const val PLAYLIST_URL_TAIL = "&lang=ja&_=1518577345485"
        private const val LOADER_ID_PLAYLIST_REQUEST = 1
        /**
         * The same charset is used when encrypting and decrypting, so text round-trips byte for
         * byte.
         */
        private val CHARSET = Charsets.UTF_8

        fun create(defaultUrl: String): Fragment {
            return MusicStoreFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_DEFAULT_URL, defaultUrl)
                }
            }
        }

        /**
         * A null artist or title becomes an empty string before the search URL is built.
         */
        fun create(musicStoreType: MusicStoreType, artist: String?, trackTitle: String?): Fragment {
            return MusicStoreFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_DEFAULT_URL, musicStoreType.buildSearchUrl(
                            artist ?: "", trackTitle ?: ""))
                }
            }
        }
    }

    @Inject
    lateinit var lazyPresenter: Lazy<MusicStorePresenter>
    /**
     * The presenter is resolved on first use, which must come after Dagger has injected
     * lazyPresenter.
     */
    private val presenter: MusicStorePresenter by lazy { lazyPresenter.get() }

    /**
     * Set in onCreateView from whether saved state exists. It suppresses the enter animation after
     * recreation.
     */
    private var restored = false

    /**
     * This is the track chosen with the album. It is passed to showTrackList, which gets 0 when it
     * is null.
     */
    private var trackNo: Int? = null
    /**
     * Non-null only while a track-list request is pending. onCreateView restarts the loader when
     * it is set, and onLoadFinished clears it.
     */
    private var playlistUrl: String? = null
    private lateinit var mainView: MainScreenView
    private lateinit var webView: WebView
    /**
     * The bundled script flattened to one line in onAttach, injected after each page load.
     */
    private lateinit var jsString: String
    private lateinit var defaultURL: String
    private var inAppPreviewAvailable = false

    /**
     * Holds the latest autocomplete message (location, username, password) until the save dialog
     * is answered or an error drops it.
     */
    private var savedJson: JSONObject? = null


    private val playlistLoaderCallbacks = object : LoaderManager.LoaderCallbacks<String> {
        override fun onCreateLoader(id: Int, args: Bundle?):
                Loader<String> {
            requireView().findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
            // Both callers always put ARG_URL_STRING into the bundle, and the !! throws if it is
            // missing.
            return UrlTextLoader(requireContext(), args?.getString(ARG_URL_STRING)!!)
        }

        override fun onLoaderReset(loader: Loader<String>) {
            requireView().findViewById<View>(R.id.progressBar).visibility = View.INVISIBLE
        }

        override fun onLoadFinished(loader: Loader<String>, result: String?) {
            // Destroying the loader at once means the next initLoader with the same id builds a
            // fresh loader for the new album. Otherwise the old result would be delivered again.
            loaderManager.destroyLoader(loader.id)
            playlistUrl = null
            requireView().findViewById<View>(R.id.progressBar).visibility = View.INVISIBLE

            try {
                // A null result becomes the text "null", which JSONObject rejects. That failure,
                // like any other parse error, shows the error dialog.
                presenter.showTrackList(JSONObject(result.toString()), trackNo ?: 0)
            } catch (e: Exception) {
                Timber.e(e.localizedMessage)
                showErrorDialog()
            }
        }
    }

    private val saveUserInfoCallback: SaveAccountDialog.SaveAccountListener =
            object : SaveAccountDialog.SaveAccountListener {

                // Builds a record with the location in plain text and the username and password
                // each RSA-encrypted and Base64-encoded, stored under that location. If encryption
                // returns null, JSONObject.put with null leaves that key out, so a later load of
                // the record fails.
                override fun onSave() {
                    try {
                        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
                        keyStore.load(null)
                        ensureKeyPair(keyStore, ALIAS)
                        savedJson?.getString(KEY_LOCATION)?.let { location ->
                            presenter.saveCredentials(location, JSONObject()
                                    .put(KEY_LOCATION, location)
                                    .put(KEY_USERNAME,
                                            encryptWithKey(keyStore, ALIAS,
                                                    savedJson?.getString(KEY_USERNAME) ?: ""))
                                    .put(KEY_PASSWORD,
                                            encryptWithKey(keyStore, ALIAS,
                                                    savedJson?.getString(KEY_PASSWORD) ?: ""))
                                    .toString())
                        }
                    } catch (e: Exception) {
                        Timber.e(e.localizedMessage)
                    } finally {
                        // Clearing in finally stops onProgressChanged from offering to save the
                        // same entry again, whether saving worked or not.
                        savedJson = null
                    }
                }

                override fun onSkipSave() {
                    savedJson = null
                }
            }

    private val errorDialogCallback = ErrorDialogListener()

    /**
     * The tag lookup stops duplicate dialogs from stacking when several main-frame errors or
     * loader failures arrive together.
     */
    private fun showErrorDialog() {
        if (requireFragmentManager().findFragmentByTag(FRAGMENT_TAG_ERROR_DIALOG) == null) {
            NoInternetDialogFragment.newInstance().show(this, FRAGMENT_TAG_ERROR_DIALOG)
        }
    }

    private fun showSaveUserInfoDialog() {
        if (requireFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM_SAVE_USER_INFO_DIALOG) == null) {
            SaveAccountDialog.create().show(this, FRAGMENT_TAG_CONFIRM_SAVE_USER_INFO_DIALOG)
        }
    }

    /**
     * A key pair is generated only when the alias is missing, and it then stays in the Keystore
     * across launches. Failures are only logged, so later cipher calls fail and return null.
     */
    private fun ensureKeyPair(keyStore: KeyStore, alias: String) {
        try {
            if (!keyStore.containsAlias(alias)) {
                val keyGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                        ANDROID_KEY_STORE)

                keyGenerator.initialize(KeyGenParameterSpec
                        .Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(RSA_PADDING)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .build())

                keyGenerator.generateKeyPair()
            }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    /**
     * Input is the Base64 text made by encryptWithKey. Any failure, such as a missing key or
     * corrupt data, yields null instead of throwing.
     */
    private fun decryptWithKey(keyStore: KeyStore, alias: String, input: String): String? {
        return try {
            Cipher.getInstance(CIPHER_ALGORITHM)
                    .apply {
                        init(Cipher.DECRYPT_MODE,
                                keyStore.getKey(alias, null) as PrivateKey)
                    }.doFinal(
                            Base64.decode(input, Base64.DEFAULT)
                    ).toString(CHARSET)
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
            null
        }
    }

    /**
     * Encrypts with the public key from the alias's certificate. PKCS#1 padding caps the plaintext
     * at the key size minus 11 bytes (245 bytes for a 2048-bit key). Longer text throws, which is
     * caught, and null is returned.
     */
    private fun encryptWithKey(keyStore: KeyStore, alias: String, textToEncrypt: String): String? {
        return try {
            Cipher.getInstance(CIPHER_ALGORITHM)
                    .apply { init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(alias).publicKey) }
                    .doFinal(textToEncrypt.toByteArray(CHARSET))
                    .let { Base64.encodeToString(it, Base64.DEFAULT) }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
            null
        }
    }

    /**
     * A missing or non-numeric track number throws and is only logged. An empty album id is
     * ignored.
     */
    private fun playEonkyoAlbum(json: JSONObject) {
        try {
            val albumId = json.getString(KEY_ALBUM_ID)
            val trackNo = json.getInt(KEY_TRACK_NO)

            if (!albumId.isNullOrEmpty()) {
                presenter.showAlbumInfo(albumId, trackNo)
            }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    private fun playMoraTrack(json: JSONObject) {
        presenter.showSearchResults(json)
    }

    /**
     * Only autocomplete-type messages are kept, and each new one replaces the last.
     */
    private fun saveAutocompleteJson(json: JSONObject) {
        try {
            if (json.getString("type") != "autocomplete") {
                return
            }

            savedJson = json
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    /**
     * Appends "/" only when the string has no slash at all. So "host" and "host/" compare equal,
     * but "host/a" and "host/a/" do not.
     */
    private fun isSameBaseUrl(urlString1: String, urlString2: String): Boolean {
        fun checkHttps(urlString: String): String {
            return when {
                urlString.contains("/") -> urlString
                else -> "$urlString/"
            }
        }

        return checkHttps(urlString1) == checkHttps(urlString2)
    }

    /**
     * The location is the host-plus-path key built in onProgressChanged. Returns null when nothing
     * is stored for it or any Keystore or JSON step throws.
     */
    private fun loadSavedCredentialsJson(location: String): JSONObject? {
        var json: JSONObject? = null

        try {
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
            keyStore.load(null)
            ensureKeyPair(keyStore, ALIAS)
            presenter.getMusicUrl(location)?.let {
                val savedJson = JSONObject(it)
                // パスワードを復号する
                json = JSONObject()
                        .put(KEY_LOCATION, location)
                        .put(KEY_USERNAME,
                                decryptWithKey(keyStore, ALIAS, savedJson.getString(KEY_USERNAME)))
                        .put(KEY_PASSWORD,
                                decryptWithKey(keyStore, ALIAS, savedJson.getString(KEY_PASSWORD)))
            }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }

        return json
    }

    /**
     * Handles back presses. It returns true after stepping back in WebView history. Otherwise it
     * detaches the chrome client so alert and progress callbacks stop, refreshes the presenter and
     * returns false.
     */
    override fun isEnabled(): Boolean {
        return when {
            webView.canGoBack() -> {
                webView.goBack()
                true
            }
            else -> {
                webView.webChromeClient = null
                presenter.refresh()

                false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.progressBar).visibility = View.INVISIBLE

        // A fresh creation loads the default URL. On recreation the retained WebView still holds
        // its page and history, so only the button states are restored.
        if (savedInstanceState == null) {
            requireView().findViewById<View>(R.id.backward).isEnabled = false
            requireView().findViewById<View>(R.id.forward).isEnabled = false
            webView.loadUrl(defaultURL)
        } else {
            requireView().findViewById<View>(R.id.backward).isEnabled = webView.canGoBack()
            requireView().findViewById<View>(R.id.forward).isEnabled = webView.canGoForward()
        }
        requireView().findViewById<View>(R.id.refreshButton).setOnClickListener {
            // The refresh button detaches the chrome client the same way isEnabled does, then asks
            // the main screen to show its retry state.
            webView.webChromeClient = null
            presenter.refresh()
            mainView.showRetry()
        }
        requireView().findViewById<View>(R.id.backward).setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }
        requireView().findViewById<View>(R.id.forward).setOnClickListener {
            if (webView.canGoForward()) {
                webView.goForward()
            }
        }
        requireView().findViewById<View>(R.id.reload).setOnClickListener {
            webView.reload()
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)

                // Only main-frame failures show the dialog, so a broken image or script on a page
                // does not.
                request ?: return

                if (request.isForMainFrame) {
                    showErrorDialog()
                }
            }

        }
        webView.webChromeClient = object : WebChromeClient() {

            // The injected script reports events as alert text holding JSON with a "type". Empty
            // or null messages get the default alert handling. Every other message is consumed
            // without showing a dialog, with unknown types and parse errors only logged. The
            // finally step confirms the result so the page's alert call returns.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result:
            JsResult?): Boolean {
                if (message?.isNotEmpty() != true) {
                    return super.onJsAlert(view, url, message, result)
                }

                try {
                    val json = JSONObject(message)
                    when (json.getString("type")) {
                        "autocomplete" -> {
                            saveAutocompleteJson(json)
                        }
                        "eonkyo_playback" -> {
                            playEonkyoAlbum(json)
                        }
                        "mora_playback" -> {
                            playMoraTrack(json)
                        }
                        else -> throw Exception("unknown message")
                    }

                    return true
                } catch (e: Exception) {
                    Timber.e(e.localizedMessage)
                    return true
                } finally {
                    result?.confirm()
                }
            }

            // The page progress bar's visibility works as a once-per-load flag. Any progress under
            // 100 makes it visible, and the first 100 that finds it visible runs the post-load
            // steps and hides it. Repeated 100 callbacks therefore inject nothing twice.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                requireView().findViewById<ProgressBar>(R.id.pageProgressBar).apply {
                    progress = newProgress
                    when (newProgress) {
                        100 -> {
                            requireView().findViewById<View>(R.id.backward).isEnabled =
                                    view?.canGoBack() ?: false
                            requireView().findViewById<View>(R.id.forward).isEnabled =
                                    view?.canGoForward() ?: false

                            if (visibility == View.VISIBLE) {
                                visibility = View.INVISIBLE

                                // The script runs before the preview flag and auditionSetup, which
                                // come from the same page context.
                                view?.loadUrl(jsString)

                                if (inAppPreviewAvailable) {
                                    view?.loadUrl("javascript:isInAppPreviewAvailable=true;")
                                }

                                view?.loadUrl("javascript:auditionSetup();")

                                // The credential key is host plus path, with no scheme or query.
                                // For example, host h and path /login give "h/login".
                                val url = URL(webView.url)
                                val urlStr = url.host + url.path
                                // With no pending autocomplete, stored credentials for this page
                                // are filled in. JSONObject.quote turns each value into an escaped
                                // JavaScript string literal. With one pending, the save dialog may
                                // be offered instead.
                                when (savedJson == null) {
                                    true -> {
                                        // ページの読み込み完了時点で保存された情報を読み出す
                                        loadSavedCredentialsJson(urlStr)?.let {
                                            // Set user name and password
                                            view?.loadUrl(
                                                    "javascript:autocomplete(${JSONObject.quote(it.getString(KEY_USERNAME))}, ${JSONObject.quote(it.getString(KEY_PASSWORD))});")
                                        }
                                    }
                                    else -> try {
                                        savedJson?.let {

                                            // Nothing happens while still on the location where
                                            // the credentials were typed. Once the page differs,
                                            // the save check runs.
                                            if (!isSameBaseUrl(it.getString(KEY_LOCATION) ?: "", urlStr)) {
                                                // ベースURLが異なるので、新規保存確認
                                                val saved = loadSavedCredentialsJson(savedJson?.getString(KEY_LOCATION) ?: "")

                                                when {
                                                    // The dialog is shown when nothing is stored for
                                                    // that location or the stored username or password
                                                    // differs from the typed one.
                                                    saved == null || savedJson?.getString(KEY_USERNAME) != saved.getString(KEY_USERNAME) ||
                                                            savedJson?.getString(KEY_PASSWORD) != saved.getString(KEY_PASSWORD) -> {
                                                        showSaveUserInfoDialog()
                                                    }
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Any JSON error in the pending entry drops it, so the
                                        // check is not retried.
                                        savedJson = null
                                    }
                                }
                            }
                        }
                        else -> visibility = View.VISIBLE
                    }
                }
            }
        }
        lifecycle.addObserver(presenter)
    }

    /**
     * Dialogs ask their host for a listener by class. Only these two classes are supported, and
     * any other throws.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider = when (clazz) {
        SaveAccountDialog::class.java -> saveUserInfoCallback
        NoInternetDialogFragment::class.java -> errorDialogCallback
        else -> throw IllegalStateException("unsupported clazz. clazz=$clazz")
    }

    /**
     * The URL is the base, then the album id, then the fixed tail. For example, album id "123"
     * sits between them. playlistUrl is kept so a view rebuilt before the load finishes restarts
     * the request.
     */
    override fun showProgress(albumId: String, trackNo: Int) {
        this.trackNo = trackNo
        this.playlistUrl = "$PLAYLIST_URL_BASE$albumId$PLAYLIST_URL_TAIL"
        loaderManager.initLoader(LOADER_ID_PLAYLIST_REQUEST, Bundle().apply {
            putString(ARG_URL_STRING, this@MusicStoreFragment
                    .playlistUrl)
        }, playlistLoaderCallbacks)
    }

    /**
     * The pair's first value themes the buttons and spinner, and the second is the background
     * color.
     */
    override fun setThemeColor(colorInfo: Pair<AppTheme, Int>) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.backward).setThemeColor(colorInfo.first)
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.forward).setThemeColor(colorInfo.first)
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.reload).setThemeColor(colorInfo.first)
        requireView().findViewById<ThemeColorSwitchableProgressbar>(R.id.progressBar).setThemeColor(colorInfo.first)
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.refreshButton).setThemeColor(colorInfo
                .first)
        requireView().findViewById<ConstraintLayout>(R.id.fragmentContainer).setBackgroundColor(colorInfo.second)
        requireView().findViewById<LinearLayout>(R.id.buttonInnerLayout).setBackgroundColor(colorInfo.second)
    }

    /**
     * Lines of the asset script are joined with spaces so it can be sent as one javascript: URL.
     * The script must therefore not depend on line breaks: a // comment would swallow everything
     * after it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        mainView = activity as MainScreenView

        val stringBuilder = StringBuilder().apply {
            BufferedReader(InputStreamReader(activity!!.assets.open("fidata.js"))).use {
                while (true) {
                    val line = it.readLine() ?: break
                    append(line)
                    append(' ')
                }
            }
        }
        jsString = stringBuilder.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps the WebView, pending credentials and playlist URL across
        // configuration changes. That is what lets onCreateView reuse the WebView.
        retainInstance = true

        // The arguments and URL are required, and both create functions always set them.
        defaultURL = arguments!!.getString(ARGS_DEFAULT_URL)!!
    }

    /**
     * Entering slides up from one own height below, and exiting slides down by one height, both
     * over 300 ms. After recreation the enter animation is skipped.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return when (enter) {
            true -> {
                if (restored) {
                    return null
                }

                TranslateAnimation(
                        Animation.ABSOLUTE, 0f,
                        Animation.ABSOLUTE, 0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0f
                )
            }
            else -> TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1.0f
            )
        }.apply {
            duration = 300L
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container:
    ViewGroup?, savedInstanceState: Bundle?): View? {
        // initLoader with an existing id reattaches to the running loader, so a pending track-list
        // request survives recreation.
        restored = savedInstanceState != null
        if (!playlistUrl.isNullOrEmpty()) {
            loaderManager.initLoader(LOADER_ID_PLAYLIST_REQUEST, Bundle().apply {
                putString(ARG_URL_STRING, playlistUrl)
            }, playlistLoaderCallbacks)
        }
        return inflater.inflate(R.layout.fragment_help, container,
                false).apply {
            // The WebView is built once per fragment instance, and later views reuse it.
            if (!this@MusicStoreFragment::webView.isInitialized) {
                // The MutableContextWrapper lets the base context be swapped below, so the
                // retained WebView points at the current activity's context and not the one it was
                // created with.
                webView = WebView(MutableContextWrapper(requireContext())).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                }
            }
            (webView.context as MutableContextWrapper).baseContext = requireContext()
            findViewById<ViewGroup>(R.id.webViewPosition).addView(webView, ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * The WebView is destroyed only with the fragment itself, not with its view.
     */
    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Detaching is what allows the next onCreateView to add the same instance again, since
     * ViewGroup.addView throws if the child still has a parent.
     */
    override fun onDestroyView() {
        // WebView インスタンスの再利用を想定し、Fragment の解放時に WebView を viewPosition より引き離す
        requireView().findViewById<FrameLayout>(R.id.webViewPosition).removeView(webView)
        super.onDestroyView()
    }

    /**
     * The loading flag is forwarded unchanged as the in-app preview flag.
     */
    override fun setLoading(loading: Boolean) {
        setInAppPreviewAvailable(loading)
    }

    /**
     * The flag is stored so that later page loads set it again in onProgressChanged, and the
     * current page is updated right away.
     */
    private fun setInAppPreviewAvailable(inAppPreviewAvailable: Boolean) {
        this.inAppPreviewAvailable = inAppPreviewAvailable
        webView.loadUrl("javascript:isInAppPreviewAvailable = ${if
        (inAppPreviewAvailable) "true" else "false;"}")
    }

    /**
     * Dismissing the error dialog does nothing.
     */
    private class ErrorDialogListener : NoInternetDialogFragment.Listener {
        override fun onErrorDismissed() {
        }
    }
}
