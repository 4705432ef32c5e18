/*
 * Links the renderer selection view to its three ViewModels. On ON_CREATE it starts observing the
 * renderer list and the current renderer and pushes each into the view. It also triggers the
 * default-renderer sync and restore. Picking a row connects that renderer and closes the view.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import javax.inject.Inject
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.RendererItemData as RendererDevice
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option

class RendererSelectDetailPresenterImpl @Inject constructor(
    private val view: RendererSelectDetailView,
    private val rendererItemDataListViewModel: RendererItemDataListViewModel,
    private val currentRendererItemDataViewModel: CurrentRendererItemDataViewModel,
    private val defaultRendererViewModel: DefaultRendererViewModel
) : RendererSelectDetailPresenter {

    override fun onDismissRequested() {
        view.dismiss()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCurrentRendererItemDataViewModel(lifecycleOwner: LifecycleOwner) {
        // A Some passes its value to the view; a None is passed as null.
        currentRendererItemDataViewModel.currentRendererItemDataLiveData.observe(lifecycleOwner,
            Observer { currentDeviceOpt ->
                currentDeviceOpt?.let {
                    view.setCurrentRenderer((currentDeviceOpt as? Option.Some<RendererDevice>)?.value)
                }
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initDefaultRendererViewModel() {
        // DefaultRendererViewModelImpl guards both calls with flags, so a repeated ON_CREATE on
        // the same instance does not start them again.
        defaultRendererViewModel.syncDefaultRenderer()
        defaultRendererViewModel.loadRendererDevices()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initRendererDeviceListViewModel(lifecycleOwner: LifecycleOwner) {
        rendererItemDataListViewModel.rendererItemDataListLiveData.observe(lifecycleOwner,
            Observer { rendererItemListOpt ->
                rendererItemListOpt?.also { rendererItemList ->
                    view.setRendererList(rendererItemList)
                }
            })
    }

    override fun onRendererSelected(renderer: RendererListView.RendererItem) {
        // The cast holds for items that come from the list LiveData, which are RendererDevice
        // instances. Any other RendererItem would throw ClassCastException.
        currentRendererItemDataViewModel.setCurrentRendererDevice(renderer as RendererDevice)
        // The view closes at once, without waiting for the connect to finish.
        view.dismiss()
    }
}
