/*
 * Supplies a SettingsViewModel for a LogSettingFragment by passing the fragment and a
 * MapViewModelFactory to SettingFragmentViewModels.settingViewModel. The listener factory for the
 * same fragment hands out the fragment itself, while this one returns whatever settingViewModel
 * builds. get() resolves both providers per call.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.setting.LogSettingFragment;
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel;

public final class SettingPresenterFactory3 implements Factory<SettingsViewModel> {
  private final Provider<LogSettingFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public SettingPresenterFactory3(Provider<LogSettingFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static SettingPresenterFactory3 create(Provider<LogSettingFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Only wraps the providers.
    return new SettingPresenterFactory3(fragmentProvider, viewModelFactoryProvider);
  }

  public static SettingsViewModel provideInstance(LogSettingFragment fragment,
      MapViewModelFactory viewModelFactory) {
    SettingsViewModel viewModel = SettingFragmentViewModels.settingViewModel(fragment, viewModelFactory);
    // Throws NullPointerException here if settingViewModel returns null, so injection fails
    // immediately.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
