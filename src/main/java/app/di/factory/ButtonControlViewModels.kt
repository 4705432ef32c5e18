/*
 * Dagger module that supplies the button control fragment's dependencies: it binds the presenter
 * implementation to its interface, obtains three ViewModels through ViewModelProviders.of with the
 * fragment and MapViewModelFactory, and exposes the fragment itself as its view. Each provider
 * requests a concrete class but returns it as an interface type, so consumers see only that
 * interface. Because the provider is scoped to the fragment, repeated requests for the same class
 * return the instance already stored for that fragment.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlPresenter
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlPresenterImpl
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlView
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlViewModel
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.PlaylistClearingViewModel
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.PlaylistItemAddingModeViewModel
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.PlaylistItemAddingModeViewModel2
import jp.wellavio.fidata.feature.main.rightpane.playlist.AppThemeViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource

/**
 * [ButtonControlFragment]のための [ButtonControlViewModel] を生成するクラス.
 */
@Module
abstract class ButtonControlViewModels {

    @Binds
    abstract fun bindButtonControlPresenter(presenter: ButtonControlPresenterImpl): ButtonControlPresenter

    @Module
    companion object ButtonControlProviders {

        /**
         * The requested class, or a subclass of it, must be a key in the factory's map, or
         * creation throws.
         */
        @Provides
        @JvmStatic
        fun createPlaylistViewModel(
            fragment: ButtonControlFragment,
            viewModelFactory: MapViewModelFactory
        ): PlaylistThemeSource =
                ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModel::class.java]

        @Provides
        @JvmStatic
        fun createButtonControlViewModel(
            fragment: ButtonControlFragment,
            viewModelFactory: MapViewModelFactory
        ): PlaylistItemAddingModeViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[PlaylistItemAddingModeViewModel2::class.java]

        @Provides
        @JvmStatic
        fun createButtonControlStateViewModel(
            fragment: ButtonControlFragment,
            viewModelFactory: MapViewModelFactory
        ): PlaylistClearingViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[ButtonControlViewModel::class.java]

        /**
         * Lets consumers that depend on ButtonControlView receive this same fragment instance.
         */
        @Provides
        @JvmStatic
        fun castButtonControlFragment(fragment: ButtonControlFragment): ButtonControlView =
                fragment
    }
}
