/*
 * Dagger module for the server path pane: it binds ServerPathPresenterImpl to ServerPathPresenter,
 * supplies the pane's own ViewModel plus a PlaylistThemeSource, and provides the fragment as
 * ServerPathView. All ViewModels come from ViewModelProviders.of with this fragment and
 * MapViewModelFactory.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathView
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathViewModel
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathViewModelImpl
import jp.wellavio.fidata.feature.main.rightpane.playlist.AppThemeViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource

/**
 * [ServerPathFragment]のための [ServerPathViewModel] を生成するクラス.
 */
@Module
abstract class ServerPathViewModels {

    @dagger.Binds
    abstract fun serverPathPresenter(presenter: jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathPresenterImpl): jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathPresenter

    @Module
    companion object ServerPathProviders {

        /**
         * Builds the playlist package's AppThemeViewModel, the same class the button control
         * module requests, but in this fragment's store, so the two fragments get separate
         * instances.
         */
        @Provides
        @JvmStatic
        fun createPlaylistViewModel(
            fragment: ServerPathFragment,
            viewModelFactory: MapViewModelFactory
        ): PlaylistThemeSource =
                ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModel::class.java]

        @Provides
        @JvmStatic
        fun createServerPathViewModel(
            fragment: ServerPathFragment,
            viewModelFactory: MapViewModelFactory
        ): ServerPathViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[ServerPathViewModelImpl::class.java]

        /**
         * Returns the same fragment, typed as its view.
         */
        @Provides
        @JvmStatic
        fun castServerPathView(fragment: ServerPathFragment): ServerPathView =
                fragment
    }
}
