/*
 * Exposes the AboutSettingFragment from its provider as an AboutView. It returns the fragment
 * itself after SettingFactory3.asView is called on it and it passes a null check.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment;
import jp.wellavio.fidata.feature.main.setting.AboutView;

public final class SettingModuleFactory implements Factory<AboutView> {
  private final Provider<AboutSettingFragment> delegateProvider;

  public SettingModuleFactory(Provider<AboutSettingFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public AboutView get() {
    return provide(delegateProvider.get());
  }

  public static SettingModuleFactory create(Provider<AboutSettingFragment> delegateProvider) {
    return new SettingModuleFactory(delegateProvider);
  }

  public static AboutView provide(AboutSettingFragment delegate) {
    SettingFactory3.asView(delegate);
    dagger.internal.Preconditions.checkNotNull(delegate);
    // A fragment that does not implement AboutView fails here with ClassCastException.
    return (AboutView) delegate;
  }
}
