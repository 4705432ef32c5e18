/*
 * Builds SettingViewModel, which depends on 23 values: types from app.preferences, the Android
 * Application, a SchedulerProvider and the MediaServer. The constructor keeps one provider per
 * dependency. get() resolves all 23 in field order and passes them to newInstance, which calls the
 * SettingViewModel constructor in the same order. Nothing is cached here, so each get() produces a
 * new view model; whether the dependencies behind it are shared depends on the providers.
 */
package jp.wellavio.fidata.feature.main.setting;

import android.app.Application;



import app.preferences.AddingModeRepository;
import app.preferences.BrowseServerStore;
import app.preferences.ContainerStore;
import app.preferences.PlayerController;
import app.preferences.DeviceSelectionRepository;
import app.preferences.DialogNecessityRepository;
import app.preferences.DimmerRepository;
import app.preferences.DimmerSettingsStore;
import app.preferences.FlipViewStore;
import app.preferences.IntPreferenceStore;
import app.preferences.ItemStore;
import app.preferences.LocalPlaylistRepository;
import app.preferences.LocalPlaylistStore;
import app.preferences.Resettable;
import app.preferences.ScaleRepository;
import app.preferences.SettingRepository;
import app.preferences.SettingsStore;
import app.preferences.SmartPlaylistRepository;
import app.preferences.SplitBarStore;
import app.preferences.WaitingStore;
import app.core.SchedulerProvider;

import jp.wellavio.fidata.feature.mediaserver.MediaServer;

public final class SettingModuleFactory implements dagger.internal.Factory<SettingViewModel> {

    /**
     * Each field holds the provider for one constructor argument. All 23 types differ, so a
     * mismatched position is a compile error rather than a silent swap.
     */
    private final javax.inject.Provider<SettingRepository> settingRepositoryProvider;
    private final javax.inject.Provider<ItemStore> itemStoreProvider;
    /**
     * android.app.Application is the only platform type among the dependencies.
     */
    private final javax.inject.Provider<Application> applicationProvider;
    /**
     * The value behind this provider is itself a SchedulerProvider; newInstance receives it under
     * the name schedulerProviderProvider.
     */
    private final javax.inject.Provider<SchedulerProvider> schedulerProvider;
    private final javax.inject.Provider<SettingsStore> settingsStoreProvider;
    /**
     * The MediaServer type comes from the mediaserver feature package, not from app.preferences.
     */
    private final javax.inject.Provider<MediaServer> mediaServerProvider;
    private final javax.inject.Provider<WaitingStore> waitingStoreProvider;
    /**
     * controllerRepositoryProvider supplies a PlayerController, the same type the serverselect
     * factories read from their dataProvider fields.
     */
    private final javax.inject.Provider<PlayerController> controllerRepositoryProvider;
    /**
     * deviceSelectionRepositoryProvider, browseServerStoreProvider and dimmerSettingsStoreProvider
     * carry the same types the serverselectdetail factories take. Whether the instances are
     * actually shared depends on the providers passed in.
     */
    private final javax.inject.Provider<DeviceSelectionRepository> deviceSelectionRepositoryProvider;
    private final javax.inject.Provider<BrowseServerStore> browseServerStoreProvider;
    private final javax.inject.Provider<ContainerStore> containerStoreProvider;
    /**
     * dimmerRepositoryProvider and dimmerSettingsStoreProvider are two separate dependencies,
     * DimmerRepository and DimmerSettingsStore, passed at positions 12 and 13.
     */
    private final javax.inject.Provider<DimmerRepository> dimmerRepositoryProvider;
    private final javax.inject.Provider<DimmerSettingsStore> dimmerSettingsStoreProvider;
    /**
     * LocalPlaylistRepository here and LocalPlaylistStore further down are distinct types, passed
     * at positions 14 and 20 of the argument list.
     */
    private final javax.inject.Provider<LocalPlaylistRepository> localPlaylistRepositoryProvider;
    private final javax.inject.Provider<FlipViewStore> flipViewStoreProvider;
    private final javax.inject.Provider<DialogNecessityRepository> dialogNecessityRepositoryProvider;
    private final javax.inject.Provider<AddingModeRepository> addingModeRepositoryProvider;
    private final javax.inject.Provider<Resettable> resettableProvider;
    private final javax.inject.Provider<SmartPlaylistRepository> smartPlaylistRepositoryProvider;
    private final javax.inject.Provider<LocalPlaylistStore> localPlaylistStoreProvider;
    private final javax.inject.Provider<SplitBarStore> splitBarStoreProvider;
    private final javax.inject.Provider<ScaleRepository> scaleRepositoryProvider;
    /**
     * This is the last field and the last argument everywhere. A new dependency added after it
     * must go in the same final position in the constructor, get(), create and newInstance.
     */
    private final javax.inject.Provider<IntPreferenceStore> intPreferenceStoreProvider;

