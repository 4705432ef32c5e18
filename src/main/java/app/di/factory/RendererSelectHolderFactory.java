/*
 * Exposes a RendererSelectFragment as the RendererSelectView binding. The fragment goes through
 * RendererSelectFragmentViewModels.asRendererSelectFragment, then the same object is returned cast
 * to RendererSelectView.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment;
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectView;

public final class RendererSelectHolderFactory implements Factory<RendererSelectView> {
  private final Provider<RendererSelectFragment> fragmentProvider;

  public RendererSelectHolderFactory(Provider<RendererSelectFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public RendererSelectView get() {
    return provideInstance(fragmentProvider.get());
  }

  public static RendererSelectHolderFactory create(
      Provider<RendererSelectFragment> fragmentProvider) {
    // Holds the provider; the fragment is resolved in get().
    return new RendererSelectHolderFactory(fragmentProvider);
  }

  public static RendererSelectView provideInstance(RendererSelectFragment fragment) {
    // the fragment itself is provided as the view
    RendererSelectFragmentViewModels.asRendererSelectFragment(fragment);
    // A null fragment fails here with NullPointerException, and one that does not implement
    // RendererSelectView fails the cast below with ClassCastException.
    Preconditions.checkNotNull(fragment);
    return (RendererSelectView) fragment;
  }
}
