package jp.wellavio.fidata.feature.main.serverselect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import h.a.b0.a
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class CurrentServerNameViewModelImpl(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), CurrentServerNameViewModel {

    private val disposables = a()

    /**
     * Built lazily, so the device stream is only subscribed once this property is first read.
     */
    override val currentServerNameLiveData: LiveData<Option<String?>> by lazy {
        MutableLiveData<Option<String?>>().also { mutableLiveData ->
            fidataControllerRepository.currentDeviceChanges()
                .q0(schedulerProvider.io2())
                .X {
                    // A missing device and a device with no friendlyName both give
                    // Option.of(null), so the view treats them alike.
                    Option.of(
                        (it as? Option.Some<OHDevice?>)?.value?.friendlyName
                    )
                }
                .Z(schedulerProvider.mainThread2())
                .l0 { mutableLiveData.value = it }
                .also { h.a.j0.a.a(it, disposables) }
        }
    }

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }
}
