package jp.wellavio.fidata.feature.main.serverselectdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.fidata.core.data.repository.ControllerRepository
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class ServerListViewModel(
    private val fidataControllerRepository: ControllerRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ServerListContract {

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * lazy delays the subscription until serverList is first read. Each device list is then mapped
     * to items and posted on the UI thread until onCleared.
     */
    override val serverList: LiveData<List<ServerItemData>> by lazy {

        MutableLiveData<List<ServerItemData>>().apply {
            fidataControllerRepository.observeServerDevices()
                .subscribeOn(schedulerProvider.io())
                .map { list ->
                    list.map { ServerItemData(it) }
                }
                .observeOn(schedulerProvider.ui())
                .subscribe {
                    value = it
                }
                .addTo(disposables)
        }
    }
}
