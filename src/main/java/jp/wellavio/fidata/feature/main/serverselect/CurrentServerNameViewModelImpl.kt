/*
 * Turns the player controller's current-server stream into LiveData of that server's friendly
 * name. The subscription starts on the first read of currentServerNameLiveData, works on io,
 * delivers on the main thread and is disposed in onCleared.
 */
package jp.wellavio.fidata.feature.main.serverselect

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class CurrentServerNameViewModelImpl @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), CurrentServerNameViewModel {

    private val disposables = CompositeDisposable()

    override val currentServerNameLiveData: LiveData<Option<String?>> by lazy {
        MutableLiveData<Option<String?>>().also { mutableLiveData ->
            fidataControllerRepository.getCurrentServer()
                .subscribeOn(schedulerProvider.io())
                .map {
                    // Any value that is not an Option.Some, or a Some holding a null device, hands
                    // null to Option.of. Either way the presenter ends up passing a null name to
                    // the view.
                    Option.of(
                        (it as? Option.Some<OHDevice?>)?.value?.friendlyName
                    )
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { mutableLiveData.value = it }
                .addTo(disposables)
        }
    }

    override fun onCleared() {
        // Clearing before super.onCleared stops further writes to the LiveData.
        disposables.clear()
        super.onCleared()
    }
}
