/*
 * Shows the footer's track-format text, tints it with the app theme, and shows it only while
 * playback is in progress. Dagger injects a lazy presenter provider. The presenter is created on
 * first use in onViewCreated, applies the saved theme right away, and then, as a view-lifecycle
 * observer, subscribes to view models that call back into the FooterView methods below.
 */
package jp.wellavio.fidata.feature.main.footer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class FooterFragment : DaggerFragment(), FooterView {
    companion object Factory {
        fun createFragment(): Fragment = FooterFragment()
    }

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<FooterPresenter>

    /**
     * Resolved once, on first access, so the presenter is built only after injection has set
     * lazyPresenter.
     */
    private val presenter: FooterPresenter by lazy { lazyPresenter.get()}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.refreshThemeColor()
        // Observed through the view's lifecycle, so the presenter's ON_CREATE handlers run again for
        // every new view.
        viewLifecycleOwner.lifecycle.addObserver(presenter)
    }

    override fun setTrackFormat(trackFormat: String?) {
        // A null format clears the text.
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.trackFormatText)!!.text = trackFormat.orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_footer, container, false)
    }

    override fun setThemeColor(appTheme: AppTheme) {
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.trackFormatText)?.setThemeColor(appTheme)
    }

    override fun setTransportState(transportState: TransportState?) {
        // A null state leaves the visibility as it was. Playing shows the text, and every other
        // state removes it from the layout (GONE).
        transportState ?: return
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.trackFormatText)!!.visibility =
                when (transportState == TransportState.playing) {
                    true ->View.VISIBLE
                    false -> View.GONE
                }
    }
}
