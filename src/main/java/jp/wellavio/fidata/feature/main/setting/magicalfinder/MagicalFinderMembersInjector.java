/*
 * Hands a DeviceDetailFragment its Lazy DeviceDetailPresenter, replacing any value already in the
 * field.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder;


public final class MagicalFinderMembersInjector  {

  public static void injectLazyPresenter(
      DeviceDetailFragment instance, dagger.Lazy<DeviceDetailPresenter> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }
}
