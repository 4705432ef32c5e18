package jp.wellavio.fidata.feature.main.setting;

import android.app.Application;

import g.c.d_2;

import i.a.a;

import app.preferences.AddingModeRepository;
import app.preferences.BrowseServerStore;
import app.preferences.ContainerStore;
import app.shared.core.data.preferences.ControllerRepository;
import app.preferences.DeviceSelectionRepository;
import app.preferences.DialogNecessityRepository;
import app.preferences.DimmerRepository;
import app.preferences.DimmerSettingsStore;
import app.preferences.FlipViewStore;
import app.preferences.IntPreferenceStore;
import app.preferences.ItemStore;
import app.shared.core.data.preferences.LocalPlaylistRepository;
import app.preferences.LocalPlaylistStore;
import app.preferences.Resettable;
import app.preferences.ScaleRepository;
import app.shared.core.data.preferences.SettingRepository;
import app.preferences.SettingsStore;
import app.preferences.SmartPlaylistRepository;
import app.preferences.SplitBarStore;
import app.preferences.WaitingStore;
import app.core.SchedulerProvider;

import jp.wellavio.fidata.feature.mediaserver.MediaServer;

/**
 * Builds a SettingViewModel from 23 dependencies. Fields, constructor parameters, create
 * parameters, get() arguments and newInstance parameters all appear in the same order, and that
 * order must match the SettingViewModel constructor.
 */
public final class SettingModuleFactory implements d_2<SettingViewModel> {

    /**
     * Fields are final and set once in the constructor. A null argument is stored as given and
     * only fails when get() dereferences it.
     */
    private final a<SettingRepository> settingRepositoryProvider;
    private final a<ItemStore> itemStoreProvider;
    private final a<Application> applicationProvider;
    private final a<SchedulerProvider> schedulerProvider;
    /**
     * settingsStoreProvider and settingRepositoryProvider supply different types, SettingsStore
     * and SettingRepository. Their similar names are easy to swap when editing.
     */
    private final a<SettingsStore> settingsStoreProvider;
    private final a<MediaServer> mediaServerProvider;
    private final a<WaitingStore> waitingStoreProvider;
    private final a<ControllerRepository> controllerRepositoryProvider;
    private final a<DeviceSelectionRepository> deviceSelectionRepositoryProvider;
    private final a<BrowseServerStore> browseServerStoreProvider;
    private final a<ContainerStore> containerStoreProvider;
    private final a<DimmerRepository> dimmerRepositoryProvider;
    private final a<DimmerSettingsStore> dimmerSettingsStoreProvider;
    /**
     * LocalPlaylistRepository and LocalPlaylistStore, and likewise DimmerRepository and
     * DimmerSettingsStore, are separate dependencies with their own slots. Both members of each
     * pair are passed.
     */
    private final a<LocalPlaylistRepository> localPlaylistRepositoryProvider;
    private final a<FlipViewStore> flipViewStoreProvider;
    private final a<DialogNecessityRepository> dialogNecessityRepositoryProvider;
    private final a<AddingModeRepository> addingModeRepositoryProvider;
    private final a<Resettable> resettableProvider;
    private final a<SmartPlaylistRepository> smartPlaylistRepositoryProvider;
    private final a<LocalPlaylistStore> localPlaylistStoreProvider;
    private final a<SplitBarStore> splitBarStoreProvider;
    private final a<ScaleRepository> scaleRepositoryProvider;
    /**
     * IntPreferenceStore is the last parameter everywhere. A dependency appended after it must be
     * appended at the same position in the SettingViewModel constructor.
     */
    private final a<IntPreferenceStore> intPreferenceStoreProvider;

