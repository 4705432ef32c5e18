package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.preferences.PlayerController
import app.preferences.SettingRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * Follows changes made to the renderer's playlist: the number of items added (count) and of
 * tracks deleted (total), told only while the playlist-update notice is on in the settings.
 */
class FidataViewModel(
    private val fidataControllerRepository: PlayerController,
    private val settingRepository: SettingRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), CountControl {

    private val disposables = CompositeDisposable()
    private var monitoring = false

    private val added = MutableLiveData<Int?>()
    private val deleted = MutableLiveData<Int?>()

    override fun getTotalLive(): LiveData<Int?> = deleted

    override fun getCountLive(): LiveData<Int?> = added

    override fun hasItems(): Boolean = settingRepository.isNotifyWhenPlaylistUpdated()

    override fun reset() {
        // Each change is told once: the values go back to null after they were read.
        if (added.value != null) added.value = null
        if (deleted.value != null) deleted.value = null
    }

    override fun startMonitoring() {
        if (monitoring) return
        monitoring = true
        fidataControllerRepository.getAddedTracks()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { added.value = it.ohItemList.size }
            .addTo(disposables)
        fidataControllerRepository.getDeletedTracks()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { deleted.value = it.ohTrackList.size }
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
