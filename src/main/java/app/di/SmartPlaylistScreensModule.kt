/*
 * Wires the smart playlist screen, its search conditions dialog with the condition list and
 * single-condition pages, and the playlist upload page into dagger.android. Contents adds the
 * top-level fragment and dialog keys to the panel's map, and Search and Conditions each add child
 * keys. A nested fragment is therefore injected from the graph of the screen that hosts it. Each
 * page's ViewModelProvider.Factory is built here by factoryOf, which wraps one class and a
 * creating lambda in a MapViewModelFactory. The lambdas run only when that factory is asked to
 * create the ViewModel, which ViewModelProvider does only if its store has none yet. Fragment data
 * and providers are therefore read at that point, not at injection.
 */
package app.di

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.cache.provider.FidataFileApi
import app.cache.provider.FidataRpc
import app.core.SchedulerProvider
import app.data.json.SmartPlaylistSearchCondition
import app.di.factory.LocalPlaylistContentsSubcomponent
import app.di.factory.LocalPlaylistSearchSubcomponent
import app.di.factory.SearchConditionItemInjector
import app.di.factory.SearchConditionListMembersInjector
import app.di.factory.SearchMembersInjector
import app.di.factory.UploadMembersInjector
import app.di.factory.UploadPlaylistHelper
import app.preferences.PlayerController
import app.preferences.ShortcutStore
import app.preferences.SmartPlaylistRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import javax.inject.Provider
import jp.wellavio.fidata.feature.main.MainScreenContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SearchViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.TrackSearchViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.ConditionListModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.ConditionItemModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.ConditionItemModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionsDialog
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionListView as ConditionsDialogView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.PlaylistUploadViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.ServerDeviceAdapter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistPresenter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistPresenterImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistViewModel

/**
 * The smart playlist's injectors and the upload's, children of the local playlists panel's
 * (LocalPlaylistScreensModule.Panel includes [Contents]). Under the smart playlist the track list
 * it hosts; under its search conditions dialog the condition list and one condition. Each screen's
 * ViewModel is made by a factory of its own graph, as some take what only that graph has (the
 * default condition, the condition being edited, the upload's tracks).
 */
object SmartPlaylistScreensModule {

    /**
     * The panel's part: the smart playlist, its conditions dialog and the upload, which the panel's
     * contents open.
     */
    @Module(subcomponents = [SearchMembersInjector::class, LocalPlaylistSearchSubcomponent::class, UploadMembersInjector::class])
    abstract class Contents {
        /**
         * These three keys go into the panel's map, and each uses a builder listed in Contents'
         * subcomponents.
         */
        @Binds @IntoMap @ClassKey(SmartPlaylistFragment::class)
        abstract fun smartPlaylist(factory: SearchMembersInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(SearchConditionsDialog::class)
        abstract fun conditions(factory: LocalPlaylistSearchSubcomponent.Builder): AndroidInjector.Factory<*>

        /**
         * dagger.android's injector factories bind the instance they are created for. That is what
         * lets the Upload module below take LocalPlaylistUploadFragment as a parameter.
         */
        @Binds @IntoMap @ClassKey(LocalPlaylistUploadFragment::class)
        abstract fun upload(factory: UploadMembersInjector.Builder): AndroidInjector.Factory<*>
    }

    /** The smart playlist's graph (with LocalPlaylistSearchFactory). */
    @Module(subcomponents = [LocalPlaylistContentsSubcomponent::class])
    abstract class Search {
        /**
         * Hands out the fragment being injected as SmartPlaylistView, which the presenter below
         * takes as its view.
         */
        @Binds
        abstract fun view(fragment: SmartPlaylistFragment): SmartPlaylistView

        /**
         * dagger.android injects a child fragment from the closest parent that supplies an
         * injector. This entry therefore serves a LocalPlaylistItemListFragment nested under the
         * smart playlist fragment.
         */
        @Binds @IntoMap @ClassKey(LocalPlaylistItemListFragment::class)
        abstract fun trackList(factory: LocalPlaylistContentsSubcomponent.Builder): AndroidInjector.Factory<*>

        companion object {
            // Each call builds a new factory whose map has the single key TrackSearchViewModel.
            // The lambda captures the four dependencies and builds a TrackSearchViewModel only
            // when asked, so a ViewModel already in the fragment's store is reused and these
            // arguments go unused.
            @Provides @JvmStatic
            fun factory(repository: SmartPlaylistRepository, controller: PlayerController, shortcuts: ShortcutStore,
                        schedulerProvider: SchedulerProvider): ViewModelProvider.Factory =
                factoryOf(TrackSearchViewModel::class.java) { TrackSearchViewModel(repository, controller, shortcuts, schedulerProvider) }

            // The presenter gets the fragment as view, the main screen contract as theme, and the
            // graph's SearchViewModel. With no scope annotation, each request builds a new
            // presenter.
            @Provides @JvmStatic
            fun presenter(view: SmartPlaylistView, theme: MainScreenContract, viewModel: SearchViewModel): SmartPlaylistPresenter =
                SmartPlaylistPresenterImpl(view, theme, viewModel)
        }
    }

    /** The search conditions dialog's graph: its back key and the screens it stacks. */
    @Module(subcomponents = [SearchConditionListMembersInjector::class, SearchConditionItemInjector::class])
    abstract class Conditions {
        /**
         * In the dialog's graph, the dialog itself serves as the dialogs package's
         * SearchConditionListView. That type is aliased ConditionsDialogView so it does not clash
         * with the condition list's view, which has the same simple name.
         */
        @Binds
        abstract fun view(dialog: SearchConditionsDialog): ConditionsDialogView

