/*
 * Dagger factory for AlbumItemFactoryImpl, which needs only a ResourceUriProvider; each get
 * resolves it and returns a new instance.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.resource.ResourceUriProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListStateFactory implements Factory<AlbumItemFactoryImpl> {
  private final Provider<ResourceUriProvider> sourceProvider;

  public ItemListStateFactory(Provider<ResourceUriProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public AlbumItemFactoryImpl get() {
    // No instance is cached here, so each call yields a separate object.
    return newInstance(sourceProvider.get());
  }

  public static ItemListStateFactory create(Provider<ResourceUriProvider> sourceProvider) {
    return new ItemListStateFactory(sourceProvider);
  }

  /**
   * Shared construction path for get and for direct callers.
   */
  public static AlbumItemFactoryImpl newInstance(ResourceUriProvider source) {
    return new AlbumItemFactoryImpl(source);
  }
}
