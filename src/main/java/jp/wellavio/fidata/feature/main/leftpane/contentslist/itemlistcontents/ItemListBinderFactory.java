/*
 * Dagger factory that builds a RankingContentsProvider from an Android Context and a
 * ResourceUriProvider, resolving both providers anew on every get and passing them positionally to
 * the constructor.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import android.content.Context;

import app.resource.ResourceUriProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListBinderFactory implements Factory<RankingContentsProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<ResourceUriProvider> sourceProvider;

  public ItemListBinderFactory(Provider<Context> contextProvider,
      Provider<ResourceUriProvider> sourceProvider) {
    this.contextProvider = contextProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public RankingContentsProvider get() {
    // Each call creates a separate RankingContentsProvider, because nothing is cached in this
    // factory.
    return newInstance(contextProvider.get(), sourceProvider.get());
  }

  public static ItemListBinderFactory create(Provider<Context> contextProvider,
      Provider<ResourceUriProvider> sourceProvider) {
    return new ItemListBinderFactory(contextProvider, sourceProvider);
  }

  /**
   * Shared construction path for get and for callers that hold the two values directly.
   */
  public static RankingContentsProvider newInstance(Context context, ResourceUriProvider source) {
    return new RankingContentsProvider(context, source);
  }
}
