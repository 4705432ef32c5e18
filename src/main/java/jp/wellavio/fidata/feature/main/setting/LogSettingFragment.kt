/*
 * Fragment for the log setting screen. It shows a description whose privacy phrase opens a URL,
 * two buttons that pass true or false to presenter.setLoading, and a label that
 * onLogSendStateChanged updates. The presenter is injected as a dagger Lazy and resolved on first
 * use in onViewCreated, after injection has run. onViewCreated also registers the presenter as an
 * observer of this fragment's lifecycle. Title and transition animations come from the
 * TransitionProvider defaults.
 */
package jp.wellavio.fidata.feature.main.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.core.content.ContextCompat
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R

class LogSettingFragment : DaggerFragment(), TransitionProvider, LogSendStateListener {

    /**
     * Resolved on first access, so lazyPresenter must already be injected by then.
     */
    private val presenter: SettingPageView by lazy { lazyPresenter.get() }

    @Inject
    lateinit var lazyPresenter: Lazy<SettingPageView>

    /**
     * Link span for the privacy phrase. A tap starts ACTION_VIEW with the URL, using the clicked
     * view's context.
     */
    class PrivacyLinkSpan(private val url: String, private val fragment: LogSettingFragment) : ClickableSpan() {

        override fun onClick(view: View) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            view.context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the default link styling from super and only replaces the color with
            // colorAccent. The fragment must be attached when this draws, because its context is
            // required.
            ds.color = fragment.context!!.let {
                ContextCompat.getColor(it, R.color.colorAccent)
            }
        }
    }

    // Makes the link phrase inside the log description open the privacy policy URL
    private fun buildLogLinkText(): SpannableStringBuilder {
        val privacyPolicy = getString(R.string.fragment_setting_page_log_link)
        val logText = getString(R.string.fragment_setting_page_log)
        val privacyPolicyUrl = getString(R.string.settings_privacy_url)

        val messageBuilder = SpannableStringBuilder(logText)
        // The link phrase must occur inside the description text. Otherwise indexOf returns -1 and
        // the range start..end is not valid. For example, with the phrase at offset 10 and length
        // 6, the span covers 10 to 16.
        val start: Int = logText.indexOf(privacyPolicy)
        val end = start + privacyPolicy.length
        messageBuilder.setSpan(PrivacyLinkSpan(privacyPolicyUrl, this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return messageBuilder
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val logLink: TextView = this.view!!.findViewById(R.id.log_description)
        logLink.text = buildLogLinkText()
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        logLink.movementMethod = LinkMovementMethod.getInstance()
        val btnSend: TextView = this.view!!.findViewById(R.id.log_send_button)
        btnSend.setOnClickListener {
            presenter.setLoading(true)
        }
        val btnNotSend: TextView = this.view!!.findViewById(R.id.log_not_send_button)
        btnNotSend.setOnClickListener {
            presenter.setLoading(false)
        }
        presenter.dismiss()
        // Registers the presenter with this fragment's lifecycle, so it gets the lifecycle events
        // that follow.
        lifecycle.addObserver(presenter)
    }

    override fun onLogSendStateChanged(sendLog: Boolean) {
        // Looks the label up on each call, so the view must exist. If the fragment has no context,
        // the text becomes null.
        val logState: TextView = this.view!!.findViewById(R.id.log_send_state)
        val text = if (sendLog) {
            context?.getString(R.string.fragment_setting_page_log_send)
        } else {
            context?.getString(R.string.fragment_setting_page_log_not_send)
        }
        logState.text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated with attachToRoot false, because the fragment manager adds the view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_page_log, container, false)
    }

    override fun getTitle(context: Context): String = context.getString(R.string.fragment_setting_page_main_setting_log)

    override fun hasOverride(): Boolean = super<TransitionProvider>.hasOverride()

    /**
     * Fragment also declares onCreateAnimation, so the TransitionProvider default is chosen
     * explicitly.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
            super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)

    companion object LogSettingFactory {

        fun newInstance(): LogSettingFragment {
            return LogSettingFragment()
        }
    }
}
