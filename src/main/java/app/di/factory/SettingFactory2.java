/*
 * Supplies the SettingsViewModel for MediaServerFragment. Each get reads the fragment and the
 * MapViewModelFactory from their providers and passes them to the static provide. provide builds
 * the model through SettingFactories.createSettingViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.setting.MediaServerFragment;
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel;

public final class SettingFactory2 implements dagger.internal.Factory<SettingsViewModel> {
  private final javax.inject.Provider<MediaServerFragment> settingProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public SettingFactory2(javax.inject.Provider<MediaServerFragment> settingProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.settingProvider = settingProvider;
    this.componentProvider = componentProvider;
  }

  public static SettingFactory2 create(javax.inject.Provider<MediaServerFragment> settingProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new SettingFactory2(settingProvider, componentProvider);
  }

  public static SettingsViewModel provide(MediaServerFragment mediaServerFragment,
      MapViewModelFactory map_) {
    SettingsViewModel viewModel = SettingFactories.createSettingViewModel(mediaServerFragment, map_);
    // A null model from SettingFactories stops here with NullPointerException; otherwise the same
    // reference is returned unchanged.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }

  /**
   * Nothing is cached, so repeated calls ask the helper again.
   */
  @Override
  public SettingsViewModel get() {
    return provide(settingProvider.get(), componentProvider.get());
  }
}
