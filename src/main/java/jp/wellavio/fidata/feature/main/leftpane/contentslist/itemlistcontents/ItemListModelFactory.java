/*
 * Dagger factory for DefaultContainerItemProvider, whose only dependency is a ResourceUriProvider
 * that is resolved on each get.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.resource.ResourceUriProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListModelFactory implements Factory<DefaultContainerItemProvider> {
  private final Provider<ResourceUriProvider> sourceProvider;

  public ItemListModelFactory(Provider<ResourceUriProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public DefaultContainerItemProvider get() {
    // Returns a new DefaultContainerItemProvider on every call.
    return newInstance(sourceProvider.get());
  }

  public static ItemListModelFactory create(Provider<ResourceUriProvider> sourceProvider) {
    return new ItemListModelFactory(sourceProvider);
  }

  /**
   * Direct construction path shared with get.
   */
  public static DefaultContainerItemProvider newInstance(ResourceUriProvider source) {
    return new DefaultContainerItemProvider(source);
  }
}
