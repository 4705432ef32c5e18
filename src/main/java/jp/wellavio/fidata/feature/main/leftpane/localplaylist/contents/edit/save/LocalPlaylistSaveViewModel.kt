/*
 * Saves an edited track list as a local playlist, either creating a new one or updating, and
 * optionally renaming, an existing one. The source action decides where the starting tracks and
 * name come from. A name-only action loads the player's current playlist and keeps the given name
 * or generates a free default. A track-list action supplies both directly. The UI edits tracks
 * through removeTrackItems and moveTrackItems, which replace the list held in one LiveData, then
 * calls saveLocalPlaylist, which reads the existing names once and reports progress, a name
 * conflict, the saved tracks or a failure through saveResult.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.preferences.LocalPlaylistRepository
import app.preferences.PlayerController
import app.result.Result
import app.core.SchedulerProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem as TrackItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel.PlaylistAction.LocalPlaylistNameAction
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel.PlaylistAction.TrackListAction
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel.SaveResult
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel.SaveResult.WithTracksResult
import timber.log.Timber

class LocalPlaylistSaveViewModel @JvmOverloads constructor(
    application: Application,
    private val localPlaylistRepository: LocalPlaylistRepository,
    private val source: SaveLocalPlaylistViewModel.PlaylistAction,
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider,
    private val mutableTrackItems: MutableLiveData<List<TrackItem>> = MutableLiveData(),
    private val mutableSaveResult: MutableLiveData<Result<SaveResult>> = MutableLiveData()
) : AndroidViewModel(application), SaveLocalPlaylistViewModel {

    /**
     * Each emission fetches one snapshot of the player's playlist. It is fired on first access of
     * playlistItemsLiveData for a name-only source, and again by reset.
     */
    private val loadPlaylistSubject = PublishSubject.create<Unit>()
    private val disposables = CompositeDisposable()

    init {
        disposables.add(
            loadPlaylistSubject
                .flatMap { fidataControllerRepository.getPlaylist().take(1) }
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    // Replaces the whole list, dropping any edits made so far, and wraps each
                    // entry with the device returned for it.
                    with(mutableTrackItems) {
                        value = it.map { metadata ->
                            PlaylistContentsState.PlaylistItem.Uncheckable(
                                metadata.metadata,
                                fidataControllerRepository.getDeviceForItem(metadata.metadata)
                            )
                        }
                    }
                }, {
                    Timber.e(it)
                })
        )
    }

    override val saveResult: LiveData<Result<SaveResult>> = mutableSaveResult

    /**
     * The lazy block runs its side effect only once, on first access. For a name-only source the
     * value stays null until the asynchronous load delivers on the main thread.
     */
    override val playlistItemsLiveData by lazy {
        if (source is LocalPlaylistNameAction) {
            loadPlaylistSubject.onNext(Unit)
        } else if (source is TrackListAction) {
            mutableTrackItems.value = source.trackItems
        }
        mutableTrackItems
    }

    /**
     * Alias of initialLocalPlaylistName, so both names share one lazily built LiveData.
     */
    override val localPlaylistName get() = initialLocalPlaylistName

    /**
     * Subscribes once, on first access, fetching on the io scheduler and publishing on the main
     * thread. Errors are only logged and leave the value unset.
     */
    override val protocolInfoLiveData by lazy {
        val result = MutableLiveData<String>()
        disposables.add(
            fidataControllerRepository.getProtocolInfo()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    result.value = it
                }, {
                    Timber.e(it)
                })
        )
        result
    }

    override val initialLocalPlaylistName: LiveData<String> by lazy {
        val result = MutableLiveData<String>()
        when (source) {
            is LocalPlaylistNameAction -> {
                // A given name is set synchronously. Because the let block returns Unit, the elvis
                // branch runs only when the name is null, generating a default from the first
                // emitted list of existing names.
                source.localPlaylistName?.let { result.value = it }
                    ?: disposables.add(
                        localPlaylistRepository.localPlaylistNames
                            .take(1)
                            .flatMapSingle { newPlaylistName(it) }
                            .observeOn(schedulerProvider.mainThread())
                            .subscribe({ result.value = it }, { Timber.e(it) })
                    )

            }
            is TrackListAction -> {
                result.value = source.localPlaylistName
            }
        }
        result
    }

    private fun newPlaylistName(localPlaylistNames: List<String>) =
        Single.fromCallable { defaultPlaylistName(localPlaylistNames) }

    /**
     * Numbering starts at 1 because of the pre-increment. With existing names base and base(1),
     * the loop returns base(2).
     */
    private fun defaultPlaylistName(localPlaylistNames: List<String>): String {
        val baseName =
            getApplication<Application>().getString(R.string.local_playlist_section_playlist_new_item)
        var playlistName = baseName
        var number = 0
        // Append (1), (2), ... until the name is not taken yet
        while (localPlaylistNames.contains(playlistName)) {
            playlistName = "$baseName(${++number})"
        }
        return playlistName
    }

    /**
     * Re-fetches the player's playlist for any source, including a track-list source, overwriting
     * the current edits.
     */
    override fun reset() {
        loadPlaylistSubject.onNext(Unit)
    }

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * inProgress is published synchronously, before the existing names are read.
     */
    override fun saveLocalPlaylist(newLocalPlaylistName: String, checkDuplicateName: Boolean) {
        mutableSaveResult.value = Result.inProgress()
        disposables.add(
            localPlaylistRepository.localPlaylistNames
                .take(1)
                .flatMapSingle { localPlaylistNames ->
                    saveOrNameConflict(
                        newLocalPlaylistName,
                        checkDuplicateName,
                        localPlaylistNames
                    )
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    mutableSaveResult.value = Result.success(it)
                }, {
                    Timber.e(it)
                    mutableSaveResult.value = Result.failure(errorMessage = "Failed save local playlist", throwable = it)
                })
        )
    }

    /**
     * fromPlaylistName is the name being edited, and null means a new playlist. The duplicate
     * check ignores an unchanged name. For example, when editing A with existing names [A, B],
     * saving as B with the check on returns NameOnlyResult(B) without writing. Saving as A updates
     * with no rename.
     */
    private fun saveOrNameConflict(
        newLocalPlaylistName: String,
        checkDuplicateName: Boolean,
        localPlaylistNames: List<String>
    ): Single<SaveResult> {
        val fromPlaylistName = when (source) {
            is LocalPlaylistNameAction -> source.localPlaylistName
            is TrackListAction -> source.localPlaylistName
        }

        if (checkDuplicateName && newLocalPlaylistName != fromPlaylistName && newLocalPlaylistName in localPlaylistNames) {
            return Single.just(SaveResult.NameOnlyResult(newLocalPlaylistName))
        }

        // If the tracks have not been loaded yet, the !! throws inside flatMapSingle, and the save
        // ends in the failure branch.
        val trackItems: List<TrackItem> = playlistItemsLiveData.value!!

        // The write is a Completable, and toSingleDefault emits the name and tracks only after it
        // completes.
        return (
            if (fromPlaylistName == null) {
                localPlaylistRepository.createLocalPlaylist(
                    newLocalPlaylistName,
                    trackItems.map { it.ohItem }
                )
            } else {
                // A new name is passed only when it differs from the edited one.
                localPlaylistRepository.updateLocalPlaylist(
                    localPlaylistName = fromPlaylistName,
                    newPlaylistName = if (fromPlaylistName != newLocalPlaylistName) newLocalPlaylistName else null,
                    ohItems = trackItems.map { it.ohItem }
                )
            }
            ).toSingleDefault(
            WithTracksResult(
                newLocalPlaylistName,
                trackItems
            )
        )
    }

    /**
     * removeAll matches by equality, so every entry equal to any target is dropped. The list must
     * already be set, or the !! throws.
     */
    override fun removeTrackItems(targetList: List<TrackItem>) {
        val list: MutableList<TrackItem> = mutableTrackItems.value?.toMutableList()!!

        list.removeAll(targetList)

        mutableTrackItems.value = list
    }

    /**
     * The targets are reinserted in the order given, not in their old order. If target is itself
     * among them, the identity lookup finds nothing, -1 + 1 gives 0, and they go to the top. For
     * example, moving [a] after c in [a, b, c, d] leaves [b, c, d], where c has index 1, so a is
     * inserted at 2, giving [b, c, a, d].
     */
    override fun moveTrackItems(targetList: List<TrackItem>, target: TrackItem?) {
        val list: MutableList<TrackItem> = mutableTrackItems.value?.toMutableList()!!

        list.removeAll(targetList)

        // Insert right after the target item, or at the top when there is no target
        val toIndex = if (target != null) list.indexOfFirst { it === target } + 1 else 0
        list.addAll(toIndex, targetList)

        mutableTrackItems.value = list
    }
}
