/*
 * Shows the current server name and a set of themed icons, and forwards taps to a presenter. The
 * presenter then calls back through ServerSelectView to navigate or recolour. The views are looked
 * up in onViewCreated, where the presenter is also registered as a lifecycle observer. That
 * registration is what starts its LiveData observation.
 */
package jp.wellavio.fidata.feature.main.serverselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.preferences.FlipViewStore
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class ServerSelectFragment : DaggerFragment(), ServerSelectView {

    @Inject
    lateinit var mainView: MainScreenView

    @Inject
    lateinit var lazyPresenter: Lazy<ServerSelectPresenter>

    /**
     * Assigned in onViewCreated. setServerName or setThemeColor called before that throws, because
     * the property is lateinit.
     */
    private lateinit var serverNameTextView: ThemeColorSwitchableTextView

    /**
     * These icon views are nullable and used with safe calls, so a layout without one of these ids
     * still works.
     */
    private var serverIconView: ThemeColorSwitchableImageView? = null

    private var upIconView: ThemeColorSwitchableImageView? = null

    private var rightArrowView: ThemeColorSwitchableImageView? = null

    private var rendererIconView: ThemeColorSwitchableImageView? = null

    /**
     * Resolved through the Dagger Lazy on first use, which happens in onViewCreated.
     */
    private val presenter: ServerSelectPresenter by lazy { lazyPresenter.get() }

    companion object {
        fun newInstance(): Fragment = ServerSelectFragment()
    }

    override fun openDrawer() {
        mainView.setCurrentPane(FlipViewStore.Pane.RIGHT, true)
    }

    override fun setServerName(serverName: String?) {
        // A null name, meaning no server is known, shows the select_server prompt instead.
        serverNameTextView.text = serverName ?: getString(R.string.select_server)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_server_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        serverNameTextView = view.findViewById(R.id.currentServer)
        serverNameTextView.setOnClickListener { presenter.onServerClick() }

        // The up-icon area behaves like tapping the server name.
        view.findViewById<ConstraintLayout>(R.id.upIconLayout)?.setOnClickListener { presenter.onServerClick() }

        rightArrowView = view.findViewById(R.id.rightArrow)
        rightArrowView?.setOnClickListener { presenter.onArrowClick() }
        rendererIconView = view.findViewById(R.id.rendererIcon)
        rendererIconView?.setOnClickListener { presenter.onArrowClick() }
        serverIconView = view.findViewById(R.id.serverIcon)
        serverIconView?.setOnClickListener { presenter.onServerClick() }
        upIconView = view.findViewById(R.id.upIcon)
        // Applies the stored theme right away, so the icons are coloured before the theme LiveData
        // first emits.
        presenter.refreshThemeColor()

        // Added while the fragment is already CREATED, the presenter still receives ON_CREATE as a
        // catch-up event. This starts both of its LiveData observers, bound to the fragment as
        // owner.
        lifecycle.addObserver(presenter)
    }

    override fun navigateBack() {
        // Tapping the server name or server icon ends up here and shows the EULA screen.
        mainView.showEula()
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        serverNameTextView.setThemeColor(fidataAppTheme)
        serverIconView?.setThemeColor(fidataAppTheme)
        upIconView?.setThemeColor(fidataAppTheme)
        rendererIconView?.setThemeColor(fidataAppTheme)
        rightArrowView?.setThemeColor(fidataAppTheme)
    }
}
