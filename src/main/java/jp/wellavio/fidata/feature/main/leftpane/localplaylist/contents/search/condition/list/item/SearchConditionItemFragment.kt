/*
 * Shows and edits one smart-playlist search condition: a property, a predicate, a keyword or
 * release decade, and an enabled switch. Clicks on the rows are passed to a presenter, which is
 * fetched lazily and also observes the fragment's lifecycle. The presenter calls back the show*
 * methods, which fill the rows and store each row's current value in the row's view tag. It also
 * calls the methods that open choice, keyword or delete dialogs. Those dialogs get their listeners
 * from createDialog, and the listeners hand results back to the presenter. returnCondition or
 * saveCondition then reports the final condition to the observer and closes the screen, at most
 * once.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.TwoLineTextView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView as SearchConditionList
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.ChoiceDialog
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.DeleteConfirmDialog
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.KeywordDialog
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionListView
import app.data.json.decade
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.ConditionItemValue as KeywordOrReleaseYear
import app.data.json.SmartPlaylistSearchCondition

/**
 * スマートプレイリストの検索条件アイテムを表示する
 */
class SearchConditionItemFragment : DaggerFragment(), SearchConditionItemView, BaseDialogFragment.DialogFactory {

    /**
     * 生成
     */
    companion object Factory {

        /**
         * Bundle key for the condition id. The three dialog tags below name the dialogs in
         * childFragmentManager, so an open dialog can be found again.
         */
        private const val KEY_CONDITION_ID = "KEY_CONDITION_ID"
        private const val FRAGMENT_TAG_DIALOG_EDIT_TEXT = "FRAGMENT_TAG_DIALOG_EDIT_TEXT"
        /**
         * One tag is shared by the property, predicate and decade dialogs, so while any one of
         * them is open the other two cannot be opened.
         */
        private const val FRAGMENT_TAG_DIALOG_SINGLE_SELECT = "FRAGMENT_TAG_DIALOG_SINGLE_SELECT"
        private const val FRAGMENT_TAG_DIALOG_CONFIRM_DELETE = "FRAGMENT_TAG_DIALOG_CONFIRM_DELETE"

        // =================================================================================================
        // public メソッド（生成）
        // =================================================================================================

        /**
         * インスタンス生成
         */
        fun create(conditionId: String): SearchConditionItemFragment {
            val fragment = SearchConditionItemFragment()
            // The id is kept in the fragment arguments, so it is still there when the system
            // recreates the fragment.
            fragment.arguments = bundleOf(
                KEY_CONDITION_ID to conditionId
            )
            return fragment
        }
    }

    // =================================================================================================
    // lateinit
    // =================================================================================================

    /**
     * プレゼンター Lazy で取得
     */
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<SearchConditionItemPresenter>

    /**
     * 親ビュー
     */
    @Inject
    lateinit var parentView: SearchConditionListView

    /**
     * アニメーション
     */
    @Inject
    lateinit var animation: LocalPlaylistAnimation

    // =================================================================================================
    // private フィールド
    // =================================================================================================

    /**
     * プレゼンター
     */
    private val presenter: SearchConditionItemPresenter by lazy(LazyThreadSafetyMode.NONE) { lazyPresenter.get() }

    /**
     * 検索条件のオブザーバー
     */
    @Inject
    lateinit var searchConditionObserver: SearchConditionList.ConditionListener

    /**
     * プロパティ文字列
     */
    private val propertyTexts: Array<String> by lazy(LazyThreadSafetyMode.NONE) {
        // Indexed by SearchProperty.rawValue, so the entry order in this resource array must match
        // the enum's raw values. Lazy loading defers the resources lookup until first use.
        resources.getStringArray(R.array.local_playlist_search_search_criteria_condition_property_entries)
    }

