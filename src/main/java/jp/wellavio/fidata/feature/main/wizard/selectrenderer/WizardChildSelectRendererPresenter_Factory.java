package jp.wellavio.fidata.feature.main.wizard.selectrenderer;

import g.c.d_2;

import i.a.a;

/**
 * Each get() builds a fresh WizardChildSelectRendererPresenterImpl, and no instance is cached.
 */
public final class WizardChildSelectRendererPresenter_Factory implements d_2<WizardChildSelectRendererPresenterImpl> {
  private final a<WizardChildSelectRendererView> rendererProvider;

  private final a<WizardChildSelectRendererViewModel> rendererSettingsProvider;

  /**
   * References are stored unchecked, so a null one fails only once get() calls it.
   */
  public WizardChildSelectRendererPresenter_Factory(
      a<WizardChildSelectRendererView> rendererProvider,
      a<WizardChildSelectRendererViewModel> rendererSettingsProvider) {
    this.rendererProvider = rendererProvider;
    this.rendererSettingsProvider = rendererSettingsProvider;
  }

  @Override
  public WizardChildSelectRendererPresenterImpl get() {
    return newInstance(rendererProvider.get(), rendererSettingsProvider.get());
  }

  public static WizardChildSelectRendererPresenter_Factory create(
      a<WizardChildSelectRendererView> rendererProvider,
      a<WizardChildSelectRendererViewModel> rendererSettingsProvider) {
    return new WizardChildSelectRendererPresenter_Factory(rendererProvider, rendererSettingsProvider);
  }

  public static WizardChildSelectRendererPresenterImpl newInstance(
      WizardChildSelectRendererView renderer, WizardChildSelectRendererViewModel rendererSettings) {
    // Arguments are forwarded by position, so their order must follow the constructor's
    // parameters.
    return new WizardChildSelectRendererPresenterImpl(renderer, rendererSettings);
  }
}
