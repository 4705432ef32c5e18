package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.setting.MediaServerFragment;
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel;

/**
 * Supplies a SettingsViewModel built from a MediaServerFragment. SettingMembersFactory instead
 * returns that fragment cast to MediaServerView.
 */
public final class SettingFactory2 implements g.c.d_2<SettingsViewModel> {
  private final i.a.a<MediaServerFragment> settingProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public SettingFactory2(i.a.a<MediaServerFragment> settingProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.settingProvider = settingProvider;
    this.componentProvider = componentProvider;
  }

  public static SettingFactory2 create(i.a.a<MediaServerFragment> settingProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new SettingFactory2(settingProvider, componentProvider);
  }

  /**
   * Static entry point. The result goes through g.c.h_2.e, and that same reference is returned.
   */
  public static SettingsViewModel provide(MediaServerFragment mediaServerFragment,
      MapViewModelFactory map_) {
    SettingsViewModel viewModel = SettingFactories.createSettingViewModel(mediaServerFragment, map_);
    g.c.h_2.e(viewModel);
    return viewModel;
  }

  @Override
  public SettingsViewModel get() {
    return provide(settingProvider.get(), componentProvider.get());
  }
}
