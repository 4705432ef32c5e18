/*
 * Gives a SettingPageMagicalFinderDeviceListFragment its Lazy MagicalFinderDialogListener, created
 * only on first get().
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder;


public final class DeviceListMembersInjector {


  public static void injectLazyPresenter(
      SettingPageMagicalFinderDeviceListFragment instance, dagger.Lazy<MagicalFinderDialogListener> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }
}
