package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.di.factory.FilterProviders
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
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListViewModel2
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.AppThemeViewModelImpl as ServerListThemeViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.GridScaleViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerItemDataListViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.shortcut.LeftPaneShortcutViewModel
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutViewModel
import jp.wellavio.fidata.feature.mediaserver.MediaServer

/**
 * The left pane's ViewModels, which MapViewModelFactory makes (the app's graph), and its fragments'
 * injectors (MainActivity's graph, where the fragments' hosts are).
 */
@Module
abstract class LeftPaneModule {

    @Binds @IntoMap @ViewModelKey(ShortcutViewModel::class)
    abstract fun shortcutViewModel(viewModel: ShortcutViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ServerPathViewModelImpl::class)
    abstract fun serverPathViewModel(viewModel: ServerPathViewModelImpl): ViewModel

    @Binds @IntoMap @ViewModelKey(ContentsListViewModel2::class)
    abstract fun contentsListViewModel(viewModel: ContentsListViewModel2): ViewModel

    @Binds @IntoMap @ViewModelKey(ServerListThemeViewModel::class)
    internal abstract fun serverListThemeViewModel(viewModel: ServerListThemeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(GridScaleViewModelImpl::class)
    internal abstract fun gridScaleViewModel(viewModel: GridScaleViewModelImpl): ViewModel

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
    @Module(subcomponents = [ShortcutMembersInjector::class, ServerPathMembersInjector::class])
    abstract class Fragments {
        @Binds @IntoMap @ClassKey(ShortcutFragment::class)
        abstract fun shortcutInjector(factory: ShortcutMembersInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(ServerPathFragment::class)
        abstract fun serverPathInjector(factory: ServerPathMembersInjector.Builder): AndroidInjector.Factory<*>
    }
}
