/*
 * Connects the renderer-select view to the two LiveData sources and routes clicks to view
 * navigation. On ON_CREATE it starts observing both streams with the given lifecycle owner, so
 * updates stop when that owner is destroyed. updateThemeColor provides a one-off theme before the
 * stream emits.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import javax.inject.Inject
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option

internal class RendererSelectPresenterImpl @Inject constructor(
  private val view: RendererSelectView,
  currentRendererNameViewModel: RendererNameSource,
  private val appThemeViewModel: AppThemeSource
) : RendererSelectPresenter {

  private val rendererNameViewModel = currentRendererNameViewModel

  override fun onBackClick() = view.navigateBack()

  override fun onDrawerClick() = view.openDrawer()

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
    // A null value is skipped; each non-null theme is passed straight to the view.
    appThemeViewModel.themeLiveData.observe(lifecycleOwner) { appTheme ->
      appTheme?.let { view.setThemeColor(it) }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initCurrentRendererNameViewModel(lifecycleOwner: LifecycleOwner) {
    rendererNameViewModel.rendererNameLiveData.observe(lifecycleOwner) { rendererName ->
      rendererName?.let {
        // A Some value is cast to String, and None becomes null, which the view shows as its
        // prompt.
        view.setRendererName((rendererName as? Option.Some<*>)?.value as String?)
      }
    }
  }

  override fun updateThemeColor() {
    // Uses the stored theme snapshot, which does not apply the artwork-color rule of the stream.
    view.setThemeColor(appThemeViewModel.currentAppTheme)
  }
}
