/*
 * Lays out a tree of dagger-android graphs for the local playlist panel. The panel's fragment key
 * maps to its builder, and Panel maps the nav list, edit, save and recently played fragments to
 * theirs. Edit, Save and RecentlyPlayed each map LocalPlaylistItemListFragment to their own
 * builder, so the track list is injected by whichever graph hosts it. Presenters are built by hand
 * from the fragment-as-view and a ViewModel. Nav and RecentlyPlayed expose MapViewModelFactory as
 * their factory, while Edit and Save use the file-private factoryOf helper to pass a fragment
 * argument or a PlaylistAction into the constructor.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.SchedulerProvider
import app.di.factory.EditSaveInjector
import app.di.factory.LocalPlaylistItemMembersInjector
import app.di.factory.LocalPlaylistContentsSubcomponent2
import app.di.factory.LocalPlaylistContentsSubcomponent3
import app.di.factory.LocalPlaylistEditSubcomponent
import app.di.factory.LocalPlaylistFactories
import app.di.factory.LocalPlaylistInjector
import app.di.factory.LocalPlaylistNavInjector
import app.di.factory.PlaylistEditBinders
import app.di.factory.RecentlyPlayedInjector
import app.preferences.LocalPlaylistRepository
import app.preferences.LocalPlaylistStore
import app.preferences.PlayerController
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import javax.inject.Provider
import jp.wellavio.fidata.feature.main.MainScreenContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistContentsView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistViewModel2
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.SaveLocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView

/**
 * The local playlists' injectors: the panel over the left pane (MainActivity.setVisible opens it),
 * a child of the main screen's (FeatureMainModule.MainScreenBindings includes this); under it its
 * contents (the playlist list, edit, save, recently played; SmartPlaylistScreensModule the smart
 * playlist and the upload), and under each of those the track list
 * it hosts. The ViewModels that need nothing from a fragment are MapViewModelFactory's
 * (FeatureMainModule includes [ViewModels]); edit's and save's take their fragment's arguments.
 */
@Module(subcomponents = [LocalPlaylistInjector::class])
abstract class LocalPlaylistScreensModule {

    /**
     * Keyed by the panel's fragment class. Listing LocalPlaylistInjector in the module's
     * subcomponents attribute makes its builder injectable here.
     */
    @Binds @IntoMap @ClassKey(LocalPlaylistFragment::class)
    abstract fun panel(factory: LocalPlaylistInjector.Builder): AndroidInjector.Factory<*>

    /** The panel's graph: its presenter, the contents stack its children share, their injectors. */
    @Module(includes = [SmartPlaylistScreensModule.Contents::class], subcomponents = [LocalPlaylistNavInjector::class,
        LocalPlaylistEditSubcomponent::class, EditSaveInjector::class, RecentlyPlayedInjector::class])
    /**
     * Includes SmartPlaylistScreensModule.Contents, so that module's bindings join the panel's
     * graph and are inherited by the child graphs listed here.
     */
    abstract class Panel {
        // The fragment doubles as its own view: requests for LocalPlaylistView in this graph
        // return the LocalPlaylistFragment instance the graph holds.
        @Binds
        abstract fun view(fragment: LocalPlaylistFragment): LocalPlaylistView

