/*
 * Supplies ServerListContentsFragment's dependencies: the fragment as ServerListView, three
 * ViewModels from its ViewModelStore typed by interface, and two localized labels read from string
 * resources. All the ViewModel providers pass the same fragment and MapViewModelFactory, so each
 * ViewModel class gets one instance per fragment store.
 */
package app.di.factory

import android.content.Context
import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.AppThemeViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.AppThemeViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.GridScaleViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.GridScaleViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerItemDataListViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListView

@Module
abstract class ServerListContentsFragmentViewModels {

    companion object {
        @Provides @JvmStatic fun asServerListContentsFragment(fragment: ServerListContentsFragment): ServerListView = fragment

        /**
         * Returns the stored AppThemeViewModelImpl or has the factory create one, and callers see
         * only the AppThemeViewModel interface.
         */
        @Provides @JvmStatic fun serverContentsViewModel(
            fragment: ServerListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModelImpl::class.java] as AppThemeViewModel

        @Provides @JvmStatic fun serverDetailViewModel(
            fragment: ServerListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[GridScaleViewModelImpl::class.java] as GridScaleViewModel

        @Provides @JvmStatic fun serverListViewModel(
            fragment: ServerListContentsFragment,
            viewModelFactory: MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[ServerItemDataListViewModelImpl::class.java] as ServerListProvider

        /**
         * The label is looked up from the given Context at call time, so the text follows that
         * context's locale. The provider is unscoped and reads the resource again on each request.
         */
        @Provides @JvmStatic fun localPlaylistLabel(
            context: Context
        ): String = context.getString(R.string.server_list_local_playlist)

        /**
         * Same lookup as the label above, using R.string.server_list_this_device.
         */
        @Provides @JvmStatic fun thisDeviceLabel(
            context: Context
        ): String = context.getString(R.string.server_list_this_device)
    }
}
