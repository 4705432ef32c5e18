/*
 * Keeps a LiveData of the button control's Mode matched to the repository's adding mode. At
 * construction it subscribes to the repository's adding-mode stream and converts each
 * DeviceController.AddingMode on the main thread. refresh reads the current value once. setMode
 * writes a converted mode back on the IO scheduler. All subscriptions share one
 * CompositeDisposable, which onCleared disposes.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.AddingModeRepository
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController

class PlaylistItemAddingModeViewModel2(
    private val playlistItemAddingModeRepository: AddingModeRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(),
    PlaylistItemAddingModeViewModel {

    private val disposables = CompositeDisposable()

    private val mutableMode = MutableLiveData<ButtonControlView.Mode>()

    init {
        val disposable = playlistItemAddingModeRepository.observeAddingMode()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { addingMode -> postAddingMode(addingMode) }
        disposables.add(disposable)
    }

    private fun postAddingMode(addingMode: DeviceController.AddingMode) {
        // This runs on the main thread because of observeOn, which is why value is assigned
        // directly rather than posted.
        mutableMode.value = addingMode.toButtonMode()
    }

    private fun setModeValue(mode: ButtonControlView.Mode) {
        mutableMode.value = mode
    }

    override val mode: LiveData<ButtonControlView.Mode>
        get() = mutableMode

    override fun refresh() {
        // This reads the value once and converts it to an Observable, so it goes through the same
        // map, scheduler and main-thread delivery as the init stream.
        val disposable = playlistItemAddingModeRepository.getAddingMode()
            .toObservable()
            .map { it!!.toButtonMode() }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { setModeValue(it) }
        disposables.add(disposable)
    }

    override fun setMode(mode: ButtonControlView.Mode) {
        // This does not touch mutableMode itself; the LiveData changes only through the init
        // subscription or through refresh.
        val disposable = playlistItemAddingModeRepository.setAddingMode(mode.toFidataMode())
            .subscribeOn(schedulerProvider.io())
            .subscribe({ }, { })
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