        // Four child fragments with four distinct keys. Each child graph inherits this panel's
        // bindings, including the view and presenter here.
        @Binds @IntoMap @ClassKey(LocalPlaylistNavFragment::class)
        abstract fun nav(factory: LocalPlaylistNavInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(EditLocalPlaylistFragment::class)
        abstract fun edit(factory: LocalPlaylistEditSubcomponent.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(LocalPlaylistSaveFragment::class)
        abstract fun save(factory: EditSaveInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(RecentlyPlayedTunesFragment::class)
        abstract fun recentlyPlayed(factory: RecentlyPlayedInjector.Builder): AndroidInjector.Factory<*>

        // Static providers in a companion, since an abstract module with Binds methods cannot be
        // instantiated by Dagger.
        companion object {
            // Unscoped: each request calls LocalPlaylistFactories.createFragment again and gets
            // whatever it returns.
            @Provides @JvmStatic
            fun animation(): LocalPlaylistAnimation = LocalPlaylistFactories.createFragment()

            // Delegates to LocalPlaylistFactories with the fragment and MapViewModelFactory. The
            // ViewModels object below registers LocalPlaylistViewModelImpl under its class key.
            @Provides @JvmStatic
            fun viewModel(fragment: LocalPlaylistFragment, factory: MapViewModelFactory): LocalPlaylistViewModel =
                LocalPlaylistFactories.createViewModel(fragment, factory)

            // Built from the fragment-as-view bound above and the result of viewModel(). A new
            // presenter is made on every request, since nothing here is scoped.
            @Provides @JvmStatic
            fun presenter(view: LocalPlaylistView, viewModel: LocalPlaylistViewModel): LocalPlaylistPresenter =
                LocalPlaylistPresenterImpl(view, viewModel)
        }
    }

    /** The playlist list's graph (with LocalPlaylistNavFactory). */
    @Module
    abstract class Nav {
        /**
         * The nav fragment serves as its own NavLocalPlaylistView.
         */
        @Binds
        abstract fun view(fragment: LocalPlaylistNavFragment): NavLocalPlaylistView

        /**
         * Code in this graph that asks for the generic ViewModelProvider.Factory receives
         * MapViewModelFactory.
         */
        @Binds
        abstract fun factory(factory: MapViewModelFactory): ViewModelProvider.Factory

        companion object {
            /**
             * items is injected as a Provider, so the presenter can fetch the list whenever it
             * calls get() instead of holding one fixed at injection. JvmSuppressWildcards stops
             * the Kotlin List from becoming List<? extends …> in Java, which would not match the
             * binding's key.
             */
            @Provides @JvmStatic
            fun presenter(view: NavLocalPlaylistView, theme: MainScreenContract, viewModel: LocalPlaylistsViewModel,
                          items: Provider<@JvmSuppressWildcards List<NavLocalPlaylistView.FindPlaylistItem>>): NavLocalPlaylistPresenter =
                NavLocalPlaylistPresenterImpl(view, theme, viewModel, items)
        }
    }

    /** Editing a playlist: its ViewModel holds the playlist named in the fragment's arguments. */
    @Module(subcomponents = [LocalPlaylistItemMembersInjector::class])
    abstract class Edit {
        /**
         * Edit's fragment serves as its own EditLocalPlaylistView.
         */
        @Binds
        abstract fun view(fragment: EditLocalPlaylistFragment): EditLocalPlaylistView

        /**
         * Edit's own track-list builder. Save and RecentlyPlayed map the same fragment class to
         * other builders in their own graphs.
         */
        @Binds @IntoMap @ClassKey(LocalPlaylistItemListFragment::class)
        abstract fun trackList(factory: LocalPlaylistItemMembersInjector.Builder): AndroidInjector.Factory<*>

        companion object {
            // Wraps a one-off factory around the ViewModel's constructor and hands it, with the
            // fragment, to PlaylistEditBinders.obtainPlaylistEditModel. Whatever that returns is
            // this graph's EditLocalPlaylistViewModel.
            @Provides @JvmStatic
            fun viewModel(fragment: EditLocalPlaylistFragment, repository: LocalPlaylistRepository, controller: PlayerController,
                          schedulerProvider: SchedulerProvider): EditLocalPlaylistViewModel =
                PlaylistEditBinders.obtainPlaylistEditModel(fragment, factoryOf {
                    // Runs only when the factory's create is called. The playlist name is read
                    // from the fragment at that moment.
                    EditLocalPlaylistViewModel2(PlaylistEditBinders.getLocalPlaylistName(fragment),
                        repository, controller, schedulerProvider)
                })

            // Takes the ViewModel produced by viewModel() above, the graph's only
            // EditLocalPlaylistViewModel binding in this module.
            @Provides @JvmStatic
            fun presenter(view: EditLocalPlaylistView, viewModel: EditLocalPlaylistViewModel, theme: MainScreenContract): EditLocalPlaylistPresenter =
                EditLocalPlaylistPresenterImpl(view, viewModel, theme)
        }
    }

    /** Saving (with LocalPlaylistEditViewModels): the ViewModel takes the fragment's PlaylistAction. */
    @Module(subcomponents = [LocalPlaylistContentsSubcomponent2::class])
    abstract class Save {
        /**
         * Save's fragment serves as its own SaveLocalPlaylistView.
         */
        @Binds
        abstract fun view(fragment: LocalPlaylistSaveFragment): SaveLocalPlaylistView

        @Binds @IntoMap @ClassKey(LocalPlaylistItemListFragment::class)
        abstract fun trackList(factory: LocalPlaylistContentsSubcomponent2.LocalPlaylistContentsBuilder): AndroidInjector.Factory<*>

        companion object {
            // Supplies this graph's ViewModelProvider.Factory. Each create call builds a
            // LocalPlaylistSaveViewModel with the PlaylistAction bound in the graph, whatever
            // class is asked for.
            @Provides @JvmStatic
            fun factory(app: Application, repository: LocalPlaylistRepository, action: SaveLocalPlaylistViewModel.PlaylistAction,
                        controller: PlayerController, schedulerProvider: SchedulerProvider): ViewModelProvider.Factory =
                factoryOf { LocalPlaylistSaveViewModel(app, repository, action, controller, schedulerProvider) }

            // Unscoped: a new SaveLocalPlaylistPresenterImpl is built per request from the view,
            // the ViewModel and the screen contract.
            @Provides @JvmStatic
            fun presenter(view: SaveLocalPlaylistView, viewModel: SaveLocalPlaylistViewModel, theme: MainScreenContract): SaveLocalPlaylistPresenter =
                SaveLocalPlaylistPresenterImpl(view, viewModel, theme)
        }
    }

    /** Recently played tunes (with RecentlyPlayedProviders). */
    @Module(subcomponents = [LocalPlaylistContentsSubcomponent3::class])
    abstract class RecentlyPlayed {
        /**
         * The recently played fragment serves as its own view.
         */
        @Binds
        abstract fun view(fragment: RecentlyPlayedTunesFragment): RecentlyPlayedTunesView

        /**
         * Exposes MapViewModelFactory as the graph's ViewModelProvider.Factory. The ViewModels
         * object below adds RecentlyPlayedTunesViewModelImpl under its class key.
         */
        @Binds
        abstract fun factory(factory: MapViewModelFactory): ViewModelProvider.Factory

        /**
         * A third builder for the same track-list key, bound in this graph only.
         */
        @Binds @IntoMap @ClassKey(LocalPlaylistItemListFragment::class)
        abstract fun trackList(factory: LocalPlaylistContentsSubcomponent3.Builder): AndroidInjector.Factory<*>

        companion object {
            // Built from the view, the screen contract and the graph's
            // RecentlyPlayedTunesViewModel binding.
            @Provides @JvmStatic
            fun presenter(view: RecentlyPlayedTunesView, theme: MainScreenContract, viewModel: RecentlyPlayedTunesViewModel): RecentlyPlayedTunesPresenter =
                RecentlyPlayedTunesPresenterImpl(view, theme, viewModel)
        }
    }

    /** The track list that each of the contents hosts (with LocalPlaylistProviders). */
    @Module
    abstract class TrackList {
        /**
         * Whichever graph installs TrackList treats the track-list fragment as its
         * PlaylistContentsContract.
         */
        @Binds
        abstract fun view(fragment: LocalPlaylistItemListFragment): PlaylistContentsContract

        companion object {
            /**
             * Besides the view and screen contract, it needs list state, an adding contract, the
             * necessity dialog ViewModel, an adding-mode source and a PlaylistContentsMode. The
             * graph that installs TrackList must supply every one of them, or Dagger rejects it at
             * build time.
             */
            @Provides @JvmStatic
            fun presenter(view: PlaylistContentsContract, theme: MainScreenContract, list: PlaylistContentsState,
                          adding: AddItemsContract, attention: NecessityDialogViewModel, addingMode: CurrentAddingModeSource,
                          mode: PlaylistContentsContract.PlaylistContentsMode): LocalPlaylistContentsView =
                LocalPlaylistItemListPresenterImpl(view, theme, list, adding, attention, addingMode, mode)
        }
    }

    /**
     * Map entries that need nothing from a fragment, each keyed by its implementation class.
     */
    @Module
    object ViewModels {
        /**
         * No dependencies, so the ViewModel is built with a bare constructor call.
         */
        @Provides @IntoMap @ViewModelKey(LocalPlaylistViewModelImpl::class) @JvmStatic
        fun panel(): ViewModel = LocalPlaylistViewModelImpl()

        /**
         * The playlist list needs only the repository and scheduler.
         */
        @Provides @IntoMap @ViewModelKey(LocalPlaylistsViewModelImpl::class) @JvmStatic
        fun playlists(repository: LocalPlaylistRepository, schedulerProvider: SchedulerProvider): ViewModel =
            LocalPlaylistsViewModelImpl(repository, schedulerProvider)

        /**
         * Recently played reads the LocalPlaylistStore rather than the LocalPlaylistRepository.
         */
        @Provides @IntoMap @ViewModelKey(RecentlyPlayedTunesViewModelImpl::class) @JvmStatic
        fun recentlyPlayed(schedulerProvider: SchedulerProvider, store: LocalPlaylistStore, controller: PlayerController): ViewModel =
            RecentlyPlayedTunesViewModelImpl(schedulerProvider, store, controller)
    }
}

/** A ViewModel factory that makes the one ViewModel that create returns. */
private fun factoryOf(create: () -> ViewModel) = object : ViewModelProvider.Factory {
    // modelClass is ignored: every create call runs the lambda and returns its result, cast to
    // whatever T the caller named. Because T is erased, the cast is not checked here, so the
    // caller must ask for the class the lambda builds.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}
