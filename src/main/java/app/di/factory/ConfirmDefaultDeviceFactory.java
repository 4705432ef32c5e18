/*
 * Supplies the WizardChildConfirmDefaultDeviceView for the default-device confirmation wizard
 * step. get() takes the fragment from its provider and returns what
 * ConfirmDefaultDeviceViewModels.castConfirmDefaultDeviceView gives for it. Only that one input is
 * needed, so no view model factory is involved.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment;
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceView;

public final class ConfirmDefaultDeviceFactory implements dagger.internal.Factory<WizardChildConfirmDefaultDeviceView> {
  private final javax.inject.Provider<WizardChildConfirmDefaultDeviceFragment> confirmProvider;

  public ConfirmDefaultDeviceFactory(
      javax.inject.Provider<WizardChildConfirmDefaultDeviceFragment> confirmProvider) {
    this.confirmProvider = confirmProvider;
  }

  @Override
  public WizardChildConfirmDefaultDeviceView get() {
    return proxyProvideConfirmDefaultDevice(confirmProvider.get());
  }

  public static ConfirmDefaultDeviceFactory create(
      javax.inject.Provider<WizardChildConfirmDefaultDeviceFragment> confirmProvider) {
    return new ConfirmDefaultDeviceFactory(confirmProvider);
  }

  /**
   * Static so the same call can run on a fragment already in hand, without the provider.
   */
  public static WizardChildConfirmDefaultDeviceView proxyProvideConfirmDefaultDevice(
      WizardChildConfirmDefaultDeviceFragment fragment) {
    WizardChildConfirmDefaultDeviceView view =
        ConfirmDefaultDeviceViewModels.castConfirmDefaultDeviceView(fragment);
    // A null result fails fast with NullPointerException rather than being returned from get().
    dagger.internal.Preconditions.checkNotNull(view);
    return view;
  }
}
