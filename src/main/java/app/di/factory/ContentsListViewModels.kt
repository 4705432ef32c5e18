/*
 * Dagger module for the contents list: it supplies the list's ViewModel and exposes the fragment
 * as its ContentsListView.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListViewModel2 as ContentsListViewModelImpl

/**
 * [ContentsListFragment]のための [ContentsListViewModel] を生成するクラス.
 */
@Module
abstract class ContentsListViewModels {

    @Module
    companion object ContentsListProviders {

        /**
         * ContentsListViewModelImpl is an import alias of ContentsListViewModel2, so that is the
         * class requested from the factory and kept in the fragment's ViewModel store.
         */
        @Provides
        @JvmStatic
        fun createContentsListViewModel(
            fragment: ContentsListFragment,
            viewModelFactory: MapViewModelFactory
        ): ContentsListViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[ContentsListViewModelImpl::class.java]

        /**
         * Same fragment instance, typed as its view.
         */
        @Provides
        @JvmStatic
        fun castContentsListView(fragment: ContentsListFragment): ContentsListView =
                fragment
    }
}
