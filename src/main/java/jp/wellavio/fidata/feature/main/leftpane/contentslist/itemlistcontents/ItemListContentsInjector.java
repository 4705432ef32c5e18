/*
 * Static setters write dependencies straight into fields of an existing ItemListContentsFragment,
 * so those fields must be visible within this package. Each method sets exactly one field and
 * stores the value without a null check. Injection runs on an instance that already exists, so the
 * fragment's constructor cannot rely on these fields.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import dagger.Lazy;

import app.core.SchedulerProvider;

import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager;
import jp.wellavio.fidata.feature.main.MainScreenView;
import jp.wellavio.fidata.feature.main.MainView;

public final class ItemListContentsInjector {

    /**
     * Stores a Dagger Lazy, so the MainView is not created until the fragment first calls get on
     * it.
     */
    public static void injectPageProvider(ItemListContentsFragment instance, Lazy<MainView> lazyMainPresenter) {
        instance.lazyMainPresenter = lazyMainPresenter;
    }


    public static void injectGridListener(ItemListContentsFragment instance, AutoColumnGridLayoutManager.GridConfig autoColumnGridConfig) {
        instance.autoColumnGridConfig = autoColumnGridConfig;
    }

    /**
     * Also lazy, so the ItemListContentsView2 is created only on the fragment's first get.
     */
    public static void injectEventsProvider(ItemListContentsFragment instance, Lazy<ItemListContentsView2> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }

    /**
     * The MainScreenView is stored directly rather than wrapped in Lazy, so it already exists when
     * assigned.
     */
    public static void injectSelectionCallbacks(ItemListContentsFragment instance, MainScreenView mainView) {
        instance.mainView = mainView;
    }

    public static void injectFileEventListener(ItemListContentsFragment instance, SchedulerProvider schedulerProvider) {
        instance.schedulerProvider = schedulerProvider;
    }
}
