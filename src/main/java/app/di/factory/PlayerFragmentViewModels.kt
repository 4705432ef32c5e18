/*
 * Connects PlayerFragment to Dagger: the fragment is exposed as PlayerView, PlayerPresenterImpl is
 * bound as PlayerCallbacks, and two ViewModels are fetched from the fragment's ViewModelStore and
 * typed as interfaces. Because the fragment owns them, these ViewModels are kept only while that
 * fragment's store lives, and this module does not share them with other fragments.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.player.PlayerCallbacks
import jp.wellavio.fidata.feature.main.player.PlayerControl
import jp.wellavio.fidata.feature.main.player.PlayerFragment
import jp.wellavio.fidata.feature.main.player.PlayerPresenterImpl
import jp.wellavio.fidata.feature.main.player.PlayerView
import jp.wellavio.fidata.feature.main.player.PlayerViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.AppThemeViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource

@Module
abstract class PlayerFragmentViewModels {

    @Binds abstract fun bindPlayerPresenter(presenter: PlayerPresenterImpl): PlayerCallbacks

    companion object {
        @Provides @JvmStatic fun asPlayerFragment(fragment: PlayerFragment): PlayerView = fragment

        @Provides @JvmStatic fun playlistViewModel(
            fragment: PlayerFragment,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModel::class.java] as PlaylistThemeSource

        @Provides @JvmStatic fun playerViewModel(
            fragment: PlayerFragment,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[PlayerViewModel::class.java] as PlayerControl
    }
}
