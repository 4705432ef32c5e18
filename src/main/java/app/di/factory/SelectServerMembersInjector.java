package app.di.factory;

import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment;

/**
 * Binds g.b.b to WizardChildSelectServerFragment; Builder must use the same type.
 */
public interface SelectServerMembersInjector extends
    g.b.b<WizardChildSelectServerFragment> {
  interface Builder extends g.b.b.a<WizardChildSelectServerFragment> {}
}
