/*
 * Supplies SearchConditionListFragment with a default smart-playlist search condition, a list
 * adapter and its view model. None of the providers is scoped, so each request builds a new
 * condition and a new adapter. The view model, by contrast, is reused from the fragment's
 * ViewModelStore.
 */
package app.di.factory

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.data.json.SmartPlaylistSearchCondition
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionAdapter
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.ConditionListModelImpl
import java.util.Date

/**
 * Provides the default search condition, the adapter and the view model of SearchConditionListFragment.
 */
@Module
abstract class SearchConditionProviders {

  companion object {

    /**
     * The condition depends only on a Context from the graph, not on the fragment.
     */
    @Provides
    @JvmStatic
    fun createDefaultCondition(
        context: Context
    ): SmartPlaylistSearchCondition {
      return createDefaultSearchCondition(context)
    }

    @Provides
    @JvmStatic
    fun createConditionListAdapter(
        fragment: SearchConditionListFragment
    ): SearchConditionAdapter = fragment.createConditionListAdapterFor()

    @Provides
    @JvmStatic
    fun provideConditionListViewModel(
        fragment: SearchConditionListFragment,
        viewModelFactory: ViewModelProvider.Factory
    ): SearchConditionListViewModel = fragment.createConditionListViewModel(viewModelFactory)

    /**
     * The default is an enabled "title contains" rule whose keyword is the dialog hint text. Its
     * startOfAge is the current time at the moment of the request, so two injections get different
     * timestamps.
     */
    private fun createDefaultSearchCondition(
        context: Context
    ): SmartPlaylistSearchCondition = SmartPlaylistSearchCondition(
        isEnabled = true,
        property = SmartPlaylistSearchCondition.SearchProperty.TITLE,
        predicate = SmartPlaylistSearchCondition.SearchPredicate.CONTAINS,
        keyword = context.getString(
            R.string.local_playlist_search_search_criteria_condition_keywords_dialog_hint
        ),
        startOfAge = Date()
    )

    private fun SearchConditionListFragment.createConditionListAdapterFor():
        SearchConditionAdapter
    {
      // requireContext throws if the fragment is not attached when the adapter is requested.
      return SearchConditionAdapter(requireContext())
    }

    /**
     * The factory has the plain ViewModelProvider.Factory type, so the component must bind that
     * type. The result is the ConditionListModelImpl held in the fragment's store.
     */
    private fun SearchConditionListFragment.createConditionListViewModel(
        viewModelFactory: ViewModelProvider.Factory
    ): SearchConditionListViewModel =
        ViewModelProviders.of(this, viewModelFactory).get(ConditionListModelImpl::class.java)

  }

}
