package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice;

import g.c.d_2;

import i.a.a;

/**
 * Each get() builds a fresh WizardChildConfirmDefaultDevicePresenterImpl, and no instance is kept.
 */
public final class WizardChildConfirmDefaultDevicePresenter_Factory implements d_2<WizardChildConfirmDefaultDevicePresenterImpl> {
  private final a<WizardChildConfirmDefaultDeviceView> presenterProvider;

  private final a<ConfirmDefaultDeviceViewModel> settingsProvider;

  /**
   * Both references are stored unchecked, so a null one fails later, in get().
   */
  public WizardChildConfirmDefaultDevicePresenter_Factory(
      a<WizardChildConfirmDefaultDeviceView> presenterProvider,
      a<ConfirmDefaultDeviceViewModel> settingsProvider) {
    this.presenterProvider = presenterProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public WizardChildConfirmDefaultDevicePresenterImpl get() {
    return newInstance(presenterProvider.get(), settingsProvider.get());
  }

  public static WizardChildConfirmDefaultDevicePresenter_Factory create(
      a<WizardChildConfirmDefaultDeviceView> presenterProvider,
      a<ConfirmDefaultDeviceViewModel> settingsProvider) {
    return new WizardChildConfirmDefaultDevicePresenter_Factory(presenterProvider, settingsProvider);
  }

  public static WizardChildConfirmDefaultDevicePresenterImpl newInstance(
      WizardChildConfirmDefaultDeviceView presenter, ConfirmDefaultDeviceViewModel settings) {
    // Arguments are forwarded by position, so they must stay in the constructor's parameter order.
    return new WizardChildConfirmDefaultDevicePresenterImpl(presenter, settings);
  }
}
