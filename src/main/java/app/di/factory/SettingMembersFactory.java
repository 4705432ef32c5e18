/*
 * Binds MediaServerView to the MediaServerFragment itself. get reads the fragment from its
 * provider, and provide returns that same object cast to MediaServerView.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.MediaServerFragment;
import jp.wellavio.fidata.feature.main.setting.MediaServerView;

public final class SettingMembersFactory implements dagger.internal.Factory<MediaServerView> {
  private final javax.inject.Provider<MediaServerFragment> settingProvider;

  public SettingMembersFactory(javax.inject.Provider<MediaServerFragment> settingProvider) {
    this.settingProvider = settingProvider;
  }

  public static SettingMembersFactory create(javax.inject.Provider<MediaServerFragment> settingProvider) {
    return new SettingMembersFactory(settingProvider);
  }

  public static MediaServerView provide(MediaServerFragment mediaServerFragment) {
    // The fragment itself serves as the view.
    SettingFactories.asSettingHost(mediaServerFragment);
    // A null fragment throws NullPointerException before the cast. The cast needs
    // MediaServerFragment to implement MediaServerView, or it throws ClassCastException.
    dagger.internal.Preconditions.checkNotNull(mediaServerFragment);
    return (MediaServerView) mediaServerFragment;
  }

  @Override
  public MediaServerView get() {
    return provide(settingProvider.get());
  }
}