    /**
     * Only stores the providers and calls none of them, so nothing is built until get(). The
     * parameter order fixes the argument order: settingRepository first, resettable eighteenth,
     * intPreferenceStore twenty-third, the same indices used by get(), create and newInstance.
     */
    public SettingModuleFactory(javax.inject.Provider<SettingRepository> settingRepositoryProvider, javax.inject.Provider<ItemStore> itemStoreProvider, javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<SchedulerProvider> schedulerProvider, javax.inject.Provider<SettingsStore> settingsStoreProvider, javax.inject.Provider<MediaServer> mediaServerProvider, javax.inject.Provider<WaitingStore> waitingStoreProvider, javax.inject.Provider<PlayerController> controllerRepositoryProvider, javax.inject.Provider<DeviceSelectionRepository> deviceSelectionRepositoryProvider, javax.inject.Provider<BrowseServerStore> browseServerStoreProvider, javax.inject.Provider<ContainerStore> containerStoreProvider, javax.inject.Provider<DimmerRepository> dimmerRepositoryProvider, javax.inject.Provider<DimmerSettingsStore> dimmerSettingsStoreProvider, javax.inject.Provider<LocalPlaylistRepository> localPlaylistRepositoryProvider, javax.inject.Provider<FlipViewStore> flipViewStoreProvider, javax.inject.Provider<DialogNecessityRepository> dialogNecessityRepositoryProvider, javax.inject.Provider<AddingModeRepository> addingModeRepositoryProvider, javax.inject.Provider<Resettable> resettableProvider, javax.inject.Provider<SmartPlaylistRepository> smartPlaylistRepositoryProvider, javax.inject.Provider<LocalPlaylistStore> localPlaylistStoreProvider, javax.inject.Provider<SplitBarStore> splitBarStoreProvider, javax.inject.Provider<ScaleRepository> scaleRepositoryProvider, javax.inject.Provider<IntPreferenceStore> intPreferenceStoreProvider) {
        this.settingRepositoryProvider = settingRepositoryProvider;
        this.itemStoreProvider = itemStoreProvider;
        this.applicationProvider = applicationProvider;
        this.schedulerProvider = schedulerProvider;
        this.settingsStoreProvider = settingsStoreProvider;
        this.mediaServerProvider = mediaServerProvider;
        this.waitingStoreProvider = waitingStoreProvider;
        this.controllerRepositoryProvider = controllerRepositoryProvider;
        this.deviceSelectionRepositoryProvider = deviceSelectionRepositoryProvider;
        this.browseServerStoreProvider = browseServerStoreProvider;
        this.containerStoreProvider = containerStoreProvider;
        this.dimmerRepositoryProvider = dimmerRepositoryProvider;
        this.dimmerSettingsStoreProvider = dimmerSettingsStoreProvider;
        this.localPlaylistRepositoryProvider = localPlaylistRepositoryProvider;
        this.flipViewStoreProvider = flipViewStoreProvider;
        this.dialogNecessityRepositoryProvider = dialogNecessityRepositoryProvider;
        this.addingModeRepositoryProvider = addingModeRepositoryProvider;
        this.resettableProvider = resettableProvider;
        this.smartPlaylistRepositoryProvider = smartPlaylistRepositoryProvider;
        this.localPlaylistStoreProvider = localPlaylistStoreProvider;
        this.splitBarStoreProvider = splitBarStoreProvider;
        this.scaleRepositoryProvider = scaleRepositoryProvider;
        this.intPreferenceStoreProvider = intPreferenceStoreProvider;
    }

    /**
     * Resolves every provider once per call, left to right, because Java evaluates arguments in
     * that order: settingRepositoryProvider is queried first and intPreferenceStoreProvider last.
     * If any provider throws, the later ones are not queried and no view model is built.
     */
    @Override
    public SettingViewModel get() {
        return newInstance(settingRepositoryProvider.get(), itemStoreProvider.get(), applicationProvider.get(), schedulerProvider.get(), settingsStoreProvider.get(), mediaServerProvider.get(), waitingStoreProvider.get(), controllerRepositoryProvider.get(), deviceSelectionRepositoryProvider.get(), browseServerStoreProvider.get(), containerStoreProvider.get(), dimmerRepositoryProvider.get(), dimmerSettingsStoreProvider.get(), localPlaylistRepositoryProvider.get(), flipViewStoreProvider.get(), dialogNecessityRepositoryProvider.get(), addingModeRepositoryProvider.get(), resettableProvider.get(), smartPlaylistRepositoryProvider.get(), localPlaylistStoreProvider.get(), splitBarStoreProvider.get(), scaleRepositoryProvider.get(), intPreferenceStoreProvider.get());
    }

