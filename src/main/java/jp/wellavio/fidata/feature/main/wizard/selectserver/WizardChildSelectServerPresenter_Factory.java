/*
 * Builds WizardChildSelectServerPresenterImpl objects for Dagger from a
 * WizardChildSelectServerView and a SelectServerViewModel. Both providers are held unresolved
 * until get(), which asks the view provider first and the view model provider second, then hands
 * the results to newInstance.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver;



public final class WizardChildSelectServerPresenter_Factory implements dagger.internal.Factory<WizardChildSelectServerPresenterImpl> {
  private final javax.inject.Provider<WizardChildSelectServerView> serverProvider;

  private final javax.inject.Provider<SelectServerViewModel> serverSettingsProvider;

  public WizardChildSelectServerPresenter_Factory(javax.inject.Provider<WizardChildSelectServerView> serverProvider, javax.inject.Provider<SelectServerViewModel> serverSettingsProvider) {
    this.serverProvider = serverProvider;
    this.serverSettingsProvider = serverSettingsProvider;
  }

  @Override
  public WizardChildSelectServerPresenterImpl get() {
    // A separate presenter comes from each call; any reuse of the view or view model depends on
    // how their providers are bound.
    return newInstance(serverProvider.get(), serverSettingsProvider.get());
  }

  public static WizardChildSelectServerPresenter_Factory create(
      javax.inject.Provider<WizardChildSelectServerView> serverProvider,
      javax.inject.Provider<SelectServerViewModel> serverSettingsProvider) {
    return new WizardChildSelectServerPresenter_Factory(serverProvider, serverSettingsProvider);
  }

  public static WizardChildSelectServerPresenterImpl newInstance(
      WizardChildSelectServerView server, SelectServerViewModel serverSettings) {
    return new WizardChildSelectServerPresenterImpl(server, serverSettings);
  }
}
