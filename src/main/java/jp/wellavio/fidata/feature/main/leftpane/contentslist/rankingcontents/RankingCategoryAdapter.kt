/*
 * Shows ranking categories as a selectable list and reports which one the user picks. A tap on a
 * row goes from the view holder's click listener to selectCategory. That method redraws both the
 * previously selected row and the newly selected row, then tells the registered listener. Binding
 * reads the adapter's selectedCategory, which is compared by equality, and the current theme, so
 * the selected row is drawn underlined in the selected colour. setRankingCategories replaces the
 * list through a DiffUtil pass, while setFidataAppTheme redraws every row.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import jp.wellavio.fidata.R.id as ResourceIds
import java.util.concurrent.atomic.AtomicReference
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableSelectableTextView

class RankingCategoryAdapter(
    context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Compared with equals in bind and in indexOf. It can hold an item that is not in categories,
     * and then no row shows as selected.
     */
    private var selectedCategory: RankingView.RankingCategoryItem? = null
    private val categories = mutableListOf<RankingView.RankingCategoryItem>()
    private var fidataAppTheme = AppTheme.default
    /**
     * Read once into a local on each dispatch, so a concurrent setListener affects only later
     * selections.
     */
    private val listener = AtomicReference<CategorySelectionListener?>()

    interface CategorySelectionListener {
        fun onCategorySelected(rankingCategory: RankingView.RankingCategoryItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
                R.layout.parts_fragment_ranking_category_item, parent, false)
        return CategoryViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = categories[position]
        // Every holder created here is a CategoryViewHolder, so this cast holds for all rows.
        val categoryBinder = holder as CategoryBinder
        categoryBinder.bind(category, fidataAppTheme)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Looks up both indexes before anything is notified. If the old selection is no longer in the
     * list, its row is not notified. The listener is called even when the same category is
     * selected again, or when rankingCategory is absent from the list.
     */
    fun selectCategory(rankingCategory: RankingView.RankingCategoryItem) {
        var index: kotlin.Int = -1
        var oldSelectedCategory = this.selectedCategory
        if (oldSelectedCategory != null &&
                (categories.indexOf(oldSelectedCategory).also { index = it }) != -1) {
            notifyItemChanged(index)
        }
        selectedCategory = rankingCategory
        if ((categories.indexOf(rankingCategory).also { index = it }) != -1) {
            notifyItemChanged(index)
        }
        val listener: CategorySelectionListener? = this.listener.get()
        listener?.onCategorySelected(rankingCategory)
    }

    fun setListener(listener: CategorySelectionListener?) {
        this.listener.set(listener)
    }

    /**
     * Picks the first item whose category matches. It changes only the stored selection, with no
     * row notification and no listener call, so the list shows the change only after its rows are
     * rebound. If nothing matches, the previous selection is kept.
     */
    fun selectCategoryByType(category: RankingView.RankingCategory) {
        for (categoryItem in categories) {
            if (categoryItem.category == category) {
                selectedCategory = categoryItem
                return
            }
        }
    }

    /**
     * The diff must be computed before categories is cleared, because the callback reads that same
     * list as the old list.
     */
    fun setRankingCategories(rankingCategories: List<RankingView.RankingCategoryItem>) {
        val categoryDiffResult = DiffUtil.calculateDiff(
                CategoryDiffCallback(categories, rankingCategories)
        )
        categories.clear()
        categories.addAll(rankingCategories)
        categoryDiffResult.dispatchUpdatesTo(this)
    }

    fun setFidataAppTheme(fidataAppTheme: AppTheme) {
        this.fidataAppTheme = fidataAppTheme
        // Every row has to be rebound because the theme colours are applied in bind.
        notifyDataSetChanged()
    }

    private class CategoryDiffCallback(
        private val oldList: List<RankingView.RankingCategoryItem>,
        private val newList: List<RankingView.RankingCategoryItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Both checks use equals, so an item whose fields changed counts as a removal plus an
         * insertion, not as an in-place change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    private class CategoryViewHolder(itemView: View,
                                     private val adapter: RankingCategoryAdapter)
        : RecyclerView.ViewHolder(itemView), CategoryBinder {

        private val textView =
                itemView.findViewById<ThemeColorSwitchableSelectableTextView>(ResourceIds.titleView)

        override fun bind(rankingCategory: RankingView.RankingCategoryItem, fidataAppTheme: AppTheme) {
            // The selection is read at bind time, so a row only shows a selection change after it
            // is notified or rebound.
            if (rankingCategory == getSelectedCategory(this.adapter)) {
                textView.setSelectedThemeColor(fidataAppTheme)
                // assign underline
                val spannableString = SpannableString(rankingCategory.title)
                // The span runs from 0 to the title's full length. A 5-character title is
                // underlined over indexes 0 to 5.
                spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
                textView.setText(spannableString)
            } else {
                textView.setThemeColor(fidataAppTheme)
                textView.text = rankingCategory.title
            }
            // The listener is replaced on each bind so a recycled row reports its current item,
            // not the one it showed before.
            itemView.setOnClickListener(
                object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        onClickCategory(this@CategoryViewHolder, rankingCategory, view)
                    }
                }
            )
        }

        companion object {
            private fun onClickCategory(viewHolder: CategoryViewHolder,
                                        rankingCategory: RankingView.RankingCategoryItem,
                                        view: View?) {
                viewHolder.adapter.selectCategory(rankingCategory)
            }
        }
    }

    private interface CategoryBinder {
        fun bind(rankingCategory: RankingView.RankingCategoryItem, fidataAppTheme: AppTheme)
    }

    companion object {
        /**
         * Lets the nested holder read the adapter's private selection field.
         */
        private fun getSelectedCategory(adapter: RankingCategoryAdapter): RankingView.RankingCategoryItem? {
            return adapter.selectedCategory
        }
    }
}
