/*
 * Supplies most of the app's singleton services. Many are small stores, each wrapping a private
 * SharedPreferences file opened by name; some of these also take a Moshi adapter, and the playlist
 * stores are rooted in files under the app's files directory. The rest are media-server, player
 * and file-operation objects. Context is the Application bound in AppComponent and flows into
 * nearly every provider. Dagger orders construction by dependency, for example SettingRepository
 * and SettingsStore before MediaLibrary, and MediaLibrary before MediaServer, and creates each
 * binding once per component. The Moshi built here is shared by every store and API client that
 * takes Moshi.
 */
package app.di

import android.app.Application
import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.adapter.StateHolder
import app.cache.provider.CDRecoApi
import app.cache.provider.FidataFileApi
import app.core.AppSchedulers
import app.core.SchedulerProvider
import app.data.json.DimmerSettings
import app.data.json.DiscoveredFidataJson
import app.json.adapter.ContainerHierarchyEntity
import app.json.adapter.SmartPlaylistSearchConditionEntity
import app.preferences.AddingModeRepository
import app.preferences.AddingModePreferences
import app.preferences.BrowseServerPrefs
import app.preferences.CDJournalRepositoryImpl
import app.preferences.RecoApiImpl
import app.preferences.CdRippingRepository
import app.preferences.CdRippingStore
import app.preferences.CurrentFilePreferences
import app.preferences.CurrentFileRepository
import app.preferences.CurrentFilePrefs
import app.preferences.CurrentFileStore
import app.preferences.DeviceAuthenticator
import app.preferences.DeviceSelectionPreferences
import app.preferences.DeviceSelectionRepository
import app.preferences.DialogNecessityPreferences
import app.preferences.DialogNecessityRepository
import app.preferences.DimmerPreferences
import app.preferences.DimmerRepository
import app.preferences.DimmerSettingsStore
import app.preferences.DiscoveredFidataStore
import app.preferences.EulaPrefs
import app.preferences.EulaStore
import app.preferences.FidataPlayerRepository
import app.preferences.FlipViewPrefStore
import app.preferences.FlipViewStore
import app.preferences.IntPreferenceStore
import app.preferences.ItemPrefs
import app.preferences.ItemStore
import app.preferences.LocalPlayCountStore
import app.preferences.LocalPlaylistRepository
import app.preferences.LocalPlaylistRepository2
import app.preferences.LocalPlaylistStore
import app.preferences.MainSelectionStore
import app.preferences.MediaServerPreferences
import app.preferences.PlayerController
import app.preferences.RankingCategoryPreferences
import app.preferences.RankingCategoryRepository
import app.preferences.Resettable
import app.preferences.ScalePreferences
import app.preferences.ScaleRepository
import app.preferences.SettingRepository
import app.preferences.SettingsStore
import app.preferences.ShortcutRepositoryImpl
import app.preferences.ShortcutStore
import app.preferences.PreferenceReset
import app.preferences.SharedPreferenceSettings
import app.preferences.SmartPlaylistRepository
import app.preferences.PlaylistStoreImpl
import app.preferences.SplitBarPrefStore
import app.preferences.SplitBarStore
import app.preferences.ThemePrefs
import app.preferences.UdnIntStore
import app.preferences.WaitingStore
import app.preferences.WizardDisplayPrefs
import app.preferences.NasDeviceSource
import app.preferences.ContainerHierarchyPrefStore as ContainerHierarchyPrefStoreAlias
import app.resource.AndroidResourceUriProvider
import app.resource.ResourceUriProvider
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.TaskIdAdapter
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.fileoperation.FileOperationManager
import jp.wellavio.fidata.feature.main.rightpane.playlist.SourceAccessor
import jp.wellavio.fidata.feature.main.rightpane.playlist.SourceHolder
import jp.wellavio.fidata.feature.mediaserver.MediaLibrary
import jp.wellavio.fidata.feature.mediaserver.MediaServer
import okhttp3.OkHttpClient
import timber.log.Timber
import java.io.File
import javax.inject.Named
import javax.inject.Singleton

