/*
 * Tells dagger.android which subcomponent builder injects each of the main screen's selection,
 * control panel, help and store fragments, and adds those screens' ViewModels to the class-keyed
 * ViewModel map. The outer module fills a map from fragment class to AndroidInjector.Factory. When
 * a fragment asks to be injected, dagger.android looks up its exact runtime class in that map, so
 * a fragment with no entry in the combined map fails at that moment. Listing the subcomponents in
 * the annotation makes their builders injectable, which lets each @Binds below pass one on as a
 * factory.
 */
package app.di

import androidx.lifecycle.ViewModel
import app.di.factory.FidataControlPanelFragmentSubcomponent
import app.di.factory.HelpFragmentMembersInjector
import app.di.factory.MusicStoreMembersInjector
import app.di.factory.RendererSelectMembersInjector
import app.di.factory.RendererSelectSubcomponent
import app.di.factory.ServerSelectComponent
import app.di.factory.ServerSelectDetailComponent
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelFragment
import jp.wellavio.fidata.feature.main.help.HelpFragment
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment

/**
 * The injectors of the main screen's server and renderer selection, control panel, help and store
 * fragments, children of the main screen's (FeatureMainModule.MainScreenBindings includes this).
 */
@Module(subcomponents = [ServerSelectComponent::class, ServerSelectDetailComponent::class, RendererSelectSubcomponent::class,
    RendererSelectMembersInjector::class, FidataControlPanelFragmentSubcomponent::class,
    HelpFragmentMembersInjector::class, MusicStoreMembersInjector::class])
abstract class SelectScreensModule {

    /**
     * Only this annotation pairs a key with a builder. Each time a ServerSelectFragment is
     * injected, a ServerSelectComponent is built for that fragment instance. A second entry with
     * the same ClassKey anywhere in the same map is a build error.
     */
    @Binds
    @IntoMap
    @ClassKey(ServerSelectFragment::class)
    abstract fun bindServerSelectInjector(factory: ServerSelectComponent.Builder): AndroidInjector.Factory<*>

    /**
     * ServerSelectDetailFragment needs its own key, because the lookup uses the exact class and
     * never a superclass.
     */
    @Binds
    @IntoMap
    @ClassKey(ServerSelectDetailFragment::class)
    abstract fun bindServerSelectDetailInjector(factory: ServerSelectDetailComponent.Builder): AndroidInjector.Factory<*>

    /**
     * This builder is the nested RendererSelectBuilder, not a type named Builder as in the other
     * entries.
     */
    @Binds
    @IntoMap
    @ClassKey(RendererSelectFragment::class)
    abstract fun bindRendererSelectInjector(factory: RendererSelectSubcomponent.RendererSelectBuilder): AndroidInjector.Factory<*>

    /**
     * The renderer detail fragment is injected through RendererSelectMembersInjector, while
     * RendererSelectSubcomponent serves the list fragment above. The return type is
     * AndroidInjector.Factory<*>, so swapping the two builders would still compile. Check the keys
     * when editing.
     */
    @Binds
    @IntoMap
    @ClassKey(RendererSelectDetailFragment::class)
    abstract fun bindRendererSelectDetailInjector(factory: RendererSelectMembersInjector.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(FidataControlPanelFragment::class)
    abstract fun bindFidataControlPanelInjector(factory: FidataControlPanelFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(HelpFragment::class)
    abstract fun bindHelpInjector(factory: HelpFragmentMembersInjector.Builder): AndroidInjector.Factory<*>

    /**
     * A new fragment of these screens needs its own line here, with a builder this graph can
     * reach, such as one listed in the annotation above.
     */
    @Binds
    @IntoMap
    @ClassKey(MusicStoreFragment::class)
    abstract fun bindMusicStoreInjector(factory: MusicStoreMembersInjector.Builder): AndroidInjector.Factory<*>

    /** Their ViewModels, made by MapViewModelFactory (FeatureMainModule includes this). */
    @Module
    abstract class ViewModels {
        // The key must be the very class a screen requests, and the parameter's class must itself
        // be obtainable from the graph. Full package names are written because several packages
        // have classes with the same simple name.
        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.serverselect.AppThemeViewModelImpl::class)
        abstract fun serverSelectTheme(viewModel: jp.wellavio.fidata.feature.main.serverselect.AppThemeViewModelImpl): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.serverselect.CurrentServerNameViewModelImpl::class)
        abstract fun currentServerName(viewModel: jp.wellavio.fidata.feature.main.serverselect.CurrentServerNameViewModelImpl): ViewModel

        // ServerSelectPresenter enters this map as a ViewModel, so it must extend ViewModel. The
        // function name defaultServer plays no part; only the key and the type matter.
        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectPresenter::class)
        abstract fun defaultServer(viewModel: jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectPresenter): ViewModel

        // ServerSelectDetailViewModel2 and ServerSelectDetailViewModel (next) are distinct keys,
        // and each is served only to a request for that exact class.
        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailViewModel2::class)
        abstract fun fidataStatus(viewModel: jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailViewModel2): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailViewModel::class)
        abstract fun currentServer(viewModel: jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailViewModel): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.serverselectdetail.ServerListViewModel::class)
        abstract fun serverList(viewModel: jp.wellavio.fidata.feature.main.serverselectdetail.ServerListViewModel): ViewModel
    
        // rendererselect.AppThemeViewModel is a different class from
        // serverselect.AppThemeViewModelImpl, so both theme entries can coexist in one map.
        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.rendererselect.AppThemeViewModel::class)
        internal abstract fun rendererSelectTheme(viewModel: jp.wellavio.fidata.feature.main.rendererselect.AppThemeViewModel): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.rendererselect.RendererNameViewModel::class)
        internal abstract fun rendererName(viewModel: jp.wellavio.fidata.feature.main.rendererselect.RendererNameViewModel): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.rendererselectdetail.DefaultRendererViewModelImpl::class)
        abstract fun defaultRenderer(viewModel: jp.wellavio.fidata.feature.main.rendererselectdetail.DefaultRendererViewModelImpl): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.rendererselectdetail.RendererItemDataListViewModelImpl::class)
        abstract fun rendererList(viewModel: jp.wellavio.fidata.feature.main.rendererselectdetail.RendererItemDataListViewModelImpl): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.rendererselectdetail.CurrentRendererItemDataViewModelImpl::class)
        abstract fun currentRenderer(viewModel: jp.wellavio.fidata.feature.main.rendererselectdetail.CurrentRendererItemDataViewModelImpl): ViewModel
    
        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelViewModelImpl::class)
        abstract fun controlPanel(viewModel: jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelViewModelImpl): ViewModel
    
        // help.AppThemeViewModelImpl shares its simple name with the serverselect one. Importing
        // both by short name would clash, which is why the qualified name stays.
        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.help.AppThemeViewModelImpl::class)
        abstract fun helpTheme(viewModel: jp.wellavio.fidata.feature.main.help.AppThemeViewModelImpl): ViewModel
    
        // storeTheme binds MusicStoreViewModel and store binds ExternalMusicStoreViewModelImpl, so
        // the musicstore package adds two entries.
        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.musicstore.MusicStoreViewModel::class)
        abstract fun storeTheme(viewModel: jp.wellavio.fidata.feature.main.musicstore.MusicStoreViewModel): ViewModel

        @Binds @IntoMap @ViewModelKey(jp.wellavio.fidata.feature.main.musicstore.ExternalMusicStoreViewModelImpl::class)
        abstract fun store(viewModel: jp.wellavio.fidata.feature.main.musicstore.ExternalMusicStoreViewModelImpl): ViewModel
    }
}
