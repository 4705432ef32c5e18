/*
 * A passive screen that lists a smart playlist's search conditions and its match mode. Clicks on
 * the toolbar, the option row, list items and the save button go to the presenter, which calls
 * back through SearchConditionListView to redraw or close. The presenter comes from an injected
 * Lazy and is registered as a lifecycle observer in onCreate, so injection must be done before
 * then. Opening a condition, closing and announcing changes go to parentView. The match mode is
 * chosen in a ChoiceDialog, whose listener is supplied through createDialog.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.linearlistview.LinearListView

import dagger.Lazy
import dagger.android.support.DaggerFragment

import app.data.json.SmartPlaylistSearchCondition
import app.data.json.ConditionFilter as SmartPlaylistSearchCriteria

import java.io.Serializable

import javax.inject.Inject

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.TwoLineTextView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.ChoiceDialog
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionListView as LocalPlaylistSearchView

class SearchConditionListFragment
    : DaggerFragment(), SearchConditionListView, BaseDialogFragment.DialogFactory {

    companion object {
        fun newInstance() = SearchConditionListFragment()
    }

    @Inject
    lateinit var lazyPresenter: Lazy<SearchConditionListPresenter>

    // Resolved on first use without synchronization, so it must only be touched from the main
    // thread.
    private val presenter: SearchConditionListPresenter by lazy(LazyThreadSafetyMode.NONE) {
        lazyPresenter.get()
    }

    // Only MatchMode values are accepted; any other selected value throws instead of being
    // ignored.
    private val choiceListener: ChoiceDialog.Listener = object : ChoiceDialog.Listener {
        override fun onItemSelected(selectedValue: Serializable) {
            if (selectedValue !is SmartPlaylistSearchCriteria.MatchMode) {
                throw IllegalStateException("Unknown value: $selectedValue")
            }

            presenter.onOptionChanged(selectedValue)
        }
    }

    @Inject
    lateinit var adapter: SearchConditionAdapter

    @Inject
    lateinit var parentView: LocalPlaylistSearchView

    // Lazy because requireContext needs the fragment to be attached. It is indexed by
    // MatchMode.rawValue.
    private val searchOptionTexts: Array<String> by lazy(LazyThreadSafetyMode.NONE) {
        requireContext().resources.getStringArray(
            R.array.local_playlist_search_search_criteria_option_match_entries)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_playlist_search_condition_list, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the presenter so its ON_CREATE handlers start observing the view model with
        // this fragment as the owner.
        lifecycle.addObserver(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.local_playlist_search_condition_list_menu)
        toolbar.setNavigationOnClickListener { presenter.onCancelClicked() }

        // The menu click result is the presenter's Boolean, and unknown menu items return false so
        // they count as unhandled.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.add_search_condition -> presenter.addDefaultCondition()
                else -> false
            }
        }

        // The row's tag holds the current MatchMode set by showSearchOption, so that must have run
        // before a click or the cast fails.
        requireView().findViewById<TwoLineTextView>(R.id.search_option).setOnClickListener {
            presenter.onSearchOptionClicked(it.tag as SmartPlaylistSearchCriteria.MatchMode)
        }
        requireView().findViewById<LinearListView>(R.id.condition_list).adapter = adapter
        requireView().findViewById<LinearListView>(R.id.condition_list).setOnItemClickListener { _, _, position, _ ->
            presenter.onConditionClicked(adapter.getItem(position)!!)
        }
        requireView().findViewById<TextView>(R.id.save_button).setOnClickListener { presenter.onSave() }
    }

    // Tells the parent that the conditions changed before closing, so the parent can react while
    // this screen is still in place.
    override fun onSaved() {
        parentView.notifyConditionsChanged()
        close()
    }

    // Only ChoiceDialog is supported. The listener itself serves as that dialog's provider, and
    // any other class throws.
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        if (clazz != ChoiceDialog::class.java) {
            throw IllegalStateException("unknown class: $clazz")
        }

        return choiceListener
    }

    override fun showOptionDialog(option: SmartPlaylistSearchCriteria.MatchMode) {
        // Builds one item for each MatchMode in enum order and labels it by rawValue. The current
        // option is preselected by its index, and indexOfFirst yields -1 if it is missing.
        val items = SmartPlaylistSearchCriteria.MatchMode.values().map {
            ChoiceDialog.Item(it, searchOptionTexts[it.rawValue])
        }
        ChoiceDialog.newInstance(
            getString(R.string.local_playlist_search_search_criteria_option_dialog_title),
            items, items.indexOfFirst { it.value == option }
        ).show(this, "FRAGMENT_TAG_DIALOG_SINGLE_SELECT")
    }

    override fun showConditions(conditions: List<SmartPlaylistSearchCondition>) {
        // The list's adapter is only reassigned when updateConditions reports a change.
        if (adapter.updateConditions(conditions)) {
            requireView().findViewById<LinearListView>(R.id.condition_list).adapter = adapter
        }
    }

    override fun openCondition(condition: SmartPlaylistSearchCondition) {
        // Conditions are opened by id through the parent view, not by passing the object.
        parentView.showConditionItem(condition.id)
    }

    override fun close() {
        parentView.close()
    }

    // The summary shows the label, and the tag keeps the value for the row's click handler.
    override fun showSearchOption(option: SmartPlaylistSearchCriteria.MatchMode) {
        requireView().findViewById<TwoLineTextView>(R.id.search_option).summary =
            searchOptionTexts[option.rawValue]
        requireView().findViewById<TwoLineTextView>(R.id.search_option).tag = option
    }
}
