/*
 * Puts a Lazy presenter into a HelpFragment, which builds it only on first get.
 */
package jp.wellavio.fidata.feature.main.help;

import dagger.Lazy;

public final class HelpMembersInjector {
  public static void injectPresenter(HelpFragment instance,
      Lazy<HelpPresenter> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }
}
