/*
 * Supplies the large player fragment with a presenter bound by interface, two view models scoped
 * to the fragment, and the fragment as LargePlayerView. The companion is annotated @Module as
 * well, so its @JvmStatic @Provides methods serve as static providers.
 */
package app.di.factory

import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.largeplayer.AppThemeViewModel
import jp.wellavio.fidata.feature.main.largeplayer.AppThemeViewModelImpl
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerController
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerView
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerViewModel
import androidx.lifecycle.ViewModelProviders
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerPresenter
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerPresenterImpl

@Module
abstract class LargePlayerFactory
{
    @Binds abstract fun bindPresenter(presenter: LargePlayerPresenterImpl): LargePlayerPresenter

    @Module
    companion object Factories{
        /**
         * Uses the AppThemeViewModel from the largeplayer package, not the cdjournal type of the
         * same simple name. Each package's type is a separate Dagger key.
         */
        @Provides @JvmStatic
        fun createViewModel(fragment: LargePlayerFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(AppThemeViewModelImpl::class.java) as AppThemeViewModel

        /**
         * LargePlayerViewModel is handed out only as LargePlayerController, so a consumer asking
         * for LargePlayerViewModel directly gets no binding from this module.
         */
        @Provides @JvmStatic
        fun createQueueViewModel(fragment: LargePlayerFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(LargePlayerViewModel::class.java) as LargePlayerController

        // The fragment itself serves as the view
        @Provides @JvmStatic
        fun asView(fragment: LargePlayerFragment) = fragment as LargePlayerView
    }
}
