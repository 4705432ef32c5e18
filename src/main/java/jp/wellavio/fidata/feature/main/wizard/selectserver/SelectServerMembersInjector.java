/*
 * Puts a Lazy WizardChildSelectServerPresenter into a WizardChildSelectServerFragment, overwriting
 * any existing field value.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver;


public final class SelectServerMembersInjector {

  public static void injectLazyPresenter(
      WizardChildSelectServerFragment instance,
      dagger.Lazy<WizardChildSelectServerPresenter> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }
}
