/*
 * Binds WizardChildSelectServerView to the WizardChildSelectServerFragment itself. get reads the
 * fragment from its provider, and provide returns that object cast to the view type, so the view
 * and the fragment are one instance.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment;
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerView;

public final class SelectServerMembersFactory implements dagger.internal.Factory<WizardChildSelectServerView> {
  private final javax.inject.Provider<WizardChildSelectServerFragment> selectServerProvider;

  public SelectServerMembersFactory(javax.inject.Provider<WizardChildSelectServerFragment> selectServerProvider) {
    this.selectServerProvider = selectServerProvider;
  }

  public static SelectServerMembersFactory create(
      javax.inject.Provider<WizardChildSelectServerFragment> selectServerProvider) {
    return new SelectServerMembersFactory(selectServerProvider);
  }

  public static WizardChildSelectServerView provide(
      WizardChildSelectServerFragment wizardChildSelectServerFragment) {
    // The fragment itself serves as the view.
    SelectServerFactories.asSelectServerHost(wizardChildSelectServerFragment);
    // A null fragment throws NullPointerException here, before the cast. The cast then requires
    // the fragment to implement WizardChildSelectServerView, or it throws ClassCastException.
    dagger.internal.Preconditions.checkNotNull(wizardChildSelectServerFragment);
    return (WizardChildSelectServerView) wizardChildSelectServerFragment;
  }

  @Override
  public WizardChildSelectServerView get() {
    return provide(selectServerProvider.get());
  }
}
