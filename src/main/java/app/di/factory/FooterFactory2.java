/*
 * Binds the footer fragment itself as FooterView: get() fetches the fragment from its provider,
 * and provide returns that same object under the view type.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.footer.FooterFragment;
import jp.wellavio.fidata.feature.main.footer.FooterView;

public final class FooterFactory2 implements Factory<FooterView> {
  private final Provider<FooterFragment> footerProvider;

  public FooterFactory2(Provider<FooterFragment> footerProvider) {
    this.footerProvider = footerProvider;
  }

  @Override
  public FooterView get() {
    return provide(footerProvider.get());
  }

  public static FooterFactory2 create(Provider<FooterFragment> footerProvider) {
    return new FooterFactory2(footerProvider);
  }

  public static FooterView provide(FooterFragment fragment) {
    FooterViewModels.castFooterFragment(fragment);
    // A null fragment fails here before the cast; the cast would throw a ClassCastException if the
    // fragment did not implement FooterView.
    dagger.internal.Preconditions.checkNotNull(fragment);
    // The fragment itself is bound as the view.
    return (FooterView) fragment;
  }
}
