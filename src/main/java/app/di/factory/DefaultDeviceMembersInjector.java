package app.di.factory;

import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment;

/**
 * The fragment type here and in Builder must match, so change both together.
 */
public interface DefaultDeviceMembersInjector extends g.b.b<WizardChildConfirmDefaultDeviceFragment> {
  interface Builder extends g.b.b.a<WizardChildConfirmDefaultDeviceFragment> {}
}
