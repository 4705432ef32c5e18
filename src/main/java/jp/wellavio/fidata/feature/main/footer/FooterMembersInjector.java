/*
 * Puts a Lazy presenter into a FooterFragment, which builds it only on first get.
 */
package jp.wellavio.fidata.feature.main.footer;

import dagger.Lazy;

public final class FooterMembersInjector {
  public static void injectPresenter(FooterFragment instance,
      Lazy<FooterPresenter> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }
}
