/*
 * Wires the file manager screen into dagger-android. The screen's fragment key maps to its
 * subcomponent builder, and Panes maps the left and right pane fragments to their own builders.
 * Screen, LeftPane and RightPane build each presenter by hand from the view, data and action types
 * their graphs supply. ViewModels puts six ViewModels into a map keyed by ViewModel class. The
 * pane presenters ask a ViewModelProvider backed by MapViewModelFactory for AppThemeViewModel,
 * which ViewModels registers.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import app.cache.provider.FidataFileApi
import app.core.SchedulerProvider
import app.di.factory.FileOperationSubcomponent
import app.di.factory.LeftPaneMembersInjector
import app.di.factory.RightPaneMembersInjector
import app.preferences.CurrentFileRepository
import app.preferences.CurrentFileStore
import app.preferences.DeviceSelectionRepository
import app.preferences.FileOperationRepository
import app.preferences.MainSelectionStore
import app.preferences.PlayerController
import app.preferences.SettingRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import jp.wellavio.fidata.feature.fileoperation.FileOperationManager
import jp.wellavio.fidata.feature.main.fileoperation.AppThemeViewModel
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationPresenterImpl
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationView
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationViewModel
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationViewModel2
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneActions
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneDataSource
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPanePresenterImpl
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneToolbar
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneView
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneViewModel
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneViewModel2
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneController
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneDataSource
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneEvents
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFileOperationViewModel
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPanePresenterImpl
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneView
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneViewModel

/**
 * The file manager: its injector under the main screen, the two panes' injectors under
 * it, the presenters, and its ViewModels in MapViewModelFactory's map.
 */
@Module(subcomponents = [FileOperationSubcomponent::class])
abstract class FileOperationScreenModule {

    /**
     * The map key is the fragment class itself, so a second binding for FileOperationFragment in
     * the same graph would be a duplicate-key error.
     */
    @Binds @IntoMap @ClassKey(FileOperationFragment::class)
    abstract fun fileOperationScreen(factory: FileOperationSubcomponent.Builder): AndroidInjector.Factory<*>

    /** The panes are the screen's child fragments, injected through it. */
    @Module(subcomponents = [LeftPaneMembersInjector::class, RightPaneMembersInjector::class])
    abstract class Panes {
        // The left pane's injector builder, found by the pane fragment's class.
        @Binds @IntoMap @ClassKey(LeftPaneOfFileOperationFragment::class)
        abstract fun leftPane(factory: LeftPaneMembersInjector.Builder): AndroidInjector.Factory<*>

        // Same for the right pane. The two keys differ, so both entries can live in one map.
        @Binds @IntoMap @ClassKey(RightPaneFragment::class)
        abstract fun rightPane(factory: RightPaneMembersInjector.Builder): AndroidInjector.Factory<*>
    }

    /**
     * An object with JvmStatic providers, so Dagger calls them statically and never needs a module
     * instance. LeftPane, RightPane and ViewModels follow the same form.
     */
    @Module
    object Screen {
        /**
         * No scope annotation, so a new FileOperationPresenterImpl is built each time
         * FileOperationView is requested.
         */
        @Provides @JvmStatic
        fun presenter(view: FileItemContracts, theme: FileOperationState, viewModel: FileOperationViewModel2): FileOperationView =
            FileOperationPresenterImpl(view, theme, viewModel)
    }

