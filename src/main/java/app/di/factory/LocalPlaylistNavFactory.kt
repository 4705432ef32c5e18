/*
 * Builds the dependencies of the local playlist navigation fragment: the list of find items, a
 * fragment-scoped view model and the adapter. The items and the adapter read resources and the
 * context from the fragment, so they can only be provided while it is attached.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistAdapter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView

@Module
abstract class LocalPlaylistNavFactory {

    @Module
    companion object Factories{
        // One item per find type, labelled with the type's string resource
        @Provides
        @JvmStatic
        fun createNavItems(fragment: LocalPlaylistNavFragment):List<NavLocalPlaylistView.FindPlaylistItem>
                = NavLocalPlaylistView.FindPlaylistItem.FindType.values().map{
            // values() keeps declaration order, so the list follows the order of the FindType
            // enum. getString throws IllegalStateException if the fragment has no context yet.
            NavLocalPlaylistView.FindPlaylistItem(it, fragment.getString(it.textRes))
        }

        /**
         * Unlike most factories here, this one asks for ViewModelProvider.Factory, so the graph
         * must bind that type.
         */
        @Provides
        @JvmStatic
        fun createViewModel(fragment: LocalPlaylistNavFragment, viewModelFactory: ViewModelProvider.Factory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(LocalPlaylistsViewModelImpl::class.java) as LocalPlaylistsViewModel

        @Provides
        @JvmStatic
        fun createNavPanel(fragment: LocalPlaylistNavFragment): LocalPlaylistAdapter{
            // requireContext throws instead of returning null when the fragment is detached, so
            // injection must happen after attach.
            val context = fragment.requireContext()
            return LocalPlaylistAdapter(context, fragment)
        }
    }
}
