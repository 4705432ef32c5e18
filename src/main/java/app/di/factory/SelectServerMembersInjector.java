/*
 * Declares a Dagger subcomponent that injects a WizardChildSelectServerFragment, combining
 * SelectServerFactories with WizardScreensModule.SelectServerPage.
 */
package app.di.factory;

import app.di.WizardScreensModule;

import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment;

/**
 * Binds AndroidInjector to WizardChildSelectServerFragment; Builder must use the same type.
 */
@dagger.Subcomponent(modules = {SelectServerFactories.class, WizardScreensModule.SelectServerPage.class})
public interface SelectServerMembersInjector extends
    dagger.android.AndroidInjector<WizardChildSelectServerFragment> {
  // Each create call builds a subcomponent for one fragment instance.
  @dagger.Subcomponent.Factory
  interface Builder extends dagger.android.AndroidInjector.Factory<WizardChildSelectServerFragment> {}
}
