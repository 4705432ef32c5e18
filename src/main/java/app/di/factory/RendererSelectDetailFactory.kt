/*
 * Wires the renderer detail fragment. @Binds maps the presenter interface to its implementation.
 * Three static providers fetch three different view model classes from the fragment's ViewModel
 * store, each exposed under its own interface, and the fragment is provided as its view. Dagger
 * matches providers by return type, so method names play no part in which dependency a consumer
 * receives.
 */
package app.di.factory

import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.rendererselectdetail.CurrentRendererItemDataViewModel
import jp.wellavio.fidata.feature.main.rendererselectdetail.CurrentRendererItemDataViewModelImpl
import jp.wellavio.fidata.feature.main.rendererselectdetail.DefaultRendererViewModel
import jp.wellavio.fidata.feature.main.rendererselectdetail.DefaultRendererViewModelImpl
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererItemDataListViewModel
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererItemDataListViewModelImpl
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailView
import androidx.lifecycle.ViewModelProviders
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailPresenter
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailPresenterImpl

@Module
abstract class RendererSelectDetailFactory {

    @Binds
    abstract fun bindRendererSelectDetailPresenter(presenter: RendererSelectDetailPresenterImpl): RendererSelectDetailPresenter

    companion object Factories{
        @Provides
        @JvmStatic
        fun createViewModel(fragment: RendererSelectDetailFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(DefaultRendererViewModelImpl::class.java) as DefaultRendererViewModel

        /**
         * Supplies RendererItemDataListViewModel. The three classes differ, so each provider
         * yields its own instance, while repeat requests for one type share it.
         */
        @Provides
        @JvmStatic
        fun createDetailViewModel(fragment: RendererSelectDetailFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(RendererItemDataListViewModelImpl::class.java) as RendererItemDataListViewModel

        /**
         * Supplies CurrentRendererItemDataViewModel. As with the others, the cast fails at run
         * time with ClassCastException if the Impl class does not implement the interface.
         */
        @Provides
        @JvmStatic
        fun createListViewModel(fragment: RendererSelectDetailFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(CurrentRendererItemDataViewModelImpl::class.java) as CurrentRendererItemDataViewModel

        // The fragment itself serves as the view
        @Provides
        @JvmStatic
        fun asView(fragment: RendererSelectDetailFragment) =fragment as RendererSelectDetailView
    }
}
