/*
 * Maps each CD journal fragment class to the builder of its own subcomponent, and each nested
 * presenter module supplies one presenter built from the view, view model and theme bound in that
 * subcomponent. A fragment's injection finds its builder through the class key, and the
 * subcomponent then resolves the presenter from the module it was given. The presenters are
 * unscoped, so each request builds a new one. The nested ViewModels module adds six entries to the
 * ViewModel map, each keyed by a cdjournal class.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.di.factory.CDJournalAlbumMembersInjector
import app.di.factory.CdJournalEntryMembersInjector
import app.di.factory.CdJournalItemMembersInjector
import app.di.factory.CdJournalMembersInjector
import app.di.factory.CdJournalMembersInjector2
import app.di.factory.CdJournalSecondarySubcomponent
import app.preferences.BrowseRepository
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumContract
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumPresenterImpl
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistPresenterImpl
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDataSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailPresenter
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailView
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyPresenterImpl
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalListViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsPresenterImpl
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalPresenter
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalRootPresenterImpl
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalRootView
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryPresenter
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalThemeAnimatable
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalTrackView
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalView
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalViewModel
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyFragmentView
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewCallbacks
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewModelBase
import jp.wellavio.fidata.feature.main.cdjournal.NewsPresenter
import jp.wellavio.fidata.feature.main.cdjournal.NewsView
import jp.wellavio.fidata.feature.main.cdjournal.NewsViewModel
import jp.wellavio.fidata.feature.main.cdjournal.SecondaryCDJournalRootPresenterImpl

/**
 * The CD journal's injectors (the screen, its four tabs and the second panel), children of the main
 * screen's (FeatureMainModule.MainScreenBindings includes this), and its ViewModels made by
 * MapViewModelFactory (FeatureMainModule includes [ViewModels]). Each screen's subcomponent takes
 * its holder module from app/di/factory and one of the presenter modules below.
 */
@Module(subcomponents = [CdJournalItemMembersInjector::class, CDJournalAlbumMembersInjector::class,
    CdJournalMembersInjector2::class, CdJournalEntryMembersInjector::class, CdJournalMembersInjector::class,
    CdJournalSecondarySubcomponent::class])
abstract class CdJournalScreensModule {

    /**
     * A class key must be the exact fragment class passed to injection, so a subclass gets no
     * entry. Fragment-to-builder pairings are set only here: CDJournalFragment uses
     * CdJournalItemMembersInjector's builder.
     */
    @Binds @IntoMap @ClassKey(CDJournalFragment::class)
    abstract fun journalScreen(factory: CdJournalItemMembersInjector.Builder): AndroidInjector.Factory<*>

    /**
     * Each builder must belong to a subcomponent listed in this module's subcomponents, or Dagger
     * cannot bind it; the four tabs follow that pattern.
     */
    @Binds @IntoMap @ClassKey(CDJournalAlbumFragment::class)
    abstract fun albumTab(factory: CDJournalAlbumMembersInjector.Builder): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(CDJournalArtistFragment::class)
    abstract fun artistTab(factory: CdJournalMembersInjector2.Builder): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(CDJournalDiscographyFragment::class)
    abstract fun discographyTab(factory: CdJournalEntryMembersInjector.Builder): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(CDJournalNewsFragment::class)
    abstract fun newsTab(factory: CdJournalMembersInjector.Builder): AndroidInjector.Factory<*>

    /**
     * The second panel's builder type is CdJournalSecondaryBuilder, not a nested Builder as for
     * the other five.
     */
    @Binds @IntoMap @ClassKey(CDJournalSecondaryFragment::class)
    abstract fun secondaryPanel(factory: CdJournalSecondarySubcomponent.CdJournalSecondaryBuilder): AndroidInjector.Factory<*>

    @Module
    object JournalScreen {
        // Needs CDJournalView, CDJournalDetailSource and CDJournalColorSource bound in the
        // subcomponent that includes this module; if one is missing, compilation fails.
        @Provides @JvmStatic
        fun presenter(view: CDJournalView, viewModel: CDJournalDetailSource, theme: CDJournalColorSource): CDJournalPresenter =
            CDJournalRootPresenterImpl(view, viewModel, theme)
    }

    @Module
    object AlbumTab {
        /**
         * Bound as DiscographyFragmentView although it builds CDJournalAlbumPresenterImpl, so
         * callers get it only by asking for DiscographyFragmentView.
         */
        @Provides @JvmStatic
        fun presenter(view: DiscographyViewCallbacks, viewModel: DiscographyViewModelBase,
                      theme: CDJournalColorSource): DiscographyFragmentView =
            CDJournalAlbumPresenterImpl(view, viewModel, theme)
    }