    @Module
    object LeftPane {
        /**
         * The theme ViewModel comes from this fragment's own ViewModelStore. The first request
         * creates it through viewModelFactory, and later requests against the same store return
         * the stored instance. ViewModelProviders.of throws for a fragment that is not attached,
         * so this can only run once the fragment has a host.
         */
        @Provides @JvmStatic
        fun presenter(fragment: LeftPaneOfFileOperationFragment, view: LeftPaneToolbar, files: LeftPaneDataSource,
                      actions: LeftPaneActions, viewModelFactory: MapViewModelFactory): LeftPaneView =
            LeftPanePresenterImpl(view, files, actions,
                ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModel::class.java])
    }

    @Module
    object RightPane {
        /**
         * Mirrors the left pane. The right pane's AppThemeViewModel lives in the right fragment's
         * store, so the two panes never share one instance.
         */
        @Provides @JvmStatic
        fun presenter(fragment: RightPaneFragment, view: RightPaneView, files: RightPaneDataSource,
                      actions: RightPaneController, viewModelFactory: MapViewModelFactory): RightPaneEvents =
            RightPanePresenterImpl(view, files, actions,
                ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModel::class.java])
    }

    /**
     * Each method adds one map entry keyed by the ViewModel's class. None is scoped, so every call
     * of an entry's provider builds a new ViewModel; reuse comes from the ViewModelStore, not from
     * Dagger.
     */
    @Module
    object ViewModels {
        /**
         * This is the fileoperation package's AppThemeViewModel, not the item list's class of the
         * same simple name, so the two keys do not collide if both modules share a graph.
         */
        @Provides @IntoMap @ViewModelKey(AppThemeViewModel::class) @JvmStatic
        fun theme(app: Application, settingRepository: SettingRepository, selection: MainSelectionStore,
                  schedulerProvider: SchedulerProvider): ViewModel =
            AppThemeViewModel(app, settingRepository, selection, schedulerProvider)

        /**
         * The parameter names pair CurrentFileRepository with the right pane and CurrentFileStore
         * with the left, the same pairing the pane ViewModels below use.
         */
        @Provides @IntoMap @ViewModelKey(FileOperationViewModel::class) @JvmStatic
        fun operation(schedulerProvider: SchedulerProvider, repository: FileOperationRepository, manager: FileOperationManager,
                      app: Application, right: CurrentFileRepository, left: CurrentFileStore): ViewModel =
            FileOperationViewModel(schedulerProvider, repository, manager, app, right, left)

        /**
         * The left pane's listing ViewModel takes the device selection, the player controller, the
         * left current-file store and the file API.
         */
        @Provides @IntoMap @ViewModelKey(LeftPaneViewModel::class) @JvmStatic
        fun leftFiles(devices: DeviceSelectionRepository, controller: PlayerController, left: CurrentFileStore,
                      api: FidataFileApi, repository: FileOperationRepository, schedulerProvider: SchedulerProvider): ViewModel =
            LeftPaneViewModel(devices, controller, left, api, repository, schedulerProvider)

        /**
         * A separate, smaller ViewModel for the left pane's file actions. It takes the same
         * repository and left-store types as leftFiles.
         */
        @Provides @IntoMap @ViewModelKey(LeftPaneViewModel2::class) @JvmStatic
        fun leftActions(repository: FileOperationRepository, left: CurrentFileStore, schedulerProvider: SchedulerProvider): ViewModel =
            LeftPaneViewModel2(repository, left, schedulerProvider)

        /**
         * Right-hand twin of leftFiles, differing only in taking CurrentFileRepository.
         */
        @Provides @IntoMap @ViewModelKey(RightPaneViewModel::class) @JvmStatic
        fun rightFiles(devices: DeviceSelectionRepository, controller: PlayerController, right: CurrentFileRepository,
                       api: FidataFileApi, repository: FileOperationRepository, schedulerProvider: SchedulerProvider): ViewModel =
            RightPaneViewModel(devices, controller, right, api, repository, schedulerProvider)

        /**
         * Right-hand twin of leftActions.
         */
        @Provides @IntoMap @ViewModelKey(RightPaneFileOperationViewModel::class) @JvmStatic
        fun rightActions(repository: FileOperationRepository, right: CurrentFileRepository, schedulerProvider: SchedulerProvider): ViewModel =
            RightPaneFileOperationViewModel(repository, right, schedulerProvider)
    }
}
