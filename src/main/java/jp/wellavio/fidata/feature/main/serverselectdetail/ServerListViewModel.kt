/*
 * Supplies the server list to a view by wrapping each device from the controller's server-device
 * stream in ServerItemData. The stream is subscribed on the IO scheduler and mapped there. Results
 * are delivered on the main thread, where they set the LiveData. The subscription is held until
 * the ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import javax.inject.Inject
import jp.wellavio.fidata.feature.main.wizard.selectserver.ServerItemData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.PlayerController
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class ServerListViewModel @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ServerListContract {

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Lazy, so the subscription starts on the first read of serverList and is made only once per
     * ViewModel.
     */
    override val serverList: LiveData<List<ServerItemData>> by lazy {

        MutableLiveData<List<ServerItemData>>().apply {
            fidataControllerRepository.getServerDevices()
                .subscribeOn(schedulerProvider.io())
                .map { list ->
                    list.map { ServerItemData(it) }
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    value = it
                }
                .addTo(disposables)
        }
    }
}
