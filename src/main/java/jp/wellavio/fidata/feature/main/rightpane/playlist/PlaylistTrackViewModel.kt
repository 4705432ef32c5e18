/*
 * Handles a track selected in the playlist by making the track's parent container the current
 * browse hierarchy. onTrackSelected asks the player controller which device serves the track's
 * metadata, and returns false without doing anything if none is found. Otherwise it builds a
 * one-level ContainerHierarchy from the device's udn, the track's parent id and the album title,
 * then persists and selects it on the io scheduler. Both subscriptions are held in disposables
 * until onCleared.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.data.json.ContainerHierarchy
import app.preferences.ContainerStore
import app.preferences.PlayerController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

internal class PlaylistTrackViewModel(
        private val fidataControllerRepository: PlayerController,
        private val containerHierarchyRepository: ContainerStore,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), TrackSelectionListener {
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override fun onTrackSelected(trackItem: PlaylistViewModel.TrackItemData): Boolean {
        return fidataControllerRepository.getDeviceForItem(
                trackItem.ohTrack.metadata)?.let { device: OHDevice ->
            val parentId = trackItem.ohTrack.metadata.parentId
            // The single container uses the album title as its name and passes false for both
            // flags.
            val containerHierarchy = ContainerHierarchy(device.udn, listOf(
                    ContainerHierarchy.Container(parentId, trackItem.albumItem.title, false, false)))
            // Persisting and selecting are separate subscriptions started one after the other, so
            // nothing orders their completion.
            containerHierarchyRepository.persistHierarchy(containerHierarchy)
                    .subscribeOn(schedulerProvider.io()).subscribe().addTo(disposables)
            containerHierarchyRepository.selectHierarchy(containerHierarchy)
                    .subscribeOn(schedulerProvider.io())
                    .subscribe()
                    .addTo(disposables)
            // True means a device was found and the work was started, not that it has finished.
            true
        } ?: false
    }
}
