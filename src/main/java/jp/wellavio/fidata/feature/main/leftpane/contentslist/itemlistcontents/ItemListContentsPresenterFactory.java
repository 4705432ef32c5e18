/*
 * Dagger factory for ItemListContentsPresenterImpl, built from seventeen providers: the
 * application, the ContentsListPresenter and ContentsListContract, several view models and
 * contracts of this package, PlayerController, FidataRpc, RippingApiClient and the
 * SchedulerProvider. The constructor only stores the providers, and get resolves all seventeen in
 * one pass and hands them to newInstance, which forwards them positionally to the presenter's
 * constructor. Nothing is cached, so each get builds a new presenter, while whether its
 * dependencies are shared with other view models depends on each provider's scope.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import android.app.Application;

import app.cache.provider.FidataRpc;
import app.cache.provider.RippingApiClient;
import app.core.SchedulerProvider;
import app.preferences.PlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenter;

public final class ItemListContentsPresenterFactory implements Factory<ItemListContentsPresenterImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<ContentsListPresenter> contentsListProvider;

  private final Provider<ItemListView> sourceProvider;

  private final Provider<ItemListViewModel3> selectionProvider;

  private final Provider<AddItemsContract> sortProvider;

  private final Provider<CurrentAddingModeSource> filterProvider;

  private final Provider<NecessityDialogViewModel> pagerProvider;

  private final Provider<TransferUsbMenuContract> loaderProvider;

  private final Provider<ContentsListContract> menuProvider;

  private final Provider<ItemRegistrationContract> actionProvider;

  private final Provider<ItemListState> cacheProvider;

  private final Provider<ItemCountHolder> stateProvider;

  private final Provider<PlayerController> settingsProvider;

  private final Provider<FidataRpc> storageProvider;

  private final Provider<RippingApiClient> threadProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  private final Provider<ItemListContentsView> resultProvider;

  /**
   * Parameter order here, in create and in newInstance must stay identical, because every call
   * passes providers and values positionally. Adding a dependency means changing all three
   * signatures and the argument list in get.
   */
  public ItemListContentsPresenterFactory(Provider<Application> applicationProvider,
      Provider<ContentsListPresenter> contentsListProvider,
      Provider<ItemListView> sourceProvider,
      Provider<ItemListViewModel3> selectionProvider, Provider<AddItemsContract> sortProvider,
      Provider<CurrentAddingModeSource> filterProvider,
      Provider<NecessityDialogViewModel> pagerProvider,
      Provider<TransferUsbMenuContract> loaderProvider, Provider<ContentsListContract> menuProvider,
      Provider<ItemRegistrationContract> actionProvider,
      Provider<ItemListState> cacheProvider, Provider<ItemCountHolder> stateProvider,
      Provider<PlayerController> settingsProvider, Provider<FidataRpc> storageProvider,
      Provider<RippingApiClient> threadProvider, Provider<SchedulerProvider> eventBusProvider,
      Provider<ItemListContentsView> resultProvider) {
    this.applicationProvider = applicationProvider;
    this.contentsListProvider = contentsListProvider;
    this.sourceProvider = sourceProvider;
    this.selectionProvider = selectionProvider;
    this.sortProvider = sortProvider;
    this.filterProvider = filterProvider;
    this.pagerProvider = pagerProvider;
    this.loaderProvider = loaderProvider;
    this.menuProvider = menuProvider;
    this.actionProvider = actionProvider;
    this.cacheProvider = cacheProvider;
    this.stateProvider = stateProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.threadProvider = threadProvider;
    this.eventBusProvider = eventBusProvider;
    this.resultProvider = resultProvider;
  }

  @Override
  public ItemListContentsPresenterImpl get() {
    // Arguments are evaluated left to right, so the providers resolve in declaration order,
    // application first and result last. If any get throws, later providers are not asked and no
    // presenter is created; otherwise each call yields a new presenter.
    return newInstance(applicationProvider.get(), contentsListProvider.get(), sourceProvider.get(), selectionProvider.get(), sortProvider.get(), filterProvider.get(), pagerProvider.get(), loaderProvider.get(), menuProvider.get(), actionProvider.get(), cacheProvider.get(), stateProvider.get(), settingsProvider.get(), storageProvider.get(), threadProvider.get(), eventBusProvider.get(), resultProvider.get());
  }

  /**
   * Static entry point used in place of the constructor. It only wraps the providers and resolves
   * none of them, so no dependency is created until get runs.
   */
  public static ItemListContentsPresenterFactory create(
      Provider<Application> applicationProvider,
      Provider<ContentsListPresenter> contentsListProvider,
      Provider<ItemListView> sourceProvider,
      Provider<ItemListViewModel3> selectionProvider, Provider<AddItemsContract> sortProvider,
      Provider<CurrentAddingModeSource> filterProvider,
      Provider<NecessityDialogViewModel> pagerProvider,
      Provider<TransferUsbMenuContract> loaderProvider, Provider<ContentsListContract> menuProvider,
      Provider<ItemRegistrationContract> actionProvider,
      Provider<ItemListState> cacheProvider, Provider<ItemCountHolder> stateProvider,
      Provider<PlayerController> settingsProvider, Provider<FidataRpc> storageProvider,
      Provider<RippingApiClient> threadProvider, Provider<SchedulerProvider> eventBusProvider,
      Provider<ItemListContentsView> resultProvider) {
    return new ItemListContentsPresenterFactory(applicationProvider, contentsListProvider, sourceProvider, selectionProvider, sortProvider, filterProvider, pagerProvider, loaderProvider, menuProvider, actionProvider, cacheProvider, stateProvider, settingsProvider, storageProvider, threadProvider, eventBusProvider, resultProvider);
  }

  /**
   * Builds the presenter from values that are already resolved, letting callers bypass providers,
   * and get delegates here so both routes share one constructor call. No argument is checked for
   * null in this method.
   */
  public static ItemListContentsPresenterImpl newInstance(Application application,
      ContentsListPresenter contentsList, ItemListView source,
      ItemListViewModel3 selection, AddItemsContract sort, CurrentAddingModeSource filter,
      NecessityDialogViewModel pager, TransferUsbMenuContract loader, ContentsListContract menu,
      ItemRegistrationContract action,
      ItemListState cache, ItemCountHolder state, PlayerController settings,
      FidataRpc storage, RippingApiClient thread, SchedulerProvider eventBus,
      ItemListContentsView result) {
    return new ItemListContentsPresenterImpl(application, contentsList, source, selection, sort, filter, pager, loader, menu, action, cache, state, settings, storage, thread, eventBus, result);
  }
}
