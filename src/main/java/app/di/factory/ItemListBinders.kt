/*
 * Dagger providers that serve an item list contents fragment's dependencies through narrow
 * interface types, each backed by a concrete view model class. Every provider asks
 * ViewModelProviders for a view model scoped to the fragment. Repeated injections, and a fragment
 * re-created after a configuration change, get the stored instance, which the injected
 * MapViewModelFactory builds on first request. One provider builds its own single-entry factory so
 * it can give the view model the fragment as its view. The last binding returns the fragment
 * itself.
 */
package app.di.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import javax.inject.Provider
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AppThemeViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AutoColumnGridViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContentsListContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContentsMenuViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemCountHolder
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListState
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel2
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NewPlaylistAttentionViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.OpenHomePlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.PlaylistItemAddingViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.UsbTransferViewModel

@Module
abstract class ItemListBinders {

    companion object {

        /**
         * Dagger picks providers by return type, so the letter suffixes only keep the method names
         * apart.
         */
        @Provides
        @JvmStatic
        fun obtainItemListModelA(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): ItemListState {
            // ItemListState is served by AppThemeViewModel, so the injected factory must be able
            // to create that class when the fragment's store has none.
            return ViewModelProviders.of(fragment, viewModelFactory).get(AppThemeViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelB(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): ItemRegistrationContract {
            // ItemRegistrationContract resolves to the fragment-scoped AddItemsViewModel.
            return ViewModelProviders.of(fragment, viewModelFactory).get(AddItemsViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelC(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): ItemCountHolder {
            // ItemCountHolder is served by AutoColumnGridViewModel, shared by everything in this
            // fragment that asks for it.
            return ViewModelProviders.of(fragment, viewModelFactory).get(AutoColumnGridViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelD(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): TransferUsbMenuContract {
            // TransferUsbMenuContract is served by ContentsMenuViewModel.
            return ViewModelProviders.of(fragment, viewModelFactory).get(ContentsMenuViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelE(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): CurrentAddingModeSource {
            // CurrentAddingModeSource is served by PlaylistItemAddingViewModel.
            return ViewModelProviders.of(fragment, viewModelFactory).get(PlaylistItemAddingViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelF(
            fragment: ItemListContentsFragment,
            viewModel: Provider<ItemListViewModel2>
        ): ItemListContentsView {
            // ItemListContentsView is served by ItemListViewModel2 here, not by the fragment. It
            // takes the fragment as its view, so this graph makes it, not the app's. A view model
            // kept over a configuration change is handed the new fragment.
            val viewModelFactory = MapViewModelFactory(mapOf(ItemListViewModel2::class.java to Provider<ViewModel> { viewModel.get() }))
            // A new one-entry factory is made on every injection, but ViewModelProvider asks a
            // factory to create only when the store lacks ItemListViewModel2. The also block runs
            // every time, whether the instance is new or stored.
            return ViewModelProviders.of(fragment, viewModelFactory).get(ItemListViewModel2::class.java).also { it.view = fragment }
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelG(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): ItemListViewModel3 {
            // The ItemListViewModel3 binding is filled from the instance stored under the
            // ItemListViewModel class key in this fragment's store.
            return ViewModelProviders.of(fragment, viewModelFactory).get(ItemListViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelH(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): NecessityDialogViewModel {
            // NecessityDialogViewModel is served by NewPlaylistAttentionViewModel.
            return ViewModelProviders.of(fragment, viewModelFactory).get(NewPlaylistAttentionViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelI(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): AddItemsContract {
            // AddItemsContract is served by OpenHomePlaylistViewModel. It differs from the
            // ItemRegistrationContract binding, which uses AddItemsViewModel.
            return ViewModelProviders.of(fragment, viewModelFactory).get(OpenHomePlaylistViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainItemListModelJ(
            fragment: ItemListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ): ContentsListContract {
            // ContentsListContract is served by UsbTransferViewModel. Like the others, it lives as
            // long as the fragment's ViewModelStore.
            return ViewModelProviders.of(fragment, viewModelFactory).get(UsbTransferViewModel::class.java)
        }

        /**
         * The same method name in sibling modules causes no clash, because each lives in its own
         * companion object and returns a different type.
         */
        @Provides
        @JvmStatic
        fun checkFragment(fragment: ItemListContentsFragment): ItemListView {
            // Binds the fragment itself as ItemListView. No new object is made, so this
            // binding lives exactly as long as the fragment.
            return fragment
        }
    }
}
