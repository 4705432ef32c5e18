/*
 * Supplies SettingsViewModel by passing the VolumeSettingFragment and MapViewModelFactory from its
 * providers to SettingBinders.obtainSettingModel and returning the non-null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel;
import jp.wellavio.fidata.feature.main.setting.VolumeSettingFragment;

/**
 * Shares its fragment provider type with SettingInjectorFactory; that one returns the fragment
 * itself, while this one returns what obtainSettingModel builds from it.
 */
public final class SettingPresenterFactory implements dagger.internal.Factory<SettingsViewModel> {
  private final javax.inject.Provider<VolumeSettingFragment> settingProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  public SettingPresenterFactory(javax.inject.Provider<VolumeSettingFragment> settingProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.settingProvider = settingProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Resolves both providers and calls obtainSettingModel on every call, caching nothing.
    return proxyObtainSettingModel(settingProvider.get(), viewModelFactoryProvider.get());
  }

  public static SettingPresenterFactory create(
      javax.inject.Provider<VolumeSettingFragment> settingProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new SettingPresenterFactory(settingProvider, viewModelFactoryProvider);
  }

  public static SettingsViewModel proxyObtainSettingModel(VolumeSettingFragment setting,
      MapViewModelFactory viewModelFactory) {
    SettingsViewModel viewModel = SettingBinders.obtainSettingModel(setting, viewModelFactory);
    // NullPointerException if obtainSettingModel returns null.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