    @Module
    object ArtistTab {
        /**
         * Requests for CDJournalDetailPresenter get CDJournalArtistPresenterImpl, fed by
         * CDJournalTrackView and CDJournalDataSource.
         */
        @Provides @JvmStatic
        fun presenter(view: CDJournalTrackView, viewModel: CDJournalDataSource, theme: CDJournalColorSource): CDJournalDetailPresenter =
            CDJournalArtistPresenterImpl(view, viewModel, theme)
    }

    @Module
    object DiscographyTab {
        /**
         * Requests for CDJournalRootView get CDJournalDiscographyPresenterImpl, whose view model
         * arrives as CDJournalAlbumContract.
         */
        @Provides @JvmStatic
        fun presenter(view: CDJournalDetailView, viewModel: CDJournalAlbumContract, theme: CDJournalColorSource): CDJournalRootView =
            CDJournalDiscographyPresenterImpl(view, viewModel, theme)
    }

    @Module
    object NewsTab {
        /**
         * The news presenter takes NewsView and NewsViewModel under those exact types.
         */
        @Provides @JvmStatic
        fun presenter(view: NewsView, viewModel: NewsViewModel, theme: CDJournalColorSource): NewsPresenter =
            CDJournalNewsPresenterImpl(view, viewModel, theme)
    }

    @Module
    object SecondaryPanel {
        /**
         * The only presenter here with no view model: it takes just the theme and a
         * CDJournalThemeAnimatable view.
         */
        @Provides @JvmStatic
        fun presenter(view: CDJournalThemeAnimatable, theme: CDJournalColorSource): CDJournalSecondaryPresenter =
            SecondaryCDJournalRootPresenterImpl(view, theme)
    }

    /**
     * Included by FeatureMainModule and not by any journal subcomponent, so these entries join the
     * ViewModel map where FeatureMainModule is installed.
     */
    @Module
    object ViewModels {
        /**
         * Keyed by cdjournal.AppThemeViewModel, a separate class and key from the playlist
         * AppThemeViewModel in AppModule.
         */
        @Provides @IntoMap @ViewModelKey(AppThemeViewModel::class) @JvmStatic
        fun theme(app: Application, settingRepository: SettingRepository, selection: MainSelectionStore,
                  schedulerProvider: SchedulerProvider): ViewModel =
            AppThemeViewModel(app, settingRepository, selection, schedulerProvider)

        /**
         * Method names play no part in the binding; only the key does: journal builds
         * CDJournalAlbumViewModel.
         */
        @Provides @IntoMap @ViewModelKey(CDJournalAlbumViewModel::class) @JvmStatic
        fun journal(repository: BrowseRepository, schedulerProvider: SchedulerProvider): ViewModel =
            CDJournalAlbumViewModel(repository, schedulerProvider)

        /**
         * album builds CDJournalDetailViewModel, from the same BrowseRepository and scheduler as
         * its siblings.
         */
        @Provides @IntoMap @ViewModelKey(CDJournalDetailViewModel::class) @JvmStatic
        fun album(repository: BrowseRepository, schedulerProvider: SchedulerProvider): ViewModel =
            CDJournalDetailViewModel(repository, schedulerProvider)

        /**
         * artist builds CDJournalArtistViewModel; each Provider call makes a new one.
         */
        @Provides @IntoMap @ViewModelKey(CDJournalArtistViewModel::class) @JvmStatic
        fun artist(repository: BrowseRepository, schedulerProvider: SchedulerProvider): ViewModel =
            CDJournalArtistViewModel(repository, schedulerProvider)

        /**
         * discography builds CDJournalViewModel.
         */
        @Provides @IntoMap @ViewModelKey(CDJournalViewModel::class) @JvmStatic
        fun discography(repository: BrowseRepository, schedulerProvider: SchedulerProvider): ViewModel =
            CDJournalViewModel(repository, schedulerProvider)

        /**
         * news builds CDJournalListViewModel.
         */
        @Provides @IntoMap @ViewModelKey(CDJournalListViewModel::class) @JvmStatic
        fun news(repository: BrowseRepository, schedulerProvider: SchedulerProvider): ViewModel =
            CDJournalListViewModel(repository, schedulerProvider)
    }
}
