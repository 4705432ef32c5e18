/*
 * Builds the Dagger subcomponent that injects a WizardChildConfirmDefaultDeviceFragment, combining
 * ConfirmDefaultDeviceViewModels with the confirm-page module of WizardScreensModule.
 */
package app.di.factory;

import app.di.WizardScreensModule;

import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment;

@dagger.Subcomponent(modules = {ConfirmDefaultDeviceViewModels.class, WizardScreensModule.ConfirmPage.class})
public interface DefaultDeviceMembersInjector extends dagger.android.AndroidInjector<WizardChildConfirmDefaultDeviceFragment> {
  @dagger.Subcomponent.Factory
  interface Builder extends dagger.android.AndroidInjector.Factory<WizardChildConfirmDefaultDeviceFragment> {}
}
