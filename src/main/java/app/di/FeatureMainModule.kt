/*
 * Registers MainActivity's subcomponent and gathers its screens' bindings in two layers. The outer
 * module includes the ViewModels modules, so their entries join the map MapViewModelFactory
 * receives in the component where this module is installed. MainScreenBindings includes the screen
 * modules, whose fragment subcomponents become children of the main screen's. MainActivity is
 * injected through the class key here, and its fragments through the keys in MainScreenBindings.
 */
package app.di

import app.di.factory.FooterSubcomponent
import app.di.factory.MainActivityModule
import app.di.factory.PlayerMembersInjector
import app.di.factory.LargePlayerInjector
import app.di.factory.RightPaneSubcomponent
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
import jp.wellavio.fidata.feature.main.footer.FooterFragment
import jp.wellavio.fidata.feature.main.player.PlayerFragment
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment
import jp.wellavio.fidata.feature.main.rightpanelayout.RightPaneFragment

/**
 * The main screen's injector. Its screens' fragments join here as their issues bring them in.
 */
@Module(subcomponents = [MainActivitySubcomponent::class], includes = [LeftPaneModule::class, SettingScreensModule.ViewModels::class, WizardScreensModule.ViewModels::class,
    SelectScreensModule.ViewModels::class, CdRippingScreenModule.ViewModels::class, ItemListModule::class,
    CdJournalScreensModule.ViewModels::class, FileOperationScreenModule.ViewModels::class,
    LocalPlaylistScreensModule.ViewModels::class])
abstract class FeatureMainModule {

    /**
     * Keyed by MainActivity exactly; dagger.android looks up the activity's class in this map to
     * find the builder.
     */
    @Binds
    @IntoMap
    @ClassKey(MainActivity::class)
    abstract fun bindMainActivityInjector(
        factory: MainActivitySubcomponent.MainActivitySubcomponentBuilder
    ): AndroidInjector.Factory<*>

    /** The main screen's presenter and the ViewModels it takes besides MainActivityModule's. */
    @Module(
        includes = [MainActivityModule::class, LeftPaneModule.Fragments::class, SettingScreensModule::class, WizardScreensModule::class,
            SelectScreensModule::class, CdRippingScreenModule::class, CdJournalScreensModule::class,
            FileOperationScreenModule::class, LocalPlaylistScreensModule::class],
        subcomponents = [FooterSubcomponent::class, RightPaneSubcomponent::class, PlayerMembersInjector::class, LargePlayerInjector::class]
    )
    abstract class MainScreenBindings {
        // @Binds hands out MainPresenterImpl wherever MainView is requested, so MainPresenterImpl
        // must itself be injectable here, and any scope it has applies to MainView too.
        @Binds
        internal abstract fun bindMainView(presenter: MainPresenterImpl): MainView

        // The four fragment injectors are declared on this inner module, next to the screens' own
        // modules, not on the outer one.
        @Binds
        @IntoMap
        @ClassKey(FooterFragment::class)
        abstract fun bindFooterInjector(factory: FooterSubcomponent.Builder): AndroidInjector.Factory<*>

        @Binds
        @IntoMap
        @ClassKey(RightPaneFragment::class)
        abstract fun bindRightPaneInjector(factory: RightPaneSubcomponent.RightPaneBuilder): AndroidInjector.Factory<*>

        @Binds
        @IntoMap
        @ClassKey(PlayerFragment::class)
        abstract fun bindPlayerInjector(factory: PlayerMembersInjector.Builder): AndroidInjector.Factory<*>

        // PlayerFragment and LargePlayerFragment have separate subcomponents, so each fragment
        // class needs its own key.
        @Binds
        @IntoMap
        @ClassKey(LargePlayerFragment::class)
        abstract fun bindLargePlayerInjector(factory: LargePlayerInjector.Builder): AndroidInjector.Factory<*>

        // A companion object lets this abstract module hold a @Provides method beside its @Binds
        // methods; @JvmStatic makes it static for Dagger.
        companion object {
            // Returns the SettingViewModel held in MainActivity's ViewModelStore. The first call
            // has the factory build it, and later calls for the same activity return that instance
            // until the store is cleared. ViewModelProviders.of needs the activity attached to its
            // Application, so this must not be resolved before then.
            @Provides
            @JvmStatic
            fun keepScreenOnViewModel(activity: MainActivity, viewModelFactory: MapViewModelFactory) =
                ViewModelProviders.of(activity, viewModelFactory)[SettingViewModel::class.java]
        }
    }
}
