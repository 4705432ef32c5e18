package jp.wellavio.fidata.feature.main.wizard.selectserver;

import g.c.d_2;

import i.a.a;

/**
 * Each get() builds a fresh WizardChildSelectServerPresenterImpl, and no instance is kept.
 */
public final class WizardChildSelectServerPresenter_Factory implements d_2<WizardChildSelectServerPresenterImpl> {
  private final a<WizardChildSelectServerView> serverProvider;

  private final a<SelectServerViewModel> serverSettingsProvider;

  /**
   * There are no null checks, so a null reference fails only later, inside get().
   */
  public WizardChildSelectServerPresenter_Factory(a<WizardChildSelectServerView> serverProvider, a<SelectServerViewModel> serverSettingsProvider) {
    this.serverProvider = serverProvider;
    this.serverSettingsProvider = serverSettingsProvider;
  }

  @Override
  public WizardChildSelectServerPresenterImpl get() {
    return newInstance(serverProvider.get(), serverSettingsProvider.get());
  }

  public static WizardChildSelectServerPresenter_Factory create(
      a<WizardChildSelectServerView> serverProvider,
      a<SelectServerViewModel> serverSettingsProvider) {
    return new WizardChildSelectServerPresenter_Factory(serverProvider, serverSettingsProvider);
  }

  public static WizardChildSelectServerPresenterImpl newInstance(
      WizardChildSelectServerView server, SelectServerViewModel serverSettings) {
    // Arguments go by position and must match the constructor's parameter order.
    return new WizardChildSelectServerPresenterImpl(server, serverSettings);
  }
}
