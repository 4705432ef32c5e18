/*
 * Binds the ViewModels of the shared screens into one map keyed by their class and hands that map
 * to a single MapViewModelFactory. Each provider method carries @IntoMap and a ViewModelKey, so
 * Dagger adds a Class-to-Provider<ViewModel> entry instead of exposing the ViewModel type itself.
 * ViewModelKey can annotate only functions, so entries come from provider methods, not from
 * constructors. The providers are unscoped: nothing is built until a Provider in the map is asked
 * for an instance, and each ask builds a new one from bindings made elsewhere. Entries from other
 * modules with the same key type join the same map in a component, so each class may be a key only
 * once.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.preferences.AddingModeRepository
import app.preferences.BrowseRepository
import app.preferences.ContainerStore
import app.preferences.DimmerRepository
import app.preferences.EulaStore
import app.preferences.FileOperationRepository
import app.preferences.FlipViewStore
import app.preferences.IntPreferenceStore
import app.preferences.MainSelectionStore
import app.preferences.PlayerController
import app.preferences.ServerDiscovery
import app.preferences.SettingRepository
import app.preferences.SplitBarStore
import app.preferences.WaitingStore
import dagger.MapKey
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import javax.inject.Provider
import javax.inject.Singleton
import jp.wellavio.fidata.feature.main.CdRecoViewModel
import jp.wellavio.fidata.feature.main.EulaWizardViewModel
import jp.wellavio.fidata.feature.main.FidataControlViewModelImpl
import jp.wellavio.fidata.feature.main.FidataViewModel
import jp.wellavio.fidata.feature.main.FileOperationViewModel
import jp.wellavio.fidata.feature.main.LayoutPatternViewModel
import jp.wellavio.fidata.feature.main.MainFlipViewPositionViewModel
import jp.wellavio.fidata.feature.main.MainViewModel
import jp.wellavio.fidata.feature.main.RepeatTrackViewModel
import jp.wellavio.fidata.feature.main.SettingViewModel
import jp.wellavio.fidata.feature.main.ThemeViewModel
import jp.wellavio.fidata.feature.main.TwoPaneSplitViewModel
import jp.wellavio.fidata.feature.main.footer.FooterStateViewModelImpl
import jp.wellavio.fidata.feature.main.footer.FooterViewModelImpl
import jp.wellavio.fidata.feature.main.player.PlayerViewModel
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerViewModel
import jp.wellavio.fidata.feature.main.largeplayer.AppThemeViewModelImpl as LargePlayerThemeViewModel
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlViewModel
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.PlaylistItemAddingModeViewModel2
import jp.wellavio.fidata.feature.main.rightpane.playlist.AppThemeViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPaneViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistTrackViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel2
import jp.wellavio.fidata.feature.main.rightpane.playlist.SourceAccessor
import kotlin.reflect.KClass

/** The key of a ViewModel in MapViewModelFactory's map: its class. */
@MapKey
@Target(AnnotationTarget.FUNCTION)
annotation class ViewModelKey(val value: KClass<out ViewModel>)

/**
 * App-wide bindings: MapViewModelFactory and the ViewModels it makes. App's own set-up
 * (initImagePipeline, plantLogTree, initStetho) is called when App is injected, with the image
 * pipeline, log tree and initializer bound here and in ProvidersModule.
 */
@Module
object AppModule {

    @JvmStatic
    @Provides
    @Singleton
    fun provideViewModelFactory(
        creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
    ): MapViewModelFactory = MapViewModelFactory(creators)

