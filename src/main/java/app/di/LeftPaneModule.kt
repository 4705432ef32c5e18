/*
 * Registers the left pane's ViewModels in the ViewModel-keyed map and maps its fragments to
 * dagger-android injector builders. Most ViewModels are bound to themselves. The two that need
 * localized labels are built in the companion, with the labels wrapped in Providers. Fragments
 * lists the contents-list subcomponent, and ContentsList lists the server list, ranking and item
 * list subcomponents beneath it. ServerList and Ranking map those lists' presenter interfaces to
 * their implementations.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.di.factory.ContentsListMembersInjector
import app.di.factory.ContentsListViewModels
import app.di.factory.FilterProviders
import app.di.factory.ItemListContentsSubcomponent
import app.di.factory.MainFeatureInjector
import app.di.factory.RankingContentsFactories
import app.di.factory.RankingContentsSubcomponent
import app.di.factory.ServerListContentsInjector
import app.di.factory.ServerListContentsFragmentViewModels
import app.di.factory.ServerPathMembersInjector
import app.di.factory.ShortcutMembersInjector
import app.preferences.ContainerStore
import app.preferences.PlayerController
import app.preferences.SettingRepository
import app.preferences.ShortcutStore
import app.resource.ResourceUriProvider
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import javax.inject.Provider
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListViewModel2
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NewPlaylistAttentionViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.OpenHomePlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.PlaylistItemAddingViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.AppThemeViewModel2 as RankingThemeViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingContentsViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingPresenter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsPresenter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.AppThemeViewModelImpl as ServerListThemeViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.GridScaleViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerItemDataListViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.shortcut.LeftPaneShortcutViewModel
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutViewModel
import jp.wellavio.fidata.feature.main.leftpanelayout.LeftPaneFragment
import jp.wellavio.fidata.feature.mediaserver.MediaServer

/**
 * The left pane's ViewModels, which MapViewModelFactory makes (the app's graph), and its fragments'
 * injectors (MainActivity's graph, where the fragments' hosts are).
 */
@Module
abstract class LeftPaneModule {

    /**
     * Bound to itself: Dagger constructs ShortcutViewModel and files it under its own class as a
     * ViewModel.
     */
    @Binds @IntoMap @ViewModelKey(ShortcutViewModel::class)
    abstract fun shortcutViewModel(viewModel: ShortcutViewModel): ViewModel

    /**
     * Keyed by the implementation class, so lookups must ask for ServerPathViewModelImpl, not an
     * interface it implements.
     */
    @Binds @IntoMap @ViewModelKey(ServerPathViewModelImpl::class)
    abstract fun serverPathViewModel(viewModel: ServerPathViewModelImpl): ViewModel

    @Binds @IntoMap @ViewModelKey(ContentsListViewModel2::class)
    abstract fun contentsListViewModel(viewModel: ContentsListViewModel2): ViewModel