    /**
     * All 23 types are distinct, so putting two arguments in the wrong slots fails to compile
     * unless one type is assignable to the other.
     */
    public SettingModuleFactory(a<SettingRepository> settingRepositoryProvider, a<ItemStore> itemStoreProvider, a<Application> applicationProvider, a<SchedulerProvider> schedulerProvider, a<SettingsStore> settingsStoreProvider, a<MediaServer> mediaServerProvider, a<WaitingStore> waitingStoreProvider, a<ControllerRepository> controllerRepositoryProvider, a<DeviceSelectionRepository> deviceSelectionRepositoryProvider, a<BrowseServerStore> browseServerStoreProvider, a<ContainerStore> containerStoreProvider, a<DimmerRepository> dimmerRepositoryProvider, a<DimmerSettingsStore> dimmerSettingsStoreProvider, a<LocalPlaylistRepository> localPlaylistRepositoryProvider, a<FlipViewStore> flipViewStoreProvider, a<DialogNecessityRepository> dialogNecessityRepositoryProvider, a<AddingModeRepository> addingModeRepositoryProvider, a<Resettable> resettableProvider, a<SmartPlaylistRepository> smartPlaylistRepositoryProvider, a<LocalPlaylistStore> localPlaylistStoreProvider, a<SplitBarStore> splitBarStoreProvider, a<ScaleRepository> scaleRepositoryProvider, a<IntPreferenceStore> intPreferenceStoreProvider) {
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

    @Override
    public SettingViewModel get() {
        // Every field is read on each call, left to right in field order. If any get() throws, the
        // later ones are not read and no SettingViewModel is built. Each call builds a new view
        // model, and nothing here caches it.
        return newInstance(settingRepositoryProvider.get(), itemStoreProvider.get(), applicationProvider.get(), schedulerProvider.get(), settingsStoreProvider.get(), mediaServerProvider.get(), waitingStoreProvider.get(), controllerRepositoryProvider.get(), deviceSelectionRepositoryProvider.get(), browseServerStoreProvider.get(), containerStoreProvider.get(), dimmerRepositoryProvider.get(), dimmerSettingsStoreProvider.get(), localPlaylistRepositoryProvider.get(), flipViewStoreProvider.get(), dialogNecessityRepositoryProvider.get(), addingModeRepositoryProvider.get(), resettableProvider.get(), smartPlaylistRepositoryProvider.get(), localPlaylistStoreProvider.get(), splitBarStoreProvider.get(), scaleRepositoryProvider.get(), intPreferenceStoreProvider.get());
    }

    /**
     * Adding or removing a dependency means changing the fields, the constructor, this method,
     * get() and newInstance together.
     */
    public static SettingModuleFactory create(a<SettingRepository> settingRepositoryProvider, a<ItemStore> itemStoreProvider, a<Application> applicationProvider, a<SchedulerProvider> schedulerProvider, a<SettingsStore> settingsStoreProvider, a<MediaServer> mediaServerProvider, a<WaitingStore> waitingStoreProvider, a<ControllerRepository> controllerRepositoryProvider, a<DeviceSelectionRepository> deviceSelectionRepositoryProvider, a<BrowseServerStore> browseServerStoreProvider, a<ContainerStore> containerStoreProvider, a<DimmerRepository> dimmerRepositoryProvider, a<DimmerSettingsStore> dimmerSettingsStoreProvider, a<LocalPlaylistRepository> localPlaylistRepositoryProvider, a<FlipViewStore> flipViewStoreProvider, a<DialogNecessityRepository> dialogNecessityRepositoryProvider, a<AddingModeRepository> addingModeRepositoryProvider, a<Resettable> resettableProvider, a<SmartPlaylistRepository> smartPlaylistRepositoryProvider, a<LocalPlaylistStore> localPlaylistStoreProvider, a<SplitBarStore> splitBarStoreProvider, a<ScaleRepository> scaleRepositoryProvider, a<IntPreferenceStore> intPreferenceStoreProvider) {
        return new SettingModuleFactory(settingRepositoryProvider, itemStoreProvider, applicationProvider, schedulerProvider, settingsStoreProvider, mediaServerProvider, waitingStoreProvider, controllerRepositoryProvider, deviceSelectionRepositoryProvider, browseServerStoreProvider, containerStoreProvider, dimmerRepositoryProvider, dimmerSettingsStoreProvider, localPlaylistRepositoryProvider, flipViewStoreProvider, dialogNecessityRepositoryProvider, addingModeRepositoryProvider, resettableProvider, smartPlaylistRepositoryProvider, localPlaylistStoreProvider, splitBarStoreProvider, scaleRepositoryProvider, intPreferenceStoreProvider);
    }

    /**
     * These parameters carry the resolved objects even though their names end in Provider.
     * schedulerProviderProvider is the SchedulerProvider instance itself.
     */
    public static SettingViewModel newInstance(SettingRepository settingRepositoryProvider, ItemStore itemStoreProvider, Application applicationProvider, SchedulerProvider schedulerProviderProvider, SettingsStore settingsStoreProvider, MediaServer mediaServerProvider, WaitingStore waitingStoreProvider, ControllerRepository controllerRepositoryProvider, DeviceSelectionRepository deviceSelectionRepositoryProvider, BrowseServerStore browseServerStoreProvider, ContainerStore containerStoreProvider, DimmerRepository dimmerRepositoryProvider, DimmerSettingsStore dimmerSettingsStoreProvider, LocalPlaylistRepository localPlaylistRepositoryProvider, FlipViewStore flipViewStoreProvider, DialogNecessityRepository dialogNecessityRepositoryProvider, AddingModeRepository addingModeRepositoryProvider, Resettable resettableProvider, SmartPlaylistRepository smartPlaylistRepositoryProvider, LocalPlaylistStore localPlaylistStoreProvider, SplitBarStore splitBarStoreProvider, ScaleRepository scaleRepositoryProvider, IntPreferenceStore intPreferenceStoreProvider) {
        // Arguments are forwarded by position, with no null checks or reordering.
        return new SettingViewModel(settingRepositoryProvider, itemStoreProvider, applicationProvider, schedulerProviderProvider, settingsStoreProvider, mediaServerProvider, waitingStoreProvider, controllerRepositoryProvider, deviceSelectionRepositoryProvider, browseServerStoreProvider, containerStoreProvider, dimmerRepositoryProvider, dimmerSettingsStoreProvider, localPlaylistRepositoryProvider, flipViewStoreProvider, dialogNecessityRepositoryProvider, addingModeRepositoryProvider, resettableProvider, smartPlaylistRepositoryProvider, localPlaylistStoreProvider, splitBarStoreProvider, scaleRepositoryProvider, intPreferenceStoreProvider);
    }
}
