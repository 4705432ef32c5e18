/*
 * Connects the server grid view to its three view models. It forwards column changes and
 * selections outward and, once the lifecycle owner is created, feeds theme, grid scale and server
 * list updates into the view. The contents-list presenter is reached through dagger.Lazy, so it is
 * only obtained when a selection first needs it.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem.CustomServerItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem.DeviceItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem.NamedDeviceItem

internal class ServerListContentsPresenterImpl @Inject constructor(
        private val lazyContentsListPresenter: dagger.Lazy<ContentsListPresenter>,
        private val view: ServerListView,
        private val serverItemDataListViewModel: ServerListProvider,
        private val appThemeViewModel: AppThemeViewModel,
        private val gridScaleViewModel: GridScaleViewModel
) : ServerListContentsPresenter {
    /**
     * The column count is stored as the grid scale; stored values come back through
     * gridScaleLiveData to scrollToColumn.
     */
    override fun onColumnCountChanged(newColumnCount: Int) {
        gridScaleViewModel.setGridScale(newColumnCount)
    }

    override fun onServerSelected(item: ServerListView.ServerListItem) {
        // The item must be an AbstractServerListItem or the cast throws. Device entries open that
        // server, while the custom local-playlist entry asks the contents list to close.
        when (val serverItem = item as AbstractServerListItem) {
            is DeviceItem -> lazyContentsListPresenter.get().onServerDeviceSelected(serverItem.serverDevice)
            is NamedDeviceItem -> lazyContentsListPresenter.get().onServerDeviceSelected(serverItem.serverDevice)
            is CustomServerItem -> lazyContentsListPresenter.get().onCloseRequested()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        // At ON_CREATE the owner is not yet started, so LiveData holds delivery until it is; the
        // direct call below paints the saved theme right away.
        appThemeViewModel.appThemeLiveData.observe(lifecycleOwner, Observer {
            it?.let {
                view.setThemeColor(it)
            }
        })
        view.setThemeColor(appThemeViewModel.appTheme)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initLoadGridScaleViewModel(lifecycleOwner: LifecycleOwner) {
        gridScaleViewModel.gridScaleLiveData.observe(lifecycleOwner, Observer {
            it?.let {
                view.scrollToColumn(it)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initServerDeviceListViewModel(lifecycleOwner: LifecycleOwner) {
        serverItemDataListViewModel.observeServers().observe(lifecycleOwner, Observer {
            it?.let {
                view.setServerList(it)
            }
        })
    }
}
