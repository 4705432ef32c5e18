package app.di.factory;

import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment;
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerView;

/**
 * Supplies the wizard server-selection fragment as its own WizardChildSelectServerView, with no
 * MapViewModelFactory involved.
 */
public final class SelectServerMembersFactory implements g.c.d_2<WizardChildSelectServerView> {
  private final i.a.a<WizardChildSelectServerFragment> selectServerProvider;

  public SelectServerMembersFactory(i.a.a<WizardChildSelectServerFragment> selectServerProvider) {
    this.selectServerProvider = selectServerProvider;
  }

  public static SelectServerMembersFactory create(
      i.a.a<WizardChildSelectServerFragment> selectServerProvider) {
    return new SelectServerMembersFactory(selectServerProvider);
  }

  /**
   * The fragment must implement WizardChildSelectServerView, or the cast throws
   * ClassCastException. The asSelectServerHost result is ignored.
   */
  public static WizardChildSelectServerView provide(
      WizardChildSelectServerFragment wizardChildSelectServerFragment) {
    // The fragment itself serves as the view.
    SelectServerFactories.asSelectServerHost(wizardChildSelectServerFragment);
    g.c.h_2.e(wizardChildSelectServerFragment);
    return (WizardChildSelectServerView) wizardChildSelectServerFragment;
  }

  @Override
  public WizardChildSelectServerView get() {
    return provide(selectServerProvider.get());
  }
}
