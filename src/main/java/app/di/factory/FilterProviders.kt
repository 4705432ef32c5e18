/*
 * Wires ShortcutFragment into the Dagger graph with a presenter binding, two view models, the
 * fragment as its display and a list of filter labels. The view models are taken from the
 * fragment's ViewModelStore through MapViewModelFactory, so each class yields one instance per
 * store. The label list depends only on a Context from the graph, and it is built anew on each
 * request because no scope is applied.
 */
package app.di.factory

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.leftpane.shortcut.LeftPaneShortcutViewModel
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutContract
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutViewModel
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutDisplay as Display
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutContract as EditActions
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ThemeProvider

/**
 * Object-binds factory method for [ShortcutFragment] and its
 * view model.
 */
@Module
abstract class FilterProviders {

  /**
   * Anyone asking for ShortcutListView receives ShortcutPresenterImpl, which the graph must itself
   * be able to construct.
   */
  @dagger.Binds
  abstract fun shortcutPresenter(presenter: jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutPresenterImpl): jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutListView

  companion object {
    /**
     * The list is bound without a qualifier, so it answers every request for List<String> in the
     * component. The localized label comes first, followed by two fixed labels. If the localized
     * label matches a fixed one, the list holds that label twice.
     */
    @Provides
    @JvmStatic
    fun getFilterOptions(
        context: Context
    ): List<String> = createFilterOptions(context)

    @Provides
    @JvmStatic
    fun provideShortcutViewModel(
        fragment: ShortcutFragment,
        viewModelFactory: MapViewModelFactory
    ): ThemeProvider = fragment.createShortcutViewModel(viewModelFactory)

    /**
     * EditActions is an alias of ShortcutContract, so this is the binding for ShortcutContract,
     * filled with LeftPaneShortcutViewModel.
     */
    @Provides
    @JvmStatic
    fun provideShortcutEditViewModel(
        fragment: ShortcutFragment,
        viewModelFactory: MapViewModelFactory
    ): EditActions = fragment.createShortcutEditViewModel(viewModelFactory)

    /** Provides the fragment itself as the view. */
    @Provides
    @JvmStatic
    fun attachShortcutFragment(
        fragment: ShortcutFragment
    ): Display = fragment.requireShortcutFragment()

    /** Returns the labels that stand for "all". */
    private fun createFilterOptions(context: Context): List<String> = listOf(
        context.getString(R.string.all),
        "All",
        "すべて"
    )

    /** Creates the view model. */
    private fun ShortcutFragment.createShortcutViewModel(
        viewModelFactory: MapViewModelFactory
    ): ThemeProvider {
      val factory: ViewModelProvider.Factory = viewModelFactory
      // Looks up ShortcutViewModel in the fragment's store and creates it through the factory only
      // on the first request.
      return ViewModelProviders.of(this, factory).get(ShortcutViewModel::class.java)
    }

    /** Creates the shortcut model. */
    private fun ShortcutFragment.createShortcutEditViewModel(
        viewModelFactory: MapViewModelFactory
    ): EditActions {
      val factory: ViewModelProvider.Factory = viewModelFactory
      return ViewModelProviders.of(this, factory)
          .get(LeftPaneShortcutViewModel::class.java)
    }

    /** Provides the fragment itself as the view. */
    private fun ShortcutFragment.requireShortcutFragment(): Display =
        this

  }
}
