/*
 * Shows the current renderer name with a row of themed icons and turns their clicks into presenter
 * calls. The presenter is injected lazily and registered as a lifecycle observer once the views
 * are bound. From then on it pushes the name and theme color back through the RendererSelectView
 * methods. Back-style clicks return the main screen to its no-data state, and drawer-style clicks
 * flip to the left pane.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class RendererSelectFragment : DaggerFragment(), RendererSelectView {

  @Inject
  lateinit var mainView: MainScreenView

  @Inject
  lateinit var lazyPresenter: Lazy<RendererSelectPresenter>

  /**
   * Resolved on first use, which happens in onViewCreated after injection has filled
   * lazyPresenter.
   */
  private val presenter: RendererSelectPresenter by lazy { lazyPresenter.get() }

  /**
   * The name view must exist in the layout; the icon views are nullable, so their lookups and
   * theme updates are skipped when absent.
   */
  private lateinit var rendererNameTextView: ThemeColorSwitchableTextView
  private var serverIconView: ThemeColorSwitchableImageView? = null
  private var upIconView: ThemeColorSwitchableImageView? = null
  private var rendererIconView: ThemeColorSwitchableImageView? = null
  private var leftArrowView: ThemeColorSwitchableImageView? = null

  companion object {

    fun newInstance(): Fragment = RendererSelectFragment()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_renderer_select, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    rendererNameTextView = view.findViewById<ThemeColorSwitchableTextView>(R.id.currentRenderer)
      .apply { setOnClickListener { onRendererNameClick(it) } }
    leftArrowView =
      view.findViewById<ThemeColorSwitchableImageView>(R.id.leftArrow)?.apply {
        setOnClickListener { onLeftArrowClick(it) }
      }
    // Sets a second listener on the same leftArrow view, replacing the one set above; both call
    // onDrawerClick, so clicks behave the same.
    view.findViewById<ThemeColorSwitchableImageView>(R.id.leftArrow)
      ?.setOnClickListener { onLeftArrowIconClick(it) }
    serverIconView =
      view.findViewById<ThemeColorSwitchableImageView>(R.id.serverIcon)?.apply {
        setOnClickListener { onServerIconClick(it) }
      }
    rendererIconView =
      view.findViewById<ThemeColorSwitchableImageView>(R.id.rendererIcon)?.apply {
        setOnClickListener { onRendererIconClick(it) }
      }
    upIconView =
      view.findViewById<ThemeColorSwitchableImageView>(R.id.upIcon)?.apply {
        setOnClickListener { onUpIconClick(it) }
      }
    // Applies the stored theme at once, so the views are colored before the theme LiveData first
    // delivers a value.
    presenter.updateThemeColor()
    // Registering the presenter here replays lifecycle events up to the current state, which runs
    // its ON_CREATE handlers and starts the LiveData observations.
    lifecycle.addObserver(presenter)
  }

  /**
   * The name, up icon and renderer icon all go back; the left arrow and server icon open the
   * drawer.
   */
  private fun onRendererNameClick(onRendererNameClick: View) = presenter.onBackClick()

  private fun onUpIconClick(onUpIconClick: View) = presenter.onBackClick()

  private fun onLeftArrowClick(onLeftArrowClick: View) = presenter.onDrawerClick()

  private fun onLeftArrowIconClick(onLeftArrowIconClick: View) = presenter.onDrawerClick()

  private fun onServerIconClick(onServerIconClick: View) = presenter.onDrawerClick()

  private fun onRendererIconClick(onRendererIconClick: View) = presenter.onBackClick()

  override fun navigateBack() = mainView.showNoData()

  override fun setRendererName(name: String?) {
    // A null name, from a None value or a renderer without a friendly name, shows the
    // select_renderer prompt instead.
    rendererNameTextView.text = name ?: getString(R.string.select_renderer)
  }

  /**
   * Switches the main screen to its left pane; the second argument is passed as true.
   */
  override fun openDrawer() = mainView.setCurrentPane(FlipViewStore.Pane.LEFT, true)

  /**
   * Every themed view gets the same theme, and null icon views are skipped.
   */
  override fun setThemeColor(fidataAppTheme: AppTheme) {
    rendererNameTextView.setThemeColor(fidataAppTheme)
    serverIconView?.setThemeColor(fidataAppTheme)
    upIconView?.setThemeColor(fidataAppTheme)
    rendererIconView?.setThemeColor(fidataAppTheme)
    leftArrowView?.setThemeColor(fidataAppTheme)
  }
}
