package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice;

import g.a;

public final class ConfirmDefaultDeviceMembersInjector {
  public static void injectLazyPresenterProvider(
      WizardChildConfirmDefaultDeviceFragment instance,
      a<ConfirmDefaultDevicePresenter> lazyPresenterProvider) {
    // This is a plain field write, so a second call overwrites the earlier value.
    instance.lazyPresenterProvider = lazyPresenterProvider;
  }
}
