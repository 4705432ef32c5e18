/*
 * Dagger module for the footer: it binds FooterPresenterImpl to FooterPresenter, obtains two
 * separate ViewModels from the footer fragment's store via MapViewModelFactory, and provides the
 * fragment as FooterView. The AppThemeViewModel here is the footer package's type, not the one of
 * the same name in the playlist package used by other modules.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.footer.AppThemeViewModel
import jp.wellavio.fidata.feature.main.footer.FooterFragment
import jp.wellavio.fidata.feature.main.footer.FooterPresenter
import jp.wellavio.fidata.feature.main.footer.FooterPresenterImpl
import jp.wellavio.fidata.feature.main.footer.FooterStateViewModelImpl
import jp.wellavio.fidata.feature.main.footer.FooterView
import jp.wellavio.fidata.feature.main.footer.FooterViewModelImpl
import jp.wellavio.fidata.feature.main.footer.PlaybackViewModel

/**
 * [FooterFragment]のための ViewModel を生成するクラス.
 */
@Module
abstract class FooterViewModels {

    @Binds
    abstract fun bindFooterPresenter(presenter: FooterPresenterImpl): FooterPresenter

    @Module
    companion object FooterProviders {

        @Provides
        @JvmStatic
        fun createFooterViewModel(
            fragment: FooterFragment,
            viewModelFactory: MapViewModelFactory
        ): AppThemeViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[FooterViewModelImpl::class.java]

        /**
         * A second, distinct ViewModel class, so it gets its own instance in the fragment's store,
         * apart from the one above.
         */
        @Provides
        @JvmStatic
        fun createFooterStateViewModel(
            fragment: FooterFragment,
            viewModelFactory: MapViewModelFactory
        ): PlaybackViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[FooterStateViewModelImpl::class.java]

        @Provides
        @JvmStatic
        fun castFooterFragment(fragment: FooterFragment): FooterView =
                fragment
    }
}