        /**
         * SearchConditionPresenterImpl must be constructible by the graph; its dependencies come
         * from the dialog's graph and its parents.
         */
        @Binds
        abstract fun presenter(presenter: SearchConditionPresenterImpl): SearchConditionPresenter

        /**
         * The list and item fragments are keyed here, so they are injected from the dialog's graph
         * when stacked inside it.
         */
        @Binds @IntoMap @ClassKey(SearchConditionListFragment::class)
        abstract fun list(factory: SearchConditionListMembersInjector.Builder): AndroidInjector.Factory<*>

        @Binds @IntoMap @ClassKey(SearchConditionItemFragment::class)
        abstract fun item(factory: SearchConditionItemInjector.Builder): AndroidInjector.Factory<*>
    }

    /** The condition list's graph (with SearchConditionProviders). */
    @Module
    abstract class ConditionList {
        /**
         * Here SearchConditionListView is the condition list's own view type, filled by the
         * fragment being injected, not the dialog's alias above.
         */
        @Binds
        abstract fun view(fragment: SearchConditionListFragment): SearchConditionListView

        companion object {
            /**
             * The model gets a Provider rather than a condition, so it fetches the default
             * condition only when it calls get(). Whether each get() yields a new object depends
             * on how SmartPlaylistSearchCondition is bound.
             */
            @Provides @JvmStatic
            fun factory(repository: SmartPlaylistRepository, schedulerProvider: SchedulerProvider,
                        defaultCondition: Provider<SmartPlaylistSearchCondition>): ViewModelProvider.Factory =
                factoryOf(ConditionListModelImpl::class.java) { ConditionListModelImpl(repository, schedulerProvider, defaultCondition) }

            /**
             * The presenter takes the same kind of Provider, so the presenter and the model each
             * resolve the default condition on their own.
             */
            @Provides @JvmStatic
            fun presenter(view: SearchConditionListView, viewModel: SearchConditionListViewModel,
                          defaultCondition: Provider<SmartPlaylistSearchCondition>): SearchConditionListPresenter =
                SearchConditionListPresenterImpl(view, viewModel, defaultCondition)
        }
    }

    /** One condition's graph (with ConditionBinders): its model edits a copy of that condition. */
    @Module
    abstract class ConditionItem {
        @Binds
        abstract fun view(fragment: SearchConditionItemFragment): SearchConditionItemView

        companion object {
            /**
             * condition.get() runs inside the lambda, so the MutableLiveData is fetched when the
             * ViewModel is created. A ViewModel that already exists in the store keeps the one it
             * got first.
             */
            @Provides @JvmStatic
            fun factory(condition: Provider<MutableLiveData<SmartPlaylistSearchCondition>>): ViewModelProvider.Factory =
                factoryOf(ConditionItemModelImpl::class.java) { ConditionItemModelImpl(condition.get()) }

            /**
             * The model arrives as the ConditionItemModel interface, so the presenter uses
             * whatever that interface is bound to, not ConditionItemModelImpl directly.
             */
            @Provides @JvmStatic
            fun presenter(view: SearchConditionItemView, model: ConditionItemModel): SearchConditionItemPresenter =
                SearchConditionItemPresenterImpl(view, model)
        }
    }

    /** The upload's graph: its title, tracks and file extension come through UploadPlaylistHelper. */
    @Module
    abstract class Upload {
        /**
         * The upload fragment being injected serves as UploadLocalPlaylistView for the presenter.
         */
        @Binds
        abstract fun view(fragment: LocalPlaylistUploadFragment): UploadLocalPlaylistView

        companion object {
            @Provides @JvmStatic
            fun factory(fragment: LocalPlaylistUploadFragment, context: Context, controller: PlayerController, rpc: FidataRpc,
                        fileApi: FidataFileApi, schedulerProvider: SchedulerProvider): ViewModelProvider.Factory =
                factoryOf(PlaylistUploadViewModel::class.java) {
                    // The tracks and title come from the fragment and the file extension from the
                    // context, all read only when this ViewModel is created. The argument order
                    // follows PlaylistUploadViewModel's constructor.
                    PlaylistUploadViewModel(controller, rpc, fileApi, schedulerProvider, UploadPlaylistHelper.getTrackItems(fragment),
                        UploadPlaylistHelper.getTitle(fragment), UploadPlaylistHelper.getFileExtension(context))
                }

            /**
             * Passes the factory above, whose map holds only PlaylistUploadViewModel, to
             * UploadPlaylistHelper.createViewModel together with the fragment.
             */
            @Provides @JvmStatic
            fun viewModel(fragment: LocalPlaylistUploadFragment, factory: ViewModelProvider.Factory): UploadLocalPlaylistViewModel =
                UploadPlaylistHelper.createViewModel(fragment, factory)

            /**
             * The ServerDeviceAdapter comes from createUploadHelper using the fragment, and each
             * request builds a new one.
             */
            @Provides @JvmStatic
            fun adapter(fragment: LocalPlaylistUploadFragment): ServerDeviceAdapter = UploadPlaylistHelper.createUploadHelper(fragment)

            /**
             * The presenter gets the view and the ViewModel from the two bindings above it.
             */
            @Provides @JvmStatic
            fun presenter(view: UploadLocalPlaylistView, viewModel: UploadLocalPlaylistViewModel): UploadLocalPlaylistPresenter =
                UploadLocalPlaylistPresenterImpl(view, viewModel)
        }
    }

    /** A MapViewModelFactory that makes the one ViewModel of a screen's graph. */
    private fun factoryOf(modelClass: Class<out ViewModel>, create: () -> ViewModel): ViewModelProvider.Factory =
        MapViewModelFactory(mapOf(modelClass to Provider { create() }))
}