@Module
object ProvidersModule {
    @JvmStatic
    @Provides
    @Singleton
    internal fun provideContext(application: Application) = application as Context

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideLogger(): Timber.Tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Drops all log output
        }
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideSchedulerProvider(): SchedulerProvider {
        // Every SchedulerProvider injection, including the playlist stores and the file operation
        // manager below, shares this one AppSchedulers.
        return AppSchedulers()
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideFidataController(context: Context): DeviceController {
        return DeviceController(context)
    }

    @JvmStatic
    @Provides
    @Named("local_playlist")
    @Singleton
    internal fun provideLocalPlaylistDirectory(context: Context): File {
        // Resolves to filesDir/fidata/local_playlist; File only builds the path, so nothing here
        // creates the directory on disk.
        return File(context.filesDir, listOf("fidata", "local_playlist").joinToString(File.separator))
    }

    @JvmStatic
    @Provides
    @Named("find")
    @Singleton
    internal fun provideFindPlaylistDirectory(@Named("local_playlist") dir: File): File {
        // A child of the local_playlist directory, e.g. filesDir/fidata/local_playlist/find; both
        // LocalPlayCountStore and the smart playlist store receive this same directory.
        return File(dir, "find")
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideLocalPlaylistRepository(
        schedulerProvider: SchedulerProvider,
        @Named("local_playlist") localPlaylistDir: File
    ): LocalPlaylistRepository {
        // The repository gets the parent local_playlist directory, while the two stores below work
        // in its find child.
        return LocalPlaylistRepository2(localPlaylistDir, schedulerProvider)
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideLocalPlaylistIndex(
        schedulerProvider: SchedulerProvider,
        @Named("find") localPlaylistDir: File
    ): LocalPlaylistStore {
        // Bound as LocalPlaylistStore although the class is LocalPlayCountStore, so every
        // LocalPlaylistStore injection receives this instance.
        return LocalPlayCountStore(localPlaylistDir, schedulerProvider)
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideSmartPlaylistRepository(
        context: Context,
        schedulerProvider: SchedulerProvider,
        @Named("find") localPlaylistDir: File,
        moshi: Moshi
    ): SmartPlaylistRepository {
        // List<SmartPlaylistSearchConditionEntity> is erased at runtime, so the element type is
        // passed explicitly through Types.newParameterizedType to obtain a list adapter.
        val adapter = moshi.adapter<List<SmartPlaylistSearchConditionEntity>>(
            Types.newParameterizedType(List::class.java, SmartPlaylistSearchConditionEntity::class.java)
        )
        // The store combines a private preferences file, the find directory and the list adapter;
        // the !! makes graph construction fail with a NullPointerException if the adapter is null.
        return PlaylistStoreImpl(context.getSharedPreferences("SmartPlaylistRepository", Context.MODE_PRIVATE), localPlaylistDir, schedulerProvider, adapter!!)
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideImageLoader(context: Context, okHttpClient: OkHttpClient): ImagePipelineConfig {
        // Images load through the shared OkHttpClient, so they get the same interceptors and
        // 30-second connect and read timeouts as the API clients; downsampling lets the pipeline
        // decode large images at reduced size.
        return OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient).setDownsampleEnabled(
            true
        ).build()
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideDeviceInfo(context: Context): ResourceUriProvider {
        return AndroidResourceUriProvider(context)
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideLocalBroadcastManager(context: Context) = LocalBroadcastManager.getInstance(context)

    @JvmStatic
    @Provides
    @Singleton
    fun provideFidataControlStateManager(
        schedulerProvider: SchedulerProvider,
        fidataController: DeviceController,
        localBroadcastManager: LocalBroadcastManager,
        settingRepository: SettingRepository,
        playlistItemAddingModeRepository: AddingModeRepository
    ): PlayerController {
        // Dagger builds the scheduler, DeviceController, broadcast manager,
        // SharedPreferenceSettings and AddingModePreferences singletons first, and the player
        // repository receives the same instances other injection sites share.
        return FidataPlayerRepository(
            schedulerProvider,
            fidataController,
            localBroadcastManager,
            settingRepository,
            playlistItemAddingModeRepository
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideNewPlaylistAttentionDialogRepository(context: Context): DialogNecessityRepository {
        // Each preferences file is selected by its name string, so changing a name here makes the
        // store start from an empty file and stop reading values saved under the old name.
        return DialogNecessityPreferences(
            context.getSharedPreferences(
                "NewPlaylistAttentionDialogRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideSettingRepository(context: Context): SettingRepository {
        // Opens the SettingRepository file, which provideSettingStore also opens; Android returns
        // the same SharedPreferences object for the same name within a process, so both stores see
        // each other's writes.
        return SharedPreferenceSettings(
            context.getSharedPreferences(
                "SettingRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideSourceAccessor(): SourceAccessor = SourceHolder()

    @JvmStatic
    @Provides
    @Singleton
    fun provideRankingCategoryRepository(context: Context): RankingCategoryRepository {
        return RankingCategoryPreferences(
            context.getSharedPreferences(
                "RankingRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideMediaServerRepository(context: Context): CurrentFileStore {
        // CurrentServerForLeft backs CurrentFileStore and CurrentServerForRight backs
        // CurrentFileRepository; the separate files keep values written through one binding out of
        // the other.
        return CurrentFilePrefs(
            context.getSharedPreferences("CurrentServerForLeft", Context.MODE_PRIVATE)
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideCurrentServerForRightRepository(context: Context): CurrentFileRepository {
        return CurrentFilePreferences(
            context.getSharedPreferences("CurrentServerForRight", Context.MODE_PRIVATE)
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideMusicStoreRepository(context: Context): ItemStore {
        return ItemPrefs(context.getSharedPreferences("MusicStore", Context.MODE_PRIVATE))
    }

    @JvmStatic
    @Provides
    @Singleton
    fun providePlaylistItemAddingModeRepository(context: Context): AddingModeRepository {
        // AddingModePreferences is also a dependency of FidataPlayerRepository, which receives
        // this same instance.
        return AddingModePreferences(
            context.getSharedPreferences(
                "PlaylistItemAddingModeRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideMainFlipViewPositionRepository(context: Context): FlipViewStore {
        return FlipViewPrefStore(
            context.getSharedPreferences(
                "MainFlipViewPosition",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideSettingStore(context: Context): MainSelectionStore {
        // ThemePrefs shares the SettingRepository file with SharedPreferenceSettings, so the keys
        // the two classes write must stay distinct or one overwrites the other.
        return ThemePrefs(
            context.getSharedPreferences(
                "SettingRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideDimmerRepository(context: Context, moshi: Moshi): DimmerRepository {
        // The adapter converts DimmerSettings to and from JSON for storage in the preferences
        // file; unlike the smart playlist and discovered-device stores, no !! is applied to it.
        val adapter = moshi.adapter(DimmerSettings::class.java)
        return DimmerPreferences(
            context.getSharedPreferences(
                "DimmerSettingsRepository",
                Context.MODE_PRIVATE
            ), adapter
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideDiscoveredFidataRepository(
        context: Context,
        moshi: Moshi
    ): DimmerSettingsStore {
        // The binding is by return type, so every DimmerSettingsStore injection receives this
        // DiscoveredFidataStore holding DiscoveredFidataJson.
        val adapter = moshi.adapter<DiscoveredFidataJson>(
            DiscoveredFidataJson::class.java
        )
        return DiscoveredFidataStore(
            context.getSharedPreferences(
                "DiscoveredFidataRepository",
                Context.MODE_PRIVATE
            ),
            adapter!!
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideShortcutRepository(context: Context): ShortcutStore {
        return ShortcutRepositoryImpl(
            context.getSharedPreferences(
                "ShortcutRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideDefaultDeviceRepository(context: Context): DeviceSelectionRepository {
        return DeviceSelectionPreferences(
            context.getSharedPreferences(
                "DefaultDeviceRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideEulaRepository(context: Context): EulaStore {
        return EulaPrefs(
            context.getSharedPreferences(
                "EULA",
                Context.MODE_PRIVATE
            )
        )
    }


    @JvmStatic
    @Provides
    @Singleton
    fun provideShouldShowPlaylistClearingConfirmDialogRepository(context: Context): Resettable {
        // This is the only Resettable binding here, so every Resettable injection operates on the
        // ShouldShowPlaylistClearingConfirmDialogRepository file.
        return PreferenceReset(
            context.getSharedPreferences(
                "ShouldShowPlaylistClearingConfirmDialogRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideMediaLibrary(
        context: Context,
        settingRepository: SettingRepository,
        mediaServerSettingRepository: SettingsStore
    ): MediaLibrary {
        // MediaLibrary needs SettingRepository and SettingsStore, so Dagger builds both preference
        // stores before it.
        return MediaLibrary(context, settingRepository, mediaServerSettingRepository)
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideMediaServerSettingRepository(context: Context): SettingsStore {
        return MediaServerPreferences(
            context.getSharedPreferences(
                "MediaServerSettingRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideMediaServer(
        context: Context, mediaLibrary: MediaLibrary,
        settingRepository: SettingRepository,
        mediaServerSettingRepository: SettingsStore
    ): MediaServer {
        // MediaServer receives the same MediaLibrary singleton and the same two settings objects
        // that MediaLibrary holds.
        return MediaServer(context, mediaLibrary, settingRepository, mediaServerSettingRepository)
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideConfig(): DraweeConfig {
        // Uses all DraweeConfig builder defaults; the !! fails injection if build yields null.
        return DraweeConfig.newBuilder().build()!!
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // Moshi consults builder-added adapters in the order they were added and before its
        // built-in ones, so TaskIdAdapter wins over StateHolder's adapter for any type both
        // handle.
        val moshi = Moshi.Builder()
        moshi.add(TaskIdAdapter())
        moshi.add(StateHolder.get())
        // This instance feeds the JSON-backed preference stores here and the three directly
        // constructed API clients in NetworkModule; the two Retrofit APIs there build their own
        // Moshi.
        return moshi.build()!!
    }

    @JvmStatic
    @Provides
    @Singleton
    internal fun provideFileOperationHandler(
        schedulerProvider: SchedulerProvider,
        fidataFileApi: FidataFileApi
    ) =
        FileOperationManager(schedulerProvider, fidataFileApi)

    @JvmStatic
    @Provides
    @Singleton
    fun provideFileOperationRepository(fidataFileApi: FidataFileApi): app.preferences.FileOperationRepository {
        return app.preferences.FileOperationRepositoryImpl(fidataFileApi)
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideAlreadyDisplayedWizardRepository(context: Context): WaitingStore {
        return WizardDisplayPrefs(
            context.getSharedPreferences(
                "AlreadyDisplayedWizard",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideRenderersRepeatTrackRepository(context: Context): IntPreferenceStore {
        val sp =
            context.getSharedPreferences("RenderersRepeatTrackRepository", Context.MODE_PRIVATE)
        return UdnIntStore(sp)
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideContainerHierarchyRepository(
        context: Context,
        moshi: Moshi
    ): app.preferences.ContainerStore {
        // ContainerHierarchyPrefStoreAlias is the import alias for ContainerHierarchyPrefStore; it
        // gets its own preferences file and a Moshi adapter for ContainerHierarchyEntity, with no
        // !! on the adapter.
        return ContainerHierarchyPrefStoreAlias(
            context.getSharedPreferences(
                "ContainerHierarchyRepository",
                Context.MODE_PRIVATE
            ),
            moshi.adapter(ContainerHierarchyEntity::class.java)
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideTwoPaneSplitViewPositionRepository(context: Context): SplitBarStore {
        return SplitBarPrefStore(
            context.getSharedPreferences(
                "TwoPaneSplitViewPositionRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideAutoColumnGridViewScaleRepository(context: Context): ScaleRepository {
        // The default scale comes from an integer resource, read once when this singleton is
        // built, so a later configuration change does not alter the default this store was given.
        val initialScale = context.resources.getInteger(R.integer.initial_contents_grid_scale)
        return ScalePreferences(
            defaultScale = initialScale,
            preference = context.getSharedPreferences(
                "AutoColumnGridViewScaleRepository",
                Context.MODE_PRIVATE
            )
        )
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideNoOpCache(): app.preferences.BrowseRepository {
        // CDJournalRepositoryImpl is built with no dependencies and serves every BrowseRepository
        // injection.
        return CDJournalRepositoryImpl()
    }

    @JvmStatic
    @Provides
    @Singleton
    fun provideCdRecoRepository(cdRecoApi: CDRecoApi): app.preferences.ServerDiscovery =
        RecoApiImpl(cdRecoApi)

    @JvmStatic
    @Provides
    @Singleton
    fun provideBrowseDeviceRepository(context: Context): app.preferences.BrowseServerStore =
        BrowseServerPrefs(context.getSharedPreferences("BrowseDeviceRepository", Context.MODE_PRIVATE))

    @JvmStatic
    @Provides
    @Singleton
    fun provideCdRippingRepository(context: Context): CdRippingRepository =
        CdRippingStore(context.getSharedPreferences("CDRipping", Context.MODE_PRIVATE))

    @JvmStatic
    @Provides
    @Singleton
    fun provideDefaultStore(context: Context): NasDeviceSource = DeviceAuthenticator()

    @JvmStatic
    @Provides
    @Singleton
    fun provideAppVersion(): String = "1.4.1"

    @JvmStatic
    @Provides
    @Singleton
    fun provideDatabaseVersion(): Int = 51
}
