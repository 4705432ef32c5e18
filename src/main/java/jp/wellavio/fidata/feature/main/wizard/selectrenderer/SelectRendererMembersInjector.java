package jp.wellavio.fidata.feature.main.wizard.selectrenderer;

import g.a;

public final class SelectRendererMembersInjector {
  public static void injectPresenterProvider(
      WizardChildSelectRendererFragment instance,
      a<WizardChildSelectRendererPresenter> presenterProvider) {
    // This is a direct field write, so a later call replaces the earlier value.
    instance.presenterProvider = presenterProvider;
  }
}
