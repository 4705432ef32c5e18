/*
 * Puts a Lazy ConfirmDefaultDevicePresenter into a WizardChildConfirmDefaultDeviceFragment's
 * lazyPresenter field, so the presenter is only created on first get().
 */
package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice;


public final class ConfirmDefaultDeviceMembersInjector {
  public static void injectLazyPresenterProvider(
      WizardChildConfirmDefaultDeviceFragment instance,
      dagger.Lazy<ConfirmDefaultDevicePresenter> lazyPresenterProvider) {
    instance.lazyPresenter = lazyPresenterProvider;
  }
}
