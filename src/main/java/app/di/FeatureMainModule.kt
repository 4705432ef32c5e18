package app.di

import app.di.factory.MainActivityModule
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import androidx.lifecycle.ViewModelProviders
import jp.wellavio.fidata.feature.main.MainActivity
import jp.wellavio.fidata.feature.main.MainPresenterImpl
import jp.wellavio.fidata.feature.main.MainView
import jp.wellavio.fidata.feature.main.SettingViewModel

/**
 * The main screen's injector. Its screens' fragments join here as their issues bring them in.
 */
@Module(subcomponents = [MainActivitySubcomponent::class], includes = [SelectScreensModule.ViewModels::class])
abstract class FeatureMainModule {

    @Binds
    @IntoMap
    @ClassKey(MainActivity::class)
    abstract fun bindMainActivityInjector(
        factory: MainActivitySubcomponent.MainActivitySubcomponentBuilder
    ): AndroidInjector.Factory<*>

    /** The main screen's presenter and the ViewModels it takes besides MainActivityModule's. */
    @Module(includes = [MainActivityModule::class, SelectScreensModule::class])
    abstract class MainScreenBindings {
        @Binds
        internal abstract fun bindMainView(presenter: MainPresenterImpl): MainView

        companion object {
            @Provides
            @JvmStatic
            fun keepScreenOnViewModel(activity: MainActivity, viewModelFactory: MapViewModelFactory) =
                ViewModelProviders.of(activity, viewModelFactory)[SettingViewModel::class.java]
        }
    }
}
