/*
 * Exposes the controller's current server as LiveData and passes the user's server choice back to
 * the PlayerController. Each LiveData is built lazily. On first access it subscribes to the
 * repository stream on the io scheduler and sets its value on the main thread. Every subscription
 * is added to one CompositeDisposable, which onCleared clears so that no more updates arrive once
 * the ViewModel is discarded.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import javax.inject.Inject
import jp.wellavio.fidata.feature.main.wizard.selectserver.ServerItemData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

/**
 * サーバー選択画面用のViewModel.
 */
class ServerSelectDetailViewModel @Inject constructor(private val fidataControllerRepository: PlayerController,
                                  private val schedulerProvider: SchedulerProvider) : ViewModel(), ServerListActions {

    private val disposables = CompositeDisposable()

    /**
     * A Some from the repository becomes Option.of(ServerItemData(value)); any other value becomes
     * Option.of(null).
     */
    private val deviceLiveData: Lazy<MutableLiveData<Option<ServerItemData>>> = lazy {
        MutableLiveData<Option<ServerItemData>>().also { liveData ->
            fidataControllerRepository.getCurrentServer()
                    .subscribeOn(schedulerProvider.io())
                    .map { Option.of(if (it is Option.Some) ServerItemData(it.value) else null) }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { liveData.value = it }
                    .addTo(disposables)
        }
    }

    private val openHomeDeviceLiveData: Lazy<MutableLiveData<Option<OHDevice>>> = lazy {
        MutableLiveData<Option<OHDevice>>().also { liveData ->
            fidataControllerRepository.getCurrentRenderer()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { liveData.value = it }
                    .addTo(disposables)
        }
    }

    /**
     * Every read returns the same cached instance, and the first read starts the subscription.
     */
    override val selectedServer: LiveData<Option<ServerItemData>>
        get() = deviceLiveData.value

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Passes null as the device when server is null; the empty handlers discard both the
     * completion and any error, so the caller gets no result.
     */
    override fun selectServer(server: ServerItemData?) {
        fidataControllerRepository.setServerDevice(server?.device)
                .subscribeOn(schedulerProvider.io())
                .subscribe({}, {})
                .addTo(disposables)
    }

}
