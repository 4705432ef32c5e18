/*
 * Supplies a SettingsMarker for the about settings screen. get() reads the AboutSettingFragment
 * and then the MapViewModelFactory, and provide() obtains the value from
 * SettingFactory3.createViewModel. SettingModuleFactory uses the same fragment provider type but
 * returns the fragment itself as an AboutView.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment;
import jp.wellavio.fidata.feature.main.setting.SettingsMarker;

public final class SettingPresenterFactory2 implements Factory<SettingsMarker> {
  private final Provider<AboutSettingFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public SettingPresenterFactory2(Provider<AboutSettingFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public SettingsMarker get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static SettingPresenterFactory2 create(Provider<AboutSettingFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new SettingPresenterFactory2(delegateProvider, dependencyProvider);
  }

  public static SettingsMarker provide(AboutSettingFragment delegate, MapViewModelFactory dependency) {
    SettingsMarker marker = SettingFactory3.createViewModel(delegate, dependency);
    // Throws NullPointerException here if createViewModel returns null, so get() never returns
    // null.
    dagger.internal.Preconditions.checkNotNull(marker);
    return marker;
  }
}
