/*
 * Hosts the search-condition screens as a back stack of child fragments in one dialog, with the
 * condition list at the bottom and an item screen pushed over it. Back presses go through the
 * presenter to goBack, which pops one screen and dismisses the dialog once the stack is empty.
 * Landscape or tablet layouts get a sized dialog, and portrait phones get a transparent
 * full-screen window.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import app.ui.ext.calculateDialogHeight
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogFactory
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogProvider
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView.Validator
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment

class SearchConditionsDialog : BaseDialogFragment(), SearchConditionListView, HasAndroidInjector {

    private val isLandscapeOrTablet: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || resources.getBoolean(R.bool.isTablet)

    private val isPhoneLayout: Boolean
        get() = !isLandscapeOrTablet

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var presenter: SearchConditionPresenter

    interface Listener : DialogProvider {
        fun onConditionsChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back key goes to the presenter unless the current child fragment handles it
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                val childFragment = currentChildFragment(childFragmentManager)
                // The presenter is skipped only when the top child is a Validator reporting valid;
                // the press is then simply swallowed.
                if (childFragment !is Validator || !childFragment.isValid()) {
                    presenter.onBackPressed()
                }
            }
            // Every key is reported as consumed, so the dialog never cancels itself on back.
            // Acting only on ACTION_UP keeps one press from firing twice.
            true
        }
        dialog?.setCanceledOnTouchOutside(false)
        // Only on first creation, because after recreation the child manager restores its own
        // stack.
        if (savedInstanceState == null) {
            val searchConditionListFragment = SearchConditionListFragment.newInstance()
            // The back-stack name equals the tag so currentChildFragment can find it. As the first
            // entry, popping it empties the stack and closes the dialog.
            val tag = "FRAGMENT_TAG_SEARCH_CONDITION_LIST"
            childFragmentManager.beginTransaction()
                .replace(R.id.searchConditionContents, searchConditionListFragment, tag)
                .addToBackStack(tag)
                .commit()
            // Runs the commit at once so the list is already the findable top child.
            childFragmentManager.executePendingTransactions()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_local_playlist_search_condition_contents, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The style must be set before super.onCreateDialog builds the dialog.
        if (isLandscapeOrTablet)
            setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog_MinWidth)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun showConditionItem(conditionId: String) {
        val currentFragment = currentChildFragment(childFragmentManager)
        // An item screen already on top means one is showing, so a second is not pushed.
        if (currentFragment is SearchConditionItemFragment) {
            return
        }
        val next = SearchConditionItemFragment.create(conditionId)
        // Requires the list fragment to be on top; it becomes the item's target fragment.
        next.setTargetFragment(currentFragment as SearchConditionListFragment, -1)
        // Added rather than replaced, so the list reappears when the item entry is popped.
        childFragmentManager.beginTransaction()
            .add(R.id.searchConditionContents, next, "FRAGMENT_TAG_SEARCH_CONDITION_ITEM")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack("FRAGMENT_TAG_SEARCH_CONDITION_ITEM")
            .commit()
        childFragmentManager.executePendingTransactions()
    }

    override fun close() {
        dismiss()
    }

    /**
     * With list and item stacked, one pop leaves one entry and the dialog stays open; with only
     * the list, the count drops to 0 and the dialog closes.
     */
    override fun goBack() {
        childFragmentManager.popBackStackImmediate()
        if (childFragmentManager.backStackEntryCount == 0) {
            close()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window!!

        // isPhoneLayout is the negation of this flag, so the else-if branch covers exactly the
        // remaining case, which is a transparent full-screen window.
        if (isLandscapeOrTablet) {
            val lp = window.attributes
            lp.height = calculateDialogHeight()
            window.attributes = lp
        } else if (isPhoneLayout) {
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun notifyConditionsChanged() {
        listener?.onConditionsChanged()
    }

    override fun onAttach(context: Context) {
        // Injected before super.onAttach, as dagger-android requires, so the presenter is ready
        // before the view is created.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        listener = (parentFragment as? DialogFactory)?.createDialog(SearchConditionsDialog::class.java) as? Listener
    }

    private var listener: Listener? = null

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun androidInjector(): AndroidInjector<Any> = childFragmentInjector

    companion object {
        fun newInstance(): SearchConditionsDialog = SearchConditionsDialog()
    }
}
