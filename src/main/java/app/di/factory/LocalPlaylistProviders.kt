/*
 * Wires LocalPlaylistItemListFragment into the Dagger graph with three view models from its own
 * ViewModelStore, one view model shared with its parent fragment, a list adapter and the list
 * mode. The adapter, the shared view model and the mode read from the fragment's context, parent
 * and arguments, so the fragment must be attached, have a parent fragment and carry arguments
 * before injection. The fragment-scoped view models are built through MapViewModelFactory, while
 * the shared one is looked up in the parent's store without a custom factory.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NewPlaylistAttentionViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.OpenHomePlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.PlaylistItemAddingViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistAdapter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState

/**
 * Binding a method to the factory of
 * [LocalPlaylistItemListFragment]'s view
 * model and the views contained in the fragment.
 */
@Module
abstract class LocalPlaylistProviders {

  companion object {

    @Provides
    @JvmStatic
    fun provideLocalPlaylistItemsViewModel(
        fragment: LocalPlaylistItemListFragment,
        viewModelFactory: MapViewModelFactory
    ): CurrentAddingModeSource = fragment.createLocalPlaylistItemsViewModel(viewModelFactory)

    /**
     * A new adapter is built on each request because no scope is set, and requireContext throws if
     * the fragment is not attached.
     */
    @Provides
    @JvmStatic
    fun createLocalPlaylistAdapter(
        fragment: LocalPlaylistItemListFragment
    ): LocalPlaylistAdapter = fragment.createLocalPlaylistAdapterFor()

    /**
     * The returned object is owned by the parent fragment's store, so the parent and any child
     * asking for the same class get one instance.
     */
    @Provides
    @JvmStatic
    fun provideLocalPlaylistListViewModel(
        fragment: LocalPlaylistItemListFragment
    ): PlaylistContentsState = fragment.createLocalPlaylistListViewModel()

    /**
     * This requires arguments holding a serialized mode under "KEY_LIST_MODE". A missing bundle or
     * key throws rather than falling back to a default.
     */
    @Provides
    @JvmStatic
    fun getLocalPlaylistMode(
        fragment: LocalPlaylistItemListFragment
    ): PlaylistContentsContract.PlaylistContentsMode =
        fragment.getLocalPlaylistModeOf()

    /**
     * Filled with NewPlaylistAttentionViewModel from this fragment's store, separate from the
     * other fragment-scoped view models since each is keyed by its own class.
     */
    @Provides
    @JvmStatic
    fun provideLocalPlaylistEditViewModel(
        fragment: LocalPlaylistItemListFragment,
        viewModelFactory: MapViewModelFactory
    ): NecessityDialogViewModel =
        fragment.createLocalPlaylistEditViewModel(viewModelFactory)

    @Provides
    @JvmStatic
    fun provideLocalPlaylistDetailViewModel(
        fragment: LocalPlaylistItemListFragment,
        viewModelFactory: MapViewModelFactory
    ): AddItemsContract =
        fragment.createLocalPlaylistDetailViewModel(viewModelFactory)

    /** Creates the playlist item model. */
    private fun LocalPlaylistItemListFragment.createLocalPlaylistItemsViewModel(
        viewModelFactory: MapViewModelFactory
    ): CurrentAddingModeSource {
      val factory: ViewModelProvider.Factory = viewModelFactory
      return ViewModelProviders.of(this, factory)
          .get(PlaylistItemAddingViewModel::class.java)
    }

    /** Creates the playlist adapter. */
    private fun LocalPlaylistItemListFragment.createLocalPlaylistAdapterFor():
        LocalPlaylistAdapter = LocalPlaylistAdapter(requireContext())

    /** Gets the view model shared with the parent fragment, which names its class. */
    private fun LocalPlaylistItemListFragment.createLocalPlaylistListViewModel():
        PlaylistContentsState {
      // The parent decides which view model class is shared. If there is no parent, or the parent
      // does not implement ViewModelClassSource, this cast throws.
      val classSource = parentFragment as PlaylistContentsState.ViewModelClassSource
      // With no factory argument, the library's default factory creates the view model if the
      // parent's store lacks it. For example, if the parent names class X, every call returns the
      // X instance stored in the parent, cast to PlaylistContentsState.
      return ViewModelProviders.of(parentFragment!!).get(classSource.getViewModelClass()) as PlaylistContentsState
    }

    /** Retrieves the list mode from the argument. */
    private fun LocalPlaylistItemListFragment.getLocalPlaylistModeOf():
        PlaylistContentsContract.PlaylistContentsMode = arguments!!
        .getSerializable("KEY_LIST_MODE") as PlaylistContentsContract.PlaylistContentsMode

    /** Creates a view model. */
    private fun LocalPlaylistItemListFragment.createLocalPlaylistEditViewModel(
        viewModelFactory: MapViewModelFactory
    ): NecessityDialogViewModel =
        ViewModelProviders.of(this, viewModelFactory).get(NewPlaylistAttentionViewModel::class.java)

    /** Creates a view model. */
    private fun LocalPlaylistItemListFragment.createLocalPlaylistDetailViewModel(
        viewModelFactory: MapViewModelFactory
    ): AddItemsContract =
        ViewModelProviders.of(this, viewModelFactory).get(OpenHomePlaylistViewModel::class.java)

  }

}