    /**
     * ServerListThemeViewModel is an import alias for serverlistcontents' AppThemeViewModelImpl.
     * The key is that class, distinct from the other theme ViewModels.
     */
    @Binds @IntoMap @ViewModelKey(ServerListThemeViewModel::class)
    internal abstract fun serverListThemeViewModel(viewModel: ServerListThemeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(GridScaleViewModelImpl::class)
    internal abstract fun gridScaleViewModel(viewModel: GridScaleViewModelImpl): ViewModel

    /**
     * RankingThemeViewModel is an import alias for rankingcontents' AppThemeViewModel2.
     */
    @Binds @IntoMap @ViewModelKey(RankingThemeViewModel::class)
    abstract fun rankingThemeViewModel(viewModel: RankingThemeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(RankingContentsViewModel::class)
    abstract fun rankingContentsViewModel(viewModel: RankingContentsViewModel): ViewModel

    /**
     * These three item-list ViewModels are registered here, not in ItemListModule. Each key may be
     * bound in only one module of a graph, or Dagger reports a duplicate.
     */
    @Binds @IntoMap @ViewModelKey(PlaylistItemAddingViewModel::class)
    abstract fun playlistItemAddingViewModel(viewModel: PlaylistItemAddingViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NewPlaylistAttentionViewModel::class)
    abstract fun newPlaylistAttentionViewModel(viewModel: NewPlaylistAttentionViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(OpenHomePlaylistViewModel::class)
    abstract fun openHomePlaylistViewModel(viewModel: OpenHomePlaylistViewModel): ViewModel

    /**
     * Both providers build their ViewModel by hand and pass strings as javax.inject.Provider
     * lambdas. Each lambda body runs only when the ViewModel calls get(), and again on every call,
     * so the strings are read from app at that moment rather than when this method runs.
     */
    companion object {
        /** The shortcut list's names of the "all" container come from FilterProviders. */
        @Provides @IntoMap @ViewModelKey(LeftPaneShortcutViewModel::class) @JvmStatic
        fun leftPaneShortcutViewModel(
            app: Application,
            fidataControllerRepository: PlayerController,
            containerHierarchyRepository: ContainerStore,
            shortcutRepository: ShortcutStore,
            settingRepository: SettingRepository,
            schedulerProvider: SchedulerProvider
        ): ViewModel = LeftPaneShortcutViewModel(app, fidataControllerRepository, containerHierarchyRepository,
            shortcutRepository, settingRepository, schedulerProvider, Provider { FilterProviders.getFilterOptions(app) })

        /** The two labels come from ServerListContentsFragmentViewModels. */
        @Provides @IntoMap @ViewModelKey(ServerItemDataListViewModelImpl::class) @JvmStatic
        fun serverItemDataListViewModel(
            app: Application,
            fidataControllerRepository: PlayerController,
            mediaServer: MediaServer,
            schedulerProvider: SchedulerProvider,
            resourceUriProvider: ResourceUriProvider
        ): ViewModel = ServerItemDataListViewModelImpl(fidataControllerRepository, mediaServer, schedulerProvider,
            resourceUriProvider, Provider { ServerListContentsFragmentViewModels.localPlaylistLabel(app) },
            Provider { ServerListContentsFragmentViewModels.thisDeviceLabel(app) })
    }

    /** Under MainActivity's graph: the fragments that the left pane hosts. */
    @Module(subcomponents = [ShortcutMembersInjector::class, ServerPathMembersInjector::class, MainFeatureInjector::class,
        ContentsListMembersInjector::class])
    /**
     * Each builder is keyed by the fragment class it injects. Listing the four subcomponents in
     * the annotation is what lets Dagger inject their builders here.
     */
    abstract class Fragments {
        /**
         * LeftPaneFragment's key maps to MainFeatureInjector's builder.
         */
        @Binds @IntoMap @ClassKey(LeftPaneFragment::class)
        abstract fun leftPaneInjector(factory: MainFeatureInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(ContentsListFragment::class)
        abstract fun contentsListInjector(factory: ContentsListMembersInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(ShortcutFragment::class)
        abstract fun shortcutInjector(factory: ShortcutMembersInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(ServerPathFragment::class)
        abstract fun serverPathInjector(factory: ServerPathMembersInjector.Builder): AndroidInjector.Factory<*>
    }

    /** The contents list's graph: its presenter, and the lists it shows, whose presenters call it. */
    @Module(includes = [ContentsListViewModels::class], subcomponents = [ServerListContentsInjector::class, RankingContentsSubcomponent::class,
        ItemListContentsSubcomponent::class])
    /**
     * Holds the contents list's presenter binding plus three more class-keyed builders. The
     * includes attribute pulls ContentsListViewModels' bindings into whichever graph installs this
     * module.
     */
    abstract class ContentsList {
        /**
         * Requests for ContentsListPresenter get a ContentsListPresenterImpl that Dagger
         * constructs. The binding is unscoped, so each request gets a new one unless the class
         * itself carries a scope.
         */
        @Binds
        abstract fun contentsListPresenter(presenter: ContentsListPresenterImpl): ContentsListPresenter

        /**
         * The three list subcomponents listed above are children of whichever graph installs this
         * module, so they inherit its bindings, such as ContentsListPresenter.
         */
        @Binds @IntoMap @ClassKey(ServerListContentsFragment::class)
        abstract fun serverListInjector(factory: ServerListContentsInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(RankingFragment::class)
        abstract fun rankingInjector(factory: RankingContentsSubcomponent.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(ItemListContentsFragment::class)
        abstract fun itemListInjector(factory: ItemListContentsSubcomponent.Builder): AndroidInjector.Factory<*>
    }

    /** The server grid's graph. */
    @Module(includes = [ServerListContentsFragmentViewModels::class])
    abstract class ServerList {
        /**
         * Dagger constructs ServerListContentsPresenterImpl for any request for the server grid's
         * presenter interface.
         */
        @Binds
        internal abstract fun presenter(presenter: ServerListContentsPresenterImpl): ServerListContentsPresenter
    }

    /** The rankings' graph. */
    @Module(includes = [RankingContentsFactories::class])
    abstract class Ranking {
        /**
         * Ranking's presenter binding. RankingContentsFactories, included above, joins the same
         * graph.
         */
        @Binds
        abstract fun presenter(presenter: RankingPresenterImpl): RankingPresenter
    }
}
