/*
 * Static helpers that take what the local playlist upload fragment needs from the fragment, its
 * resources and its parent fragment. They keep no state and carry no Dagger annotations. Most of
 * them throw, rather than return null, when an argument, the attachment or the parent is missing.
 */
package app.di.factory

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.PlaylistUploadViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.ServerDeviceAdapter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistViewModel

@Suppress("UNCHECKED_CAST")
abstract class UploadPlaylistHelper {
    companion object {

        @JvmStatic
        fun getTitle(fragment: LocalPlaylistUploadFragment): String {
            // Throws NullPointerException when the fragment has no arguments bundle or the bundle
            // lacks KEY_TITLE.
            return fragment.arguments!!.getString("KEY_TITLE")!!
        }

        @JvmStatic
        fun createUploadHelper(fragment: LocalPlaylistUploadFragment): ServerDeviceAdapter {
            // requireContext throws IllegalStateException if the fragment is not attached; each
            // call builds a new adapter.
            return ServerDeviceAdapter(fragment.requireContext())
        }

        @JvmStatic
        fun getFileExtension(context: Context): String {
            return context.getString(R.string.local_playlist_upload_filename_extension)
        }

        @JvmStatic
        fun createViewModel(fragment: LocalPlaylistUploadFragment,
                            viewModelFactory: ViewModelProvider.Factory): UploadLocalPlaylistViewModel {
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(PlaylistUploadViewModel::class.java)
        }

        @JvmStatic
        fun getTrackItems(fragment: LocalPlaylistUploadFragment): List<OHItem> {
            // The parent fragment tells which view model class holds the playlist items
            val viewModelClass = (fragment.parentFragment as PlaylistContentsState.ViewModelClassSource).getViewModelClass()
            // No factory is passed, so this reads the instance stored for the parent fragment
            // under that class. The cast requires that instance to implement
            // PlaylistContentsState.
            val viewModel = ViewModelProviders.of(fragment.parentFragment!!).get(viewModelClass) as PlaylistContentsState
            // The !! throws if the LiveData holds no value yet. The result keeps the playlist
            // order, with one OHItem per entry.
            return viewModel.playlistItemsLiveData.value!!.map { it.ohItem }
        }
    }
}