    /**
     * 条件文字列
     */
    private val predicateTexts: Array<String> by lazy(LazyThreadSafetyMode.NONE) {
        // Indexed by SearchPredicate.rawValue, so the array order must match that enum's raw
        // values.
        resources.getStringArray(R.array.local_playlist_search_search_criteria_condition_predicate_entries)
    }

    /**
     * 値選択用ダイアログのリスナー
     */
    private val valueListener = object : ChoiceDialog.Listener {
        // One listener serves every ChoiceDialog, so the result is routed by its runtime type: a
        // SearchProperty comes from the property dialog, a SearchPredicate from the predicate
        // dialog, and a Date from the decade dialog. Any other type is ignored.
        override fun onItemSelected(selectedValue: Serializable) {
            if (selectedValue is SmartPlaylistSearchCondition.SearchProperty) {
                presenter.onPropertyChanged(selectedValue)
            } else if (selectedValue is SmartPlaylistSearchCondition.SearchPredicate) {
                presenter.onPredicateChanged(selectedValue)
            } else if (selectedValue is Date) {
                presenter.onStartOfAgeChanged(selectedValue)
            }
        }
    }

    /**
     * テキスト入力ダイアログのリスナー
     */
    private val textListener = object : KeywordDialog.Listener {
        override fun onKeywordEntered(text: String) {
            presenter.onKeywordChanged(text)
        }
    }

    /**
     * 削除確認ダイアログのリスナー
     */
    private val confirmListener = object : DeleteConfirmDialog.Listener {
        override fun onConfirm() {
            // Confirming the delete dialog calls onSaveRequested on the presenter. The removal
            // result later comes back through saveCondition.
            presenter.onSaveRequested()
        }
    }

