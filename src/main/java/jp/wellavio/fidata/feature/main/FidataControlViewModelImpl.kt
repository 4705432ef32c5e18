/*
 * ViewModel that reads the current renderer device from the controller and resets the controller
 * on the io scheduler when asked. Each reset subscription is kept in a CompositeDisposable, and
 * onCleared clears it, dropping any reset still running.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import app.preferences.PlayerController
import app.core.SchedulerProvider
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

internal class FidataControlViewModelImpl(
    private val repository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), RendererHost {
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    override val rendererDevice : OHDevice?
        get() = repository.getDevice()

    override fun disconnect() {
        val disposable = repository.resetController()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
        disposables.add(disposable)
    }
}
