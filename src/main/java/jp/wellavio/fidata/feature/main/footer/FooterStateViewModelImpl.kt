/*
 * Turns the player controller's streams into LiveData for the footer: the track format, kept only
 * while an OHSource renderer is selected, and the transport state. Each LiveData is built and
 * subscribed on first access. Work runs on the io scheduler and values are set on the main thread.
 * Every subscription joins disposables, which onCleared disposes.
 */
package jp.wellavio.fidata.feature.main.footer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHSource

class FooterStateViewModelImpl(
        private val fidataControllerRepository: PlayerController,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), PlaybackViewModel {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * combineLatest emits only once both track details and renderer have emitted, then again
     * whenever either one changes.
     */
    override val currentTrackFormat by lazy {
        MutableLiveData<Option<String>>().apply {
            Observable.combineLatest(fidataControllerRepository.getTrackDetails(),
                    fidataControllerRepository.getSelectedRenderer(), ::combineTrackFormat)
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeOn(schedulerProvider.io())
                    .subscribe { value = it }
                    .also { it.addTo(disposables) }
        }
    }

    private fun combineTrackFormat(currentTrackFormat: Option<String>, selectedRendererDevice: Option<OHDevice>): Option<String> {
        // Example: with an OHSource selected, the track format passes through unchanged; with
        // another device selected, or no renderer at all, the result is None.
        return when (selectedRendererDevice) {
            is Option.Some -> {
                when (selectedRendererDevice.value) {
                    is OHSource -> currentTrackFormat
                    else -> Option.None
                }
            }
            is Option.None -> Option.None
        }
    }

    override val transportState: LiveData<PlaybackViewModel.TransportStateData> by lazy {
        MutableLiveData<PlaybackViewModel.TransportStateData>().apply {
            fidataControllerRepository.getTransportState()
                    .subscribeOn(schedulerProvider.io())
                    .flatMap {
                        // A missing or non-TransportState entry becomes null. It is still wrapped
                        // and delivered, and the view then keeps its visibility.
                        val serviceState = it["transportState"] as? TransportState
                        Observable.just(PlaybackViewModel.TransportStateData(serviceState))
                    }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { serviceState -> value = serviceState }
                    .also { it.addTo(disposables) }
        }
    }
}
