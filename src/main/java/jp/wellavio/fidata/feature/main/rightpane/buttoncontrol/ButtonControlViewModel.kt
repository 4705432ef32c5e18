/*
 * Sends a playlist-clear request, with a flag that allows it to be cancelled, to the controller
 * repository on the IO scheduler. The subscription is kept in a CompositeDisposable, and onCleared
 * disposes it.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.preferences.PlayerController as ControllerRepository
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class ButtonControlViewModel(
    private val fidataControllerRepository: ControllerRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(),
    PlaylistClearingViewModel {

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override fun clearPlaylist() {
        // Both handlers are empty, so neither completion nor an error is reported back from this
        // ViewModel.
        val disposable = fidataControllerRepository.requestPlaylistClear(Bundle().apply {
            putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true)
        })
            .subscribeOn(schedulerProvider.io())
            .subscribe({ }, { })
        disposables.add(disposable)
    }
}
