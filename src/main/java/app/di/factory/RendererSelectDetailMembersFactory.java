/*
 * Presents the RendererSelectDetailFragment from its provider as a RendererSelectDetailView. It
 * returns that same object after passing it to RendererSelectDetailFactory.asView and
 * null-checking it.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailView;

public final class RendererSelectDetailMembersFactory implements Factory<RendererSelectDetailView> {
  private final Provider<RendererSelectDetailFragment> delegateProvider;

  public RendererSelectDetailMembersFactory(
      Provider<RendererSelectDetailFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RendererSelectDetailView get() {
    return provide(delegateProvider.get());
  }

  public static RendererSelectDetailMembersFactory create(
      Provider<RendererSelectDetailFragment> delegateProvider) {
    return new RendererSelectDetailMembersFactory(delegateProvider);
  }

  public static RendererSelectDetailView provide(RendererSelectDetailFragment delegate) {
    RendererSelectDetailFactory.asView(delegate);
    // This check runs after asView, so a null fragment is passed to asView before this line
    // rejects it with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(delegate);
    // Throws ClassCastException if the fragment lacks the view interface.
    return (RendererSelectDetailView) delegate;
  }
}
