package jp.wellavio.fidata.feature.main.setting.magicalfinder;

import g.a;

public final class MagicalFinderMembersInjector  {

  public static void injectLazyPresenter(
      DeviceDetailFragment instance, a<DeviceDetailPresenter> lazyPresenter) {
    // This is a direct field write, so calling it again replaces the earlier value.
    instance.lazyPresenter = lazyPresenter;
  }
}
