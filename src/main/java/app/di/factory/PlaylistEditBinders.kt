package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistViewModel2

@Module
abstract class PlaylistEditBinders {

    companion object {

        @Provides
        @JvmStatic
        fun getLocalPlaylistName(
            fragment: EditLocalPlaylistFragment
        ): String {
            // Throws NullPointerException if arguments is null or holds no string under this key.
            // This is an unqualified String binding, so a second one in the same component would
            // clash.
            return fragment.arguments!!.getString("KEY_SRC_LOCAL_PLAYLIST_NAME")!!
        }

        @Provides
        @JvmStatic
        fun obtainPlaylistEditModel(
            fragment: EditLocalPlaylistFragment,
            viewModelFactory: ViewModelProvider.Factory
        ): EditLocalPlaylistViewModel {
            // Uses the plain ViewModelProvider.Factory binding, not MapViewModelFactory like the
            // other modules.
            return ViewModelProviders.of(fragment, viewModelFactory).get(EditLocalPlaylistViewModel2::class.java)
        }
    }
}
