/*
 * Supplies ContentsListPresenterImpl objects from a ContentsListView, a ContentsListViewModel and
 * a PlayerController, each drawn from its own Provider. create only wraps the providers. get reads
 * all three on every call and newInstance passes them to the constructor in that order.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.PlayerController;

public final class ContentsListPresenterImplFactory implements Factory<ContentsListPresenterImpl> {
  private final Provider<ContentsListView> viewProvider;

  /**
   * Holds the ContentsListViewModel source, the presenter's second constructor argument.
   */
  private final Provider<ContentsListViewModel> stateProvider;

  /**
   * Holds a PlayerController source despite its name; it is passed third.
   */
  private final Provider<PlayerController> storageProvider;

  public ContentsListPresenterImplFactory(Provider<ContentsListView> viewProvider,
      Provider<ContentsListViewModel> stateProvider, Provider<PlayerController> storageProvider) {
    this.viewProvider = viewProvider;
    this.stateProvider = stateProvider;
    this.storageProvider = storageProvider;
  }

  public static ContentsListPresenterImplFactory create(Provider<ContentsListView> viewProvider,
      Provider<ContentsListViewModel> stateProvider, Provider<PlayerController> storageProvider) {
    return new ContentsListPresenterImplFactory(viewProvider, stateProvider, storageProvider);
  }

  public static ContentsListPresenterImpl newInstance(ContentsListView viewProvider,
      ContentsListViewModel stateProvider, PlayerController storageProvider) {
    return new ContentsListPresenterImpl(viewProvider, stateProvider, storageProvider);
  }

  @Override
  public ContentsListPresenterImpl get() {
    return newInstance(viewProvider.get(), stateProvider.get(), storageProvider.get());
  }
}
