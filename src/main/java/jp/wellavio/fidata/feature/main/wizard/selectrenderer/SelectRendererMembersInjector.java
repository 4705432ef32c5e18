/*
 * Stores the Lazy WizardChildSelectRendererPresenter on a WizardChildSelectRendererFragment,
 * replacing any earlier value.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer;


public final class SelectRendererMembersInjector {
  public static void injectPresenterProvider(
      WizardChildSelectRendererFragment instance,
      dagger.Lazy<WizardChildSelectRendererPresenter> presenterProvider) {
    instance.lazyPresenter = presenterProvider;
  }
}
