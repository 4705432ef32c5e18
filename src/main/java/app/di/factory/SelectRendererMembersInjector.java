package app.di.factory;

import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment;

/**
 * Binds g.b.b to WizardChildSelectRendererFragment; Builder must use the same type.
 */
public interface SelectRendererMembersInjector extends
    g.b.b<WizardChildSelectRendererFragment> {
  interface Builder extends g.b.b.a<WizardChildSelectRendererFragment> {}
}