    /**
     * ThemeViewModel is the only theme ViewModel here that also takes the PlayerController; the
     * AppThemeViewModel and LargePlayerThemeViewModel providers below take the other four
     * arguments without it. Arguments are positional and follow the constructor's order.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(ThemeViewModel::class)
    fun provideThemeViewModel(
        app: Application,
        settingRepository: SettingRepository,
        contextualAppThemeRepository: MainSelectionStore,
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider
    ): ViewModel = ThemeViewModel(app, settingRepository, contextualAppThemeRepository, fidataControllerRepository, schedulerProvider)

    /**
     * MainViewModel and FidataViewModel take the same three bindings in the same order, but they
     * are separate keys and so separate instances.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    fun provideMainViewModel(
        fidataControllerRepository: PlayerController,
        settingRepository: SettingRepository,
        schedulerProvider: SchedulerProvider
    ): ViewModel = MainViewModel(fidataControllerRepository, settingRepository, schedulerProvider)

    /**
     * The map holds this entry only under the implementation class FidataControlViewModelImpl, not
     * under any interface it implements; the same holds for the two footer Impl keys below.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(FidataControlViewModelImpl::class)
    internal fun provideFidataControlViewModel(
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider
    ): ViewModel = FidataControlViewModelImpl(fidataControllerRepository, schedulerProvider)

    /**
     * Besides the controller and the scheduler, it takes ServerDiscovery and BrowseRepository. The
     * parameter names differ from the bound types, and Dagger matches arguments on their types
     * only.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(CdRecoViewModel::class)
    fun provideCdRecoViewModel(
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider,
        cdRecoApiServiceRepository: ServerDiscovery,
        cdJournalRepository: BrowseRepository
    ): ViewModel = CdRecoViewModel(fidataControllerRepository, schedulerProvider, cdRecoApiServiceRepository, cdJournalRepository)

    /**
     * IntPreferenceStore is resolved by type with no qualifier, so whatever single binding of that
     * type the graph holds is what this ViewModel receives.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(RepeatTrackViewModel::class)
    fun provideRepeatTrackViewModel(
        fidataControllerRepository: PlayerController,
        renderersRepeatTrackRepository: IntPreferenceStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = RepeatTrackViewModel(fidataControllerRepository, renderersRepeatTrackRepository, schedulerProvider)

    /**
     * The same inputs as MainViewModel, here in the order FidataViewModel's constructor takes
     * them.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(FidataViewModel::class)
    fun provideFidataViewModel(
        fidataControllerRepository: PlayerController,
        settingRepository: SettingRepository,
        schedulerProvider: SchedulerProvider
    ): ViewModel = FidataViewModel(fidataControllerRepository, settingRepository, schedulerProvider)

    /**
     * Only the file-operation repository and the scheduler; this entry takes no PlayerController.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(FileOperationViewModel::class)
    fun provideFileOperationViewModel(
        fileOperationRepository: FileOperationRepository,
        schedulerProvider: SchedulerProvider
    ): ViewModel = FileOperationViewModel(fileOperationRepository, schedulerProvider)

    /**
     * SplitBarStore here and FlipViewStore in the next entry each feed exactly one ViewModel in
     * this module.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(TwoPaneSplitViewModel::class)
    fun provideTwoPaneSplitViewModel(
        twoPaneSplitViewPositionRepository: SplitBarStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = TwoPaneSplitViewModel(twoPaneSplitViewPositionRepository, schedulerProvider)

    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(MainFlipViewPositionViewModel::class)
    fun provideMainFlipViewPositionViewModel(
        mainFlipViewPositionRepository: FlipViewStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = MainFlipViewPositionViewModel(mainFlipViewPositionRepository, schedulerProvider)

    /**
     * Takes two stores, EulaStore and WaitingStore, in that constructor order, plus the scheduler.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(EulaWizardViewModel::class)
    fun provideEulaWizardViewModel(
        eulaRepository: EulaStore,
        alreadyDisplayedWizardRepository: WaitingStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = EulaWizardViewModel(eulaRepository, alreadyDisplayedWizardRepository, schedulerProvider)

    /**
     * LayoutPatternViewModel and SettingViewModel both depend on SettingRepository; only the first
     * also takes a SchedulerProvider.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(LayoutPatternViewModel::class)
    fun provideLayoutPatternViewModel(
        settingRepository: SettingRepository,
        schedulerProvider: SchedulerProvider
    ): ViewModel = LayoutPatternViewModel(settingRepository, schedulerProvider)

    /**
     * The only provider with a single argument. FeatureMainModule.MainScreenBindings asks the
     * factory for SettingViewModel with MainActivity as the owner, and this entry is what that
     * request reaches.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(SettingViewModel::class)
    fun provideSettingViewModel(settingRepository: SettingRepository): ViewModel = SettingViewModel(settingRepository)

    /**
     * The footer has two keys: this one takes the settings and the selection store, and
     * FooterStateViewModelImpl below takes the PlayerController.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(FooterViewModelImpl::class)
    fun provideFooterViewModel(
        settingRepository: SettingRepository,
        contextualAppThemeRepository: MainSelectionStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = FooterViewModelImpl(settingRepository, contextualAppThemeRepository, schedulerProvider)

    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(FooterStateViewModelImpl::class)
    fun provideFooterStateViewModel(
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider
    ): ViewModel = FooterStateViewModelImpl(fidataControllerRepository, schedulerProvider)

    /**
     * Keyed by rightpane.playlist.AppThemeViewModel. A class with the same simple name in the
     * cdjournal package has its own entry in CdJournalScreensModule, and the two don't collide
     * because the keys are classes, not names.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(AppThemeViewModel::class)
    internal fun providePlaylistThemeViewModel(
        app: Application,
        settingRepository: SettingRepository,
        contextualAppThemeRepository: MainSelectionStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = AppThemeViewModel(app, settingRepository, contextualAppThemeRepository, schedulerProvider)

    /**
     * PlaylistItemAddingModeViewModel2 gets AddingModeRepository and the scheduler only.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(PlaylistItemAddingModeViewModel2::class)
    fun providePlaylistItemAddingModeViewModel(
        playlistItemAddingModeRepository: AddingModeRepository,
        schedulerProvider: SchedulerProvider
    ): ViewModel = PlaylistItemAddingModeViewModel2(playlistItemAddingModeRepository, schedulerProvider)

    /**
     * LargePlayerViewModel and PlayerViewModel are the only entries here that take
     * DimmerRepository.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(LargePlayerViewModel::class)
    fun provideLargePlayerViewModel(
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider,
        settingRepository: SettingRepository,
        dimmerSettingsRepository: DimmerRepository
    ): ViewModel = LargePlayerViewModel(fidataControllerRepository, schedulerProvider, settingRepository, dimmerSettingsRepository)

    /**
     * LargePlayerThemeViewModel is an import alias for largeplayer.AppThemeViewModelImpl, and that
     * class is the key, so it stays distinct from cdripping.AppThemeViewModelImpl in
     * CdRippingScreenModule.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(LargePlayerThemeViewModel::class)
    fun provideLargePlayerThemeViewModel(
        app: Application,
        settingRepository: SettingRepository,
        contextualAppThemeRepository: MainSelectionStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = LargePlayerThemeViewModel(app, settingRepository, contextualAppThemeRepository, schedulerProvider)

    /**
     * Five arguments, like ThemeViewModel's; ServerDiscovery is added to what LargePlayerViewModel
     * takes, and the order follows PlayerViewModel's constructor.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(PlayerViewModel::class)
    fun providePlayerViewModel(
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider,
        cdRecoApiServiceRepository: ServerDiscovery,
        settingRepository: SettingRepository,
        dimmerSettingsRepository: DimmerRepository
    ): ViewModel = PlayerViewModel(fidataControllerRepository, schedulerProvider, cdRecoApiServiceRepository, settingRepository, dimmerSettingsRepository)

    /**
     * ButtonControlViewModel and PlaylistViewModel2 take only the controller and the scheduler, as
     * FidataControlViewModelImpl and FooterStateViewModelImpl do.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(ButtonControlViewModel::class)
    fun provideButtonControlViewModel(
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider
    ): ViewModel = ButtonControlViewModel(fidataControllerRepository, schedulerProvider)

    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(PlaylistViewModel2::class)
    fun providePlaylistViewModel2(
        fidataControllerRepository: PlayerController,
        schedulerProvider: SchedulerProvider
    ): ViewModel = PlaylistViewModel2(fidataControllerRepository, schedulerProvider)

    /**
     * SourceAccessor arrives under the parameter name addedTrackItemCache; Dagger matches it by
     * type alone.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(PlaylistPaneViewModel::class)
    fun providePlaylistPaneViewModel(
        fidataControllerRepository: PlayerController,
        addedTrackItemCache: SourceAccessor,
        schedulerProvider: SchedulerProvider
    ): ViewModel = PlaylistPaneViewModel(fidataControllerRepository, addedTrackItemCache, schedulerProvider)

    /**
     * No other entry in this module takes ContainerStore.
     */
    @JvmStatic
    @Provides
    @IntoMap
    @ViewModelKey(PlaylistTrackViewModel::class)
    internal fun providePlaylistTrackViewModel(
        fidataControllerRepository: PlayerController,
        containerHierarchyRepository: ContainerStore,
        schedulerProvider: SchedulerProvider
    ): ViewModel = PlaylistTrackViewModel(fidataControllerRepository, containerHierarchyRepository, schedulerProvider)
}