    /**
     * 条件の有効 or 無効チェック変更時の処理
     */
    private val enabledChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        onEnabledChanged(button, isChecked)
    }

    // =================================================================================================
    // ライフサイクル
    // =================================================================================================

    /**
     * Viewの作成
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_playlist_search_condition_item, container, false)
    }

    /**
     * 各Viewのリスナーの設定
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only listeners are wired here. The row contents arrive later from the presenter through
        // the show* methods.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v -> onNavigationClick(v) }
        // Tapping the surrounding layout, not the switch, reports the switch's current checked
        // state through onDisabledChanged.
        requireView().findViewById<ConstraintLayout>(R.id.search_condition_enabled_layout).setOnClickListener { v -> onSwitchClick(v) }
        // The same listener instance is kept in a field so showEnabled can detach it and attach it
        // again.
        requireView().findViewById<Switch>(R.id.search_condition_enabled_switch).setOnCheckedChangeListener(enabledChangeListener)
        requireView().findViewById<TwoLineTextView>(R.id.property_item).setOnClickListener { v -> onPropertyClick(v) }
        requireView().findViewById<TwoLineTextView>(R.id.keyword_item).setOnClickListener { v -> onKeywordOrYearClick(v) }
        requireView().findViewById<TwoLineTextView>(R.id.predicate_item).setOnClickListener { v -> onPredicateClick(v) }
        requireView().findViewById<TextView>(R.id.delete_button).setOnClickListener { v -> onDeleteClick(v) }

    }

    /**
     * 生成時の処理
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading presenter here triggers the lazy lookup. Injection has already run by this
        // point, so lazyPresenter is set. The presenter then gets this fragment's lifecycle
        // events.
        lifecycle.addObserver(presenter)

    }

    /**
     * スライドアニメーションの生成
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // nextAnim is ignored. Every enter and exit uses the shared horizontal slide.
        return animation.createHorizontalSlide(transit, enter)
    }

    /**
     * 検索属性のセット
     */
    override fun showPropertySelection(property: SmartPlaylistSearchCondition.SearchProperty) {
        requireView().findViewById<TwoLineTextView>(R.id.property_item).summary = propertyTexts[property.rawValue]
        // The tag keeps the selected property. onPropertyClick and showPredicateSelection cast it
        // back, so this must run before either of them.
        requireView().findViewById<TwoLineTextView>(R.id.property_item).setTag(property)
    }

    /**
     * 述語のセット
     */
    override fun showPredicate(predicate: SmartPlaylistSearchCondition.SearchPredicate) {
        requireView().findViewById<TwoLineTextView>(R.id.predicate_item).summary = predicateTexts[predicate.rawValue]
        requireView().findViewById<TwoLineTextView>(R.id.predicate_item).setTag(predicate)
    }

    /**
     * キーワードのセット
     */
    override fun showKeywordText(keyword: String) {
        requireView().findViewById<TwoLineTextView>(R.id.keyword_item).title = getString(R.string.local_playlist_search_search_criteria_condition_keywords_title)
        requireView().findViewById<TwoLineTextView>(R.id.keyword_item).summary = keyword
        // Wrapping the keyword in ConditionItemValue lets the same row hold either a keyword or a
        // start-of-age. onKeywordOrYearClick picks its branch by this wrapper type.
        requireView().findViewById<TwoLineTextView>(R.id.keyword_item).tag = KeywordOrReleaseYear.Keyword(keyword)
    }

    /**
     * Switchのチェック状態のセット
     */
    override fun showEnabled(checked: Boolean) {
        Timber.d("#setSearchConditionEnabled(checked=${checked})")
        // The listener is detached while the state is set from code, so the change is not echoed
        // back to the presenter through onEnabledChanged. It is then attached again.
        requireView().findViewById<Switch>(R.id.search_condition_enabled_switch).setOnCheckedChangeListener(null)
        requireView().findViewById<Switch>(R.id.search_condition_enabled_switch).isChecked = checked
        requireView().findViewById<Switch>(R.id.search_condition_enabled_switch).setOnCheckedChangeListener(enabledChangeListener)
    }

    /**
     * SearchPropertyがYearのときキーワードに年代をセットする
     */
    override fun showReleaseYear(startOfAge: Date) {
        requireView().findViewById<TwoLineTextView>(R.id.keyword_item).title = getString(R.string.local_playlist_search_search_criteria_condition_property_year)
        // The decade is zero-padded to two digits before it is inserted into the label, so a value
        // of 5 is shown as "05".
        requireView().findViewById<TwoLineTextView>(R.id.keyword_item).summary = getString(R.string.local_playlist_search_search_criteria_condition_property_year_period, String.format("%02d", startOfAge.decade))
        requireView().findViewById<TwoLineTextView>(R.id.keyword_item).tag = KeywordOrReleaseYear.StartOfAge(startOfAge)
    }

    // =================================================================================================
    // コールバック（プレゼンター）
    // =================================================================================================

    /**
     * 有効状態の変更時の処理
     */
    private fun onEnabledChanged(button: CompoundButton, isChecked: Boolean) {
        presenter.onEnabledChanged(isChecked)
    }

    /**
     * 検索条件が選択されたときの処理
     */
    override fun returnCondition(condition: SmartPlaylistSearchCondition) {
        // conditionApplied is shared with saveCondition. After either method has notified the
        // observer and called goBack, later calls to both do nothing.
        if (!conditionApplied) {
            searchConditionObserver.onConditionSelected(condition)
            parentView.goBack()
            conditionApplied = true
        }
    }

    /**
     * 検索条件が削除されたときの処理
     */
    override fun saveCondition(condition: SmartPlaylistSearchCondition) {
        if (!conditionApplied) {
            // A removed condition goes to onConditionRemoved, not onConditionSelected, and the
            // screen closes the same way.
            searchConditionObserver.onConditionRemoved(condition)
            parentView.goBack()
            conditionApplied = true
        }
    }
    /**
     * Starts false for each fragment instance. Only returnCondition and saveCondition set it.
     */
    private var conditionApplied = false

    // =================================================================================================
    // コールバック（Viewのクリック）
    // =================================================================================================

    /**
     * ナビゲーションのクリック時の処理
     */
    private fun onNavigationClick(view: View) {
        presenter.onBackPressed()
    }

    /**
     * Switchのクリック時の処理
     */
    private fun onSwitchClick(view: View) {
        // The switch state is read at click time and passed on as is. No inversion happens here.
        presenter.onDisabledChanged(requireView().findViewById<Switch>(R.id.search_condition_enabled_switch).isChecked)
    }

    /**
     * 検索属性のクリック時の処理
     */
    private fun onPropertyClick(view: View) {
        // The tag cast assumes showPropertySelection has already stored a SearchProperty. A
        // missing or different tag makes the cast throw.
        presenter.displayProperty(view.tag as SmartPlaylistSearchCondition.SearchProperty)
    }

    /**
     * キーワードクリック時の処理
     */
    private fun onKeywordOrYearClick(view: View) {
        // The row's tag was set by either showKeywordText or showReleaseYear. Whichever ran last
        // decides which dialog the presenter is asked to open.
        val conditionItemValue = view.tag as KeywordOrReleaseYear

        if (conditionItemValue is KeywordOrReleaseYear.Keyword) {
            presenter.displayKeyword(conditionItemValue.value)
        } else if (conditionItemValue is KeywordOrReleaseYear.StartOfAge) {
            presenter.displayStartOfAge(conditionItemValue.value)
        }
    }

    /**
     * 比較演算子クリック時の処理
     */
    private fun onPredicateClick(view: View) {
        presenter.displayPredicate(view.tag as SmartPlaylistSearchCondition.SearchPredicate)
    }

    /**
     * 削除ボタンクリック時の処理
     */
    private fun onDeleteClick(view: View) {
        presenter.onRemoveRequested()
    }

    // =================================================================================================
    // コールバック（ダイアログ/プレゼンター）
    // =================================================================================================

    /**
     * プロパティダイアログの表示
     */
    override fun showProperty(selectedProperty: SmartPlaylistSearchCondition.SearchProperty) {
        // Returns early if a single-select dialog is already showing, so repeated taps do not
        // stack dialogs.
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG_SINGLE_SELECT) != null) {
            return
        }

        val properties = SmartPlaylistSearchCondition.SearchProperty.values()
        val items = ArrayList<ChoiceDialog.Item>(properties.size)
        for (property in properties) {
            // Every enum value is listed in declaration order, with its label looked up by
            // rawValue.
            items.add(ChoiceDialog.Item(property, propertyTexts[property.rawValue]))
        }

        // The preselected position is the index of the current property in items. If it is not
        // present, indexOfFirst yields -1.
        ChoiceDialog.newInstance(getString(R.string.local_playlist_search_search_criteria_condition_properties_dialog_title), items, items.indexOfFirst { it.value == selectedProperty })
            .show(this, FRAGMENT_TAG_DIALOG_SINGLE_SELECT)
    }

    /**
     * 述語ダイアログの表示
     */
    override fun showPredicateSelection(selectedPredicate: SmartPlaylistSearchCondition.SearchPredicate) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG_SINGLE_SELECT) != null) {
            return
        }

        // The predicate list depends on the property row's tag, so the property must be shown
        // before this dialog can be opened.
        val tag = requireView().findViewById<TwoLineTextView>(R.id.property_item).tag as SmartPlaylistSearchCondition.SearchProperty

        val predicates: Array<SmartPlaylistSearchCondition.SearchPredicate>
        // For RELEASE_YEAR only EQUALS and NOT_EQUALS are offered. Every other property gets all
        // predicate values.
        if (tag == SmartPlaylistSearchCondition.SearchProperty.RELEASE_YEAR) {
            predicates = arrayOf(
                SmartPlaylistSearchCondition.SearchPredicate.EQUALS, SmartPlaylistSearchCondition.SearchPredicate.NOT_EQUALS
            )
        } else {
            predicates = SmartPlaylistSearchCondition.SearchPredicate.values()
        }

        val items = ArrayList<ChoiceDialog.Item>(predicates.size)
        for (predicate in predicates) {
            items.add(ChoiceDialog.Item(predicate, predicateTexts[predicate.rawValue]))
        }

        ChoiceDialog.newInstance(getString(R.string.local_playlist_search_search_criteria_condition_predicate_dialog_title), items, items.indexOfFirst { it.value == selectedPredicate })
            .show(this, FRAGMENT_TAG_DIALOG_SINGLE_SELECT)
    }

    /**
     * キーワード入力ダイアログの表示
     */
    override fun showKeyword(currentKeyword: String) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG_EDIT_TEXT) != null) {
            return
        }

        KeywordDialog.newInstance(
            getString(R.string.local_playlist_search_search_criteria_condition_keywords_dialog_title),
            currentKeyword,
            getString(R.string.local_playlist_search_search_criteria_condition_keywords_dialog_hint)
        ).show(this, FRAGMENT_TAG_DIALOG_EDIT_TEXT)
    }

    /**
     * 年代入力ダイアログの表示
     */
    override fun showStartOfAge(selectedStartOfAge: Date) {
        // Shares the single-select tag with the property and predicate dialogs.
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG_SINGLE_SELECT) != null) {
            return
        }
        val currentDate = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        val decades = ArrayList<Date>()

        val currentYear = currentDate[Calendar.YEAR]
        // The choices are every tenth year from 1950 up to the current year, so there are
        // (currentYear − 1950) / 10 + 1 of them. For example, a current year 39 years past 1950
        // gives 1950, 1960, 1970 and 1980, which is four entries.
        for (year in 1950..currentYear step 10) {
            // clear() resets every field, including the time of day. That way each Date depends
            // only on the year, month and day set on the next line.
            calendar.clear()
            // Sets the year, month and day of month together. The day of month is 1.
            calendar[year, Calendar.APRIL] = 1
            decades.add(calendar.time)
        }

        val choices = ArrayList<ChoiceDialog.Item>(decades.size)
        for (decade in decades) {
            val text = String.format("%02d", decade.decade)
            choices.add(ChoiceDialog.Item(decade, getString(R.string.local_playlist_search_search_criteria_condition_property_year_period, text)))
        }

        // The preselection is matched by decade, not by an equal Date, so a selected date with
        // another month, day or time still finds its entry.
        ChoiceDialog.newInstance(getString(R.string.local_playlist_search_search_criteria_condition_properties_dialog_title), choices, decades.indexOfFirst { it.decade == selectedStartOfAge.decade })
            .show(this, FRAGMENT_TAG_DIALOG_SINGLE_SELECT)
    }

    /**
     * 削除確認ダイアログの表示
     */
    override fun removeItem() {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG_CONFIRM_DELETE) != null) {
            return
        }

        // The user's choice comes back through confirmListener, which createDialog hands to
        // DeleteConfirmDialog.
        DeleteConfirmDialog.newInstance().show(this, FRAGMENT_TAG_DIALOG_CONFIRM_DELETE)
    }

    /**
     * ダイアログのリスナーの取得
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment?>): BaseDialogFragment.DialogProvider {
        // Dialogs ask their host for a listener by their own class. Each known class gets the
        // matching listener field, and any other class throws.
        return if (clazz == ChoiceDialog::class.java) {
            valueListener
        } else if (clazz == KeywordDialog::class.java) {
            textListener
        } else if (clazz == DeleteConfirmDialog::class.java) {
            confirmListener
        } else {
            throw IllegalStateException("unknown class: $clazz")
        }
    }

    /**
     * 入力のチェック
     */
    override fun isValid(): Boolean {
        // Returns the presenter's result for onBackPressed, the same call the toolbar navigation
        // makes. Validation and the back handling therefore share one path.
        return presenter.onBackPressed()
    }
}
