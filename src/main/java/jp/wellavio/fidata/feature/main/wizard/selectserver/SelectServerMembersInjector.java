package jp.wellavio.fidata.feature.main.wizard.selectserver;

import g.a;

public final class SelectServerMembersInjector {

  public static void injectLazyPresenter(
      WizardChildSelectServerFragment instance,
      a<WizardChildSelectServerPresenter> lazyPresenter) {
    // This is a plain field write, so calling it again overwrites the earlier value.
    instance.lazyPresenter = lazyPresenter;
  }
}
