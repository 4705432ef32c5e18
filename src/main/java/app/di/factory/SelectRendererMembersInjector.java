/*
 * Declares a Dagger subcomponent that injects a WizardChildSelectRendererFragment, combining
 * WizardSelectRendererFactories with WizardScreensModule.SelectRendererPage.
 */
package app.di.factory;

import app.di.WizardScreensModule;

import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment;

/**
 * Binds AndroidInjector to WizardChildSelectRendererFragment; Builder must use the same type.
 */
@dagger.Subcomponent(modules = {WizardSelectRendererFactories.class, WizardScreensModule.SelectRendererPage.class})
public interface SelectRendererMembersInjector extends
    dagger.android.AndroidInjector<WizardChildSelectRendererFragment> {
  // One create call yields a subcomponent tied to a single fragment instance.
  @dagger.Subcomponent.Factory
  interface Builder extends dagger.android.AndroidInjector.Factory<WizardChildSelectRendererFragment> {}
}
