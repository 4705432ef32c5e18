package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.MediaServerFragment;
import jp.wellavio.fidata.feature.main.setting.MediaServerView;

public final class SettingMembersFactory implements g.c.d_2<MediaServerView> {
  private final i.a.a<MediaServerFragment> settingProvider;

  public SettingMembersFactory(i.a.a<MediaServerFragment> settingProvider) {
    this.settingProvider = settingProvider;
  }

  public static SettingMembersFactory create(i.a.a<MediaServerFragment> settingProvider) {
    return new SettingMembersFactory(settingProvider);
  }

  /**
   * The fragment must implement MediaServerView, or the cast below throws ClassCastException. The
   * asSettingHost result is discarded.
   */
  public static MediaServerView provide(MediaServerFragment mediaServerFragment) {
    // The fragment itself serves as the view.
    SettingFactories.asSettingHost(mediaServerFragment);
    g.c.h_2.e(mediaServerFragment);
    return (MediaServerView) mediaServerFragment;
  }

  @Override
  public MediaServerView get() {
    // One provider lookup per call; nothing is cached.
    return provide(settingProvider.get());
  }
}
