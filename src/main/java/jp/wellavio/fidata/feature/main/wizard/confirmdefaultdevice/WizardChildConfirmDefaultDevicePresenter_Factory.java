package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice;



/**
 * Builds WizardChildConfirmDefaultDevicePresenterImpl objects for Dagger from the wizard view and
 * a ConfirmDefaultDeviceViewModel. The stored providers are first read inside get(), which
 * resolves the view and then the view model and passes both to newInstance, so each call returns a
 * new presenter.
 */
public final class WizardChildConfirmDefaultDevicePresenter_Factory implements dagger.internal.Factory<WizardChildConfirmDefaultDevicePresenterImpl> {
  private final javax.inject.Provider<WizardChildConfirmDefaultDeviceView> presenterProvider;

  private final javax.inject.Provider<ConfirmDefaultDeviceViewModel> settingsProvider;

  public WizardChildConfirmDefaultDevicePresenter_Factory(
      javax.inject.Provider<WizardChildConfirmDefaultDeviceView> presenterProvider,
      javax.inject.Provider<ConfirmDefaultDeviceViewModel> settingsProvider) {
    this.presenterProvider = presenterProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public WizardChildConfirmDefaultDevicePresenterImpl get() {
    // The presenterProvider field holds the view provider, so the view is the first constructor
    // argument.
    return newInstance(presenterProvider.get(), settingsProvider.get());
  }

  public static WizardChildConfirmDefaultDevicePresenter_Factory create(
      javax.inject.Provider<WizardChildConfirmDefaultDeviceView> presenterProvider,
      javax.inject.Provider<ConfirmDefaultDeviceViewModel> settingsProvider) {
    return new WizardChildConfirmDefaultDevicePresenter_Factory(presenterProvider, settingsProvider);
  }

  public static WizardChildConfirmDefaultDevicePresenterImpl newInstance(
      WizardChildConfirmDefaultDeviceView presenter, ConfirmDefaultDeviceViewModel settings) {
    // Presenters made here get no providers, only the values passed in.
    return new WizardChildConfirmDefaultDevicePresenterImpl(presenter, settings);
  }
}
