/*
 * Dagger module for saving a local playlist: it supplies the save screen's ViewModel, a
 * PlaylistAction derived from the fragment's arguments, and a callback that hands results back to
 * the editing screen. Both the action and the callback reach the editing screen's ViewModel
 * through the fragment's targetFragment, using the default factory rather than the injected one.
 * The action carries either only a name, possibly null, or a name together with a track list.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistViewModel2 as EditLocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel.PlaylistAction

/**
 * [LocalPlaylistSaveFragment]のための [SaveLocalPlaylistViewModel] を生成するクラス.
 */
@Module
abstract class LocalPlaylistEditViewModels {

    @Module
    companion object LocalPlaylistEditProviders {

        /**
         * Unlike the other modules, this takes the generic ViewModelProvider.Factory binding
         * rather than MapViewModelFactory.
         */
        @Provides
        @JvmStatic
        fun createLocalPlaylistEditViewModel(
            fragment: LocalPlaylistSaveFragment,
            viewModelFactory: ViewModelProvider.Factory,
        ): SaveLocalPlaylistViewModel =
            ViewModelProviders.of(fragment, viewModelFactory)[LocalPlaylistSaveViewModel::class.java]

        @Provides
        @JvmStatic
        fun createLocalPlaylistEditArgs(
            fragment: LocalPlaylistSaveFragment,
        ): SaveLocalPlaylistViewModel.PlaylistAction {
            // Throws if the fragment was created without arguments; a missing name string yields
            // null and a missing boolean yields false.
            val bundle = fragment.arguments!!
            val localPlaylistName: String? = bundle.getString("KEY_SRC_LOCAL_PLAYLIST_NAME", null)
            val isFromAddContents = bundle.getBoolean("KEY_OVERRIDE_BY_PLAYLIST")

            // Example: name "Mix" with the boolean false gives a TrackListAction with "Mix" and
            // one Uncheckable item per item in the edit ViewModel; with the boolean true it gives
            // LocalPlaylistNameAction("Mix"); with no name, LocalPlaylistNameAction(null) whatever
            // the boolean is.
            return if (localPlaylistName == null) {
                PlaylistAction.LocalPlaylistNameAction(null)
            } else if (isFromAddContents) {
                PlaylistAction.LocalPlaylistNameAction(localPlaylistName)
            } else {
                // If targetFragment is null, no edit view model is fetched and the track list ends up
                // empty.
                val editViewModel = fragment.targetFragment?.let {
                    ViewModelProviders.of(it)[EditLocalPlaylistViewModel::class.java]
                }
                // Reads only the current LiveData value, so the tracks are a snapshot taken when
                // this provider runs; a null value becomes an empty list.
                val items = editViewModel?.playlistItemsLiveData?.value ?: emptyList()
                val trackItems = items
                    .map { item ->
                        PlaylistContentsState.PlaylistItem.Uncheckable(
                            item.ohItem,
                            item.serverDevice
                        )
                    }
                PlaylistAction.TrackListAction(
                    localPlaylistName,
                    trackItems
                )
            }

        }

        @JvmStatic
        @Provides
        fun createLocalPlaylistEditCallbacks(
            fragment: LocalPlaylistSaveFragment
        ): SaveLocalPlaylistView.TracksCallback {
            // Looked up once, when the callback is built. If targetFragment was null, onResult does
            // nothing.
            val editViewModel = fragment.targetFragment?.let {
                ViewModelProviders.of(it)[EditLocalPlaylistViewModel::class.java]
            }
            // The returned callback captures the ViewModel found above, so it forwards results to
            // that instance even if targetFragment changes later.
            return object : SaveLocalPlaylistView.TracksCallback {
                override fun onResult(
                    localPlaylistName: String,
                    trackItems: List<PlaylistContentsState.PlaylistItem>
                ) {
                    editViewModel?.initialize(localPlaylistName, trackItems)
                }
            }
        }

    }

}
