/*
 * Supplies the view model for the wizard step that confirms the default device. On each call,
 * get() resolves the WizardChildConfirmDefaultDeviceFragment and the MapViewModelFactory and
 * passes them, fragment first, to provide. That method delegates to
 * ConfirmDefaultDeviceViewModels.createConfirmDefaultDeviceViewModel and checks the result for
 * null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.ConfirmDefaultDeviceViewModel;
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment;

public final class ConfirmDefaultDeviceFactory2 implements Factory<ConfirmDefaultDeviceViewModel> {
  /**
   * Yields the wizard child fragment whose view model is being built; it is read only when get()
   * runs.
   */
  private final Provider<WizardChildConfirmDefaultDeviceFragment> confirmDefaultDeviceProvider;

  private final Provider<MapViewModelFactory> appComponentProvider;

  public ConfirmDefaultDeviceFactory2(
      Provider<WizardChildConfirmDefaultDeviceFragment> confirmDefaultDeviceProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.confirmDefaultDeviceProvider = confirmDefaultDeviceProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public ConfirmDefaultDeviceViewModel get() {
    return provide(confirmDefaultDeviceProvider.get(), appComponentProvider.get());
  }

  /**
   * Works the same as calling the constructor: it stores both providers and calls neither.
   */
  public static ConfirmDefaultDeviceFactory2 create(
      Provider<WizardChildConfirmDefaultDeviceFragment> confirmDefaultDeviceProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new ConfirmDefaultDeviceFactory2(confirmDefaultDeviceProvider, appComponentProvider);
  }

  public static ConfirmDefaultDeviceViewModel provide(
      WizardChildConfirmDefaultDeviceFragment fragment, MapViewModelFactory appComponent) {
    ConfirmDefaultDeviceViewModel viewModel =
        ConfirmDefaultDeviceViewModels.createConfirmDefaultDeviceViewModel(fragment, appComponent);
    // A null result from the helper ends injection here with a NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
