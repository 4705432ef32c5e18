/*
 * Binds the settings page fragment itself as MainSettingPresenter: each get() fetches the
 * fragment, and provide returns that same object after a null check, cast to the presenter type.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.setting.MainSettingPresenter;
import jp.wellavio.fidata.feature.main.setting.SettingPageFragment;

public final class SettingBinderFactory implements Factory<MainSettingPresenter> {
  private final Provider<SettingPageFragment> settingProvider;

  public SettingBinderFactory(Provider<SettingPageFragment> settingProvider) {
    this.settingProvider = settingProvider;
  }

  @Override
  public MainSettingPresenter get() {
    return provide(settingProvider.get());
  }

  public static SettingBinderFactory create(Provider<SettingPageFragment> settingProvider) {
    return new SettingBinderFactory(settingProvider);
  }

  public static MainSettingPresenter provide(SettingPageFragment fragment) {
    SettingViewModels.castSettingView(fragment);
    // A null fragment fails here; a fragment that did not implement MainSettingPresenter would
    // throw a ClassCastException at the cast below.
    dagger.internal.Preconditions.checkNotNull(fragment);
    // The fragment itself is bound as the presenter.
    return (MainSettingPresenter) fragment;
  }
}
