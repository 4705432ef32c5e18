/*
 * Turns the player controller's renderer device lists into LiveData of RendererDevice items for
 * the list screen. The first read of the lazy property subscribes on the io scheduler, wraps each
 * OHDevice and sets the value on the main thread. The subscription lives in a CompositeDisposable
 * that is cleared along with the ViewModel.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import javax.inject.Inject
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.RendererItemData as RendererDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.core.SchedulerProvider
import app.preferences.PlayerController
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class RendererItemDataListViewModelImpl @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(),
    RendererItemDataListViewModel {

    /**
     * Built only on first access; each device list emitted replaces the whole LiveData value.
     */
    override val rendererItemDataListLiveData: LiveData<List<RendererDevice>> by lazy {
        val liveData = MutableLiveData<List<RendererDevice>>()
        fidataControllerRepository.getRendererDevices().subscribeOn(schedulerProvider.io())
            .map(::toRendererItems).observeOn(schedulerProvider.mainThread())
            .subscribe { postRendererItems(liveData, it) }.addTo(disposables)
        liveData
    }
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    private fun toRendererItems(list: List<OHDevice>): List<RendererDevice> =
        list.map { RendererDevice(it) }

    private fun postRendererItems(
        liveData: MutableLiveData<List<RendererDevice>>,
        list: List<RendererDevice>
    ) {
        // Direct assignment needs the main thread, which observeOn above provides.
        liveData.value = list
    }
}
