/*
 * Links the path view to two view models: taps become navigation calls on ServerPathViewModel. On
 * ON_CREATE, LiveData observers push themes and path lists to the view.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource

class ServerPathPresenterImpl @Inject constructor(
    private val view: ServerPathView,
    private val serverPathViewModel: ServerPathViewModel,
    private val appThemeViewModel: PlaylistThemeSource
) : ServerPathPresenter {

    override fun onRootClicked() {
        serverPathViewModel.loadRootPath()
    }

    /**
     * The cast holds only for PathItemData instances, which is what pathItems emits. Any other
     * PathItem throws ClassCastException.
     */
    override fun onPathItemSelected(selected: ServerPathView.PathItem) =
        serverPathViewModel.openPathItem(selected as ServerPathViewModel.PathItemData)

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        // Null themes are skipped, so the view keeps its last colours.
        appThemeViewModel.themeLiveData.observe(lifecycleOwner, object : Observer<AppTheme?> {
            override fun onChanged(theme: AppTheme?) {
                if (theme != null) {
                    view.setThemeColor(theme)
                }
            }
        })
        // Applies the current theme right away rather than waiting for the next LiveData change.
        view.setThemeColor(appThemeViewModel.theme)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initServerPathViewModel(lifecycleOwner: LifecycleOwner) =
        serverPathViewModel.pathItems.observe(lifecycleOwner,
            object : Observer<List<ServerPathView.PathItem>?> {
                override fun onChanged(pathItems: List<ServerPathView.PathItem>?) {
                    if (pathItems != null) {
                        view.setPathItems(pathItems)
                        // The bar shows only beyond the root. For example, [root, container] has
                        // size 2 and is visible, while [root] alone hides it.
                        view.setPathBarVisible(pathItems.size > 1)
                    }
                }
            })
}
