/*
 * Produces WizardChildSelectRendererPresenterImpl objects for Dagger from a
 * WizardChildSelectRendererView and a WizardChildSelectRendererViewModel. The providers are stored
 * and then resolved in that order inside get(), and newInstance passes both values to the
 * presenter's constructor, so every call builds a new presenter.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer;



public final class WizardChildSelectRendererPresenter_Factory implements dagger.internal.Factory<WizardChildSelectRendererPresenterImpl> {
  private final javax.inject.Provider<WizardChildSelectRendererView> rendererProvider;

  private final javax.inject.Provider<WizardChildSelectRendererViewModel> rendererSettingsProvider;

  public WizardChildSelectRendererPresenter_Factory(
      javax.inject.Provider<WizardChildSelectRendererView> rendererProvider,
      javax.inject.Provider<WizardChildSelectRendererViewModel> rendererSettingsProvider) {
    this.rendererProvider = rendererProvider;
    this.rendererSettingsProvider = rendererSettingsProvider;
  }

  @Override
  public WizardChildSelectRendererPresenterImpl get() {
    // If the providers are unscoped, two calls produce presenters that share neither their view
    // nor their view model.
    return newInstance(rendererProvider.get(), rendererSettingsProvider.get());
  }

  public static WizardChildSelectRendererPresenter_Factory create(
      javax.inject.Provider<WizardChildSelectRendererView> rendererProvider,
      javax.inject.Provider<WizardChildSelectRendererViewModel> rendererSettingsProvider) {
    return new WizardChildSelectRendererPresenter_Factory(rendererProvider, rendererSettingsProvider);
  }

  public static WizardChildSelectRendererPresenterImpl newInstance(
      WizardChildSelectRendererView renderer, WizardChildSelectRendererViewModel rendererSettings) {
    // The view comes first and the view model second, in the constructor's order.
    return new WizardChildSelectRendererPresenterImpl(renderer, rendererSettings);
  }
}
