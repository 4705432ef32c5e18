/*
 * Builds ServerListContentsPresenterImpl. Four of its dependencies are resolved eagerly on each
 * get() call. The ContentsListPresenter is passed as a dagger Lazy made from its Provider. Both
 * create() and the constructor only store the Providers; all resolution happens in get().
 * newInstance takes the Lazy rather than a presenter, so direct callers must wrap the value
 * themselves.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenter;

public final class ServerListContentsPresenterFactory implements Factory<ServerListContentsPresenterImpl> {
  /**
   * Kept as a plain Provider because get() wraps it in a Lazy and never calls it directly.
   */
  private final Provider<ContentsListPresenter> contentsListProvider;

  private final Provider<ServerListView> dataSource;

  private final Provider<ServerListProvider> resourceLoader;

  private final Provider<AppThemeViewModel> selector;

  private final Provider<GridScaleViewModel> updater;

  public ServerListContentsPresenterFactory(Provider<ContentsListPresenter> contentsListProvider,
      Provider<ServerListView> dataSource, Provider<ServerListProvider> resourceLoader,
      Provider<AppThemeViewModel> selector, Provider<GridScaleViewModel> updater) {
    this.contentsListProvider = contentsListProvider;
    this.dataSource = dataSource;
    this.resourceLoader = resourceLoader;
    this.selector = selector;
    this.updater = updater;
  }

  public static ServerListContentsPresenterFactory create(
      Provider<ContentsListPresenter> contentsListProvider, Provider<ServerListView> dataSource,
      Provider<ServerListProvider> resourceLoader, Provider<AppThemeViewModel> selector,
      Provider<GridScaleViewModel> updater) {
    return new ServerListContentsPresenterFactory(contentsListProvider, dataSource, resourceLoader, selector, updater);
  }

  /**
   * The first parameter is a Lazy, so this path never resolves the contents list presenter itself.
   */
  public static ServerListContentsPresenterImpl newInstance(
      Lazy<ContentsListPresenter> contentsList, ServerListView dataSource,
      ServerListProvider resourceLoader, AppThemeViewModel selector,
      GridScaleViewModel updater) {
    return new ServerListContentsPresenterImpl(contentsList, dataSource, resourceLoader, selector, updater);
  }

  @Override
  public ServerListContentsPresenterImpl get() {
    // The contents list presenter is wrapped so it is only resolved when first used
    return newInstance(DoubleCheck.lazy(contentsListProvider), dataSource.get(), resourceLoader.get(), selector.get(), updater.get());
  }
}