    /**
     * Static counterpart of the constructor with the same parameter list; it adds nothing beyond
     * the new.
     */
    public static SettingModuleFactory create(javax.inject.Provider<SettingRepository> settingRepositoryProvider, javax.inject.Provider<ItemStore> itemStoreProvider, javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<SchedulerProvider> schedulerProvider, javax.inject.Provider<SettingsStore> settingsStoreProvider, javax.inject.Provider<MediaServer> mediaServerProvider, javax.inject.Provider<WaitingStore> waitingStoreProvider, javax.inject.Provider<PlayerController> controllerRepositoryProvider, javax.inject.Provider<DeviceSelectionRepository> deviceSelectionRepositoryProvider, javax.inject.Provider<BrowseServerStore> browseServerStoreProvider, javax.inject.Provider<ContainerStore> containerStoreProvider, javax.inject.Provider<DimmerRepository> dimmerRepositoryProvider, javax.inject.Provider<DimmerSettingsStore> dimmerSettingsStoreProvider, javax.inject.Provider<LocalPlaylistRepository> localPlaylistRepositoryProvider, javax.inject.Provider<FlipViewStore> flipViewStoreProvider, javax.inject.Provider<DialogNecessityRepository> dialogNecessityRepositoryProvider, javax.inject.Provider<AddingModeRepository> addingModeRepositoryProvider, javax.inject.Provider<Resettable> resettableProvider, javax.inject.Provider<SmartPlaylistRepository> smartPlaylistRepositoryProvider, javax.inject.Provider<LocalPlaylistStore> localPlaylistStoreProvider, javax.inject.Provider<SplitBarStore> splitBarStoreProvider, javax.inject.Provider<ScaleRepository> scaleRepositoryProvider, javax.inject.Provider<IntPreferenceStore> intPreferenceStoreProvider) {
        return new SettingModuleFactory(settingRepositoryProvider, itemStoreProvider, applicationProvider, schedulerProvider, settingsStoreProvider, mediaServerProvider, waitingStoreProvider, controllerRepositoryProvider, deviceSelectionRepositoryProvider, browseServerStoreProvider, containerStoreProvider, dimmerRepositoryProvider, dimmerSettingsStoreProvider, localPlaylistRepositoryProvider, flipViewStoreProvider, dialogNecessityRepositoryProvider, addingModeRepositoryProvider, resettableProvider, smartPlaylistRepositoryProvider, localPlaylistStoreProvider, splitBarStoreProvider, scaleRepositoryProvider, intPreferenceStoreProvider);
    }

    /**
     * The parameters keep the Provider suffix in their names although they are plain values.
     * Callers holding all 23 values can build a view model here without providers.
     */
    public static SettingViewModel newInstance(SettingRepository settingRepositoryProvider, ItemStore itemStoreProvider, Application applicationProvider, SchedulerProvider schedulerProviderProvider, SettingsStore settingsStoreProvider, MediaServer mediaServerProvider, WaitingStore waitingStoreProvider, PlayerController controllerRepositoryProvider, DeviceSelectionRepository deviceSelectionRepositoryProvider, BrowseServerStore browseServerStoreProvider, ContainerStore containerStoreProvider, DimmerRepository dimmerRepositoryProvider, DimmerSettingsStore dimmerSettingsStoreProvider, LocalPlaylistRepository localPlaylistRepositoryProvider, FlipViewStore flipViewStoreProvider, DialogNecessityRepository dialogNecessityRepositoryProvider, AddingModeRepository addingModeRepositoryProvider, Resettable resettableProvider, SmartPlaylistRepository smartPlaylistRepositoryProvider, LocalPlaylistStore localPlaylistStoreProvider, SplitBarStore splitBarStoreProvider, ScaleRepository scaleRepositoryProvider, IntPreferenceStore intPreferenceStoreProvider) {
        return new SettingViewModel(settingRepositoryProvider, itemStoreProvider, applicationProvider, schedulerProviderProvider, settingsStoreProvider, mediaServerProvider, waitingStoreProvider, controllerRepositoryProvider, deviceSelectionRepositoryProvider, browseServerStoreProvider, containerStoreProvider, dimmerRepositoryProvider, dimmerSettingsStoreProvider, localPlaylistRepositoryProvider, flipViewStoreProvider, dialogNecessityRepositoryProvider, addingModeRepositoryProvider, resettableProvider, smartPlaylistRepositoryProvider, localPlaylistStoreProvider, splitBarStoreProvider, scaleRepositoryProvider, intPreferenceStoreProvider);
    }
}
