/*
 * Puts the item list's six ViewModels into the ViewModel-keyed map by binding each concrete class
 * to ViewModel. It also supplies the item factories and one download queue through static
 * providers. Screen is a separate module that maps the list's presenter interface onto its
 * implementation.
 */
package app.di

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import app.preferences.SettingRepository
import app.resource.ResourceUriProvider
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import javax.inject.Singleton
import jp.wellavio.fidata.feature.fileoperation.DownloadQueue
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AlbumItemFactory
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AlbumItemFactoryImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AppThemeViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AutoColumnGridViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContainerItemProvider
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContentsMenuViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.DefaultContainerItemProvider
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsHolder
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsView2
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.RankingContentsProvider
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.UsbTransferViewModel

/**
 * The item list's ViewModels, which MapViewModelFactory makes (the app's graph; FeatureMainModule
 * includes this), the item data factories they take, and the download queue. ItemListViewModel2
 * takes the list's view, so the list's own graph ([Screen]) makes it.
 */
@Module
abstract class ItemListModule {

    /**
     * Binding a class to itself as ViewModel needs Dagger to know how to build AddItemsViewModel.
     * Dagger then stores it under its own class key.
     */
    @Binds @IntoMap @ViewModelKey(AddItemsViewModel::class)
    abstract fun addItemsViewModel(viewModel: AddItemsViewModel): ViewModel

    /**
     * This is the itemlistcontents package's AppThemeViewModel, a different key from the
     * fileoperation package's class.
     */
    @Binds @IntoMap @ViewModelKey(AppThemeViewModel::class)
    abstract fun appThemeViewModel(viewModel: AppThemeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(AutoColumnGridViewModel::class)
    abstract fun gridViewModel(viewModel: AutoColumnGridViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ContentsMenuViewModel::class)
    abstract fun menuViewModel(viewModel: ContentsMenuViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ItemListViewModel::class)
    abstract fun itemListViewModel(viewModel: ItemListViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(UsbTransferViewModel::class)
    abstract fun usbTransferViewModel(viewModel: UsbTransferViewModel): ViewModel

    /**
     * The module is abstract, so its Provides methods must be static; the companion with JvmStatic
     * lets Dagger call them without an instance.
     */
    companion object {
        /**
         * Unscoped, so each injection point gets a new DefaultContainerItemProvider.
         */
        @Provides @JvmStatic
        fun containerItems(resourceUriProvider: ResourceUriProvider): ContainerItemProvider =
            DefaultContainerItemProvider(resourceUriProvider)

        @Provides @JvmStatic
        fun albumItems(resourceUriProvider: ResourceUriProvider): AlbumItemFactory = AlbumItemFactoryImpl(resourceUriProvider)

        /**
         * Ranking items are exposed as the general ItemListContentsHolder type, so any request for
         * a holder in this graph gets the ranking one.
         */
        @Provides @JvmStatic
        fun rankingItems(app: Application, resourceUriProvider: ResourceUriProvider): ItemListContentsHolder =
            RankingContentsProvider(app, resourceUriProvider)

        /**
         * Singleton-scoped: the first request builds the queue, and every later request in the
         * same component gets that one instance. The component that installs this module must
         * carry the Singleton scope. The cast only widens Application to Context.
         */
        @Provides @Singleton @JvmStatic
        fun downloadQueue(app: Application, settingRepository: SettingRepository): DownloadQueue =
            DownloadQueue(app as Context, settingRepository)
    }

    /** The item list's graph (ItemListContentsSubcomponent): its presenter. */
    @Module
    abstract class Screen {
        /**
         * Requests for ItemListContentsView2 in the list's graph get an
         * ItemListContentsPresenterImpl, which Dagger constructs itself.
         */
        @Binds
        abstract fun presenter(presenter: ItemListContentsPresenterImpl): ItemListContentsView2
    }
}
