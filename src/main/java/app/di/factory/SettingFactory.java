/*
 * Supplies the SettingsViewModel for the settings page. On each call, get() resolves the
 * SettingPageFragment and MapViewModelFactory providers and passes both to provide. That method
 * delegates to SettingViewModels.createSettingViewModel and throws a NullPointerException if it
 * gets null back.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.setting.SettingPageFragment;
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel;

public final class SettingFactory implements Factory<SettingsViewModel> {
  /**
   * SettingBinderFactory casts the same fragment type to MainSettingPresenter, while this factory
   * passes it to the view-model helper.
   */
  private final Provider<SettingPageFragment> settingProvider;

  private final Provider<MapViewModelFactory> appComponentProvider;

  public SettingFactory(Provider<SettingPageFragment> settingProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.settingProvider = settingProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public SettingsViewModel get() {
    return provide(settingProvider.get(), appComponentProvider.get());
  }

  /**
   * Equivalent to the constructor; neither provider is resolved here.
   */
  public static SettingFactory create(Provider<SettingPageFragment> settingProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new SettingFactory(settingProvider, appComponentProvider);
  }

  public static SettingsViewModel provide(SettingPageFragment fragment,
      MapViewModelFactory appComponent) {
    SettingsViewModel viewModel = SettingViewModels.createSettingViewModel(fragment, appComponent);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
