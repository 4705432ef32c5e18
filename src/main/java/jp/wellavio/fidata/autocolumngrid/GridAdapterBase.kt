/*
 * Base for adapters driven by AutoColumnGridLayoutManager. The layout manager first hands it the
 * RecyclerView and config through bindRecyclerView, then sends each GridState to
 * onGridStateChanged, which stores it and refreshes the rows. Subclasses call applyGridPadding
 * while binding to fit each item view to its column, using the stored state and the RecyclerView's
 * current width.
 */
package jp.wellavio.fidata.autocolumngrid

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * [AutoColumnGridLayoutManager] との連携が必要な [RecyclerView.Adapter] を実装する場合に継承するための基底クラスです。
 *
 * @see PaddedGridAdapter
 * @see GroupedGridAdapter
 */
abstract class GridAdapterBase<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>(),
    AutoColumnGridLayoutManager.OnGridStateUpdateListener {

    private lateinit var recyclerView: RecyclerView
    protected lateinit var config: AutoColumnGridLayoutManager.GridConfig
    /**
     * Set only by onGridStateChanged and read by applyGridPadding, so binding before the first
     * state update throws.
     */
    protected lateinit var currentGridState: AutoColumnGridLayoutManager.GridState

    /**
     * アイテムの位置を元に、パディングとサイズの調整をします。
     *
     * @return 画面−パディング幅を基準として出された、レイアウト上使用可能なアイテム幅(px) と、最小スパン(列数)の時かどうかを示すフラグ
     */
    protected fun applyGridPadding(holder: VH, position: Int): Pair<Int, Boolean> {
        check(this::recyclerView.isInitialized)
        val spanCount = currentGridState.spanCount
        val itemWidth = currentGridState.itemWidthPx
        val isMinimumScale = currentGridState.isMinimumScale
        val view = holder.itemView

        val horizontalPadding = recyclerView.paddingStart + recyclerView.paddingEnd
        val totalWidth = recyclerView.width - horizontalPadding
        // extraPaddingTotal reduces to totalWidth minus itemWidth * spanCount, the width left
        // after the items. It is raised to at least the gap total and split per column. Example:
        // width 1048, item 256, 4 columns, minSpace 8 leaves 24, matches gaps 24, so paddingValue
        // is 6.
        val trueTotalItemsWidth = itemWidth * (spanCount + 1)
        val extraPaddingTotal = itemWidth - (trueTotalItemsWidth - totalWidth)
        val tunedGapWidth = config.spacingForSpanCount(spanCount)
        val increasedPaddingTotal = max(extraPaddingTotal, tunedGapWidth)
        val paddingValue = increasedPaddingTotal / spanCount
        // A single column is centred with equal side padding and stretched to the parent when the
        // leftover covers the gap total. Otherwise it gets no side padding and keeps its exact
        // item width. Example: width 1048, item 1000, minSpace 8 leaves 48 ≥ 8, so 24 per side.
        if (spanCount == 1) {
            val sidePadding = if (extraPaddingTotal >= tunedGapWidth) {
                increasedPaddingTotal / 2
            } else {
                0
            }
            view.setPadding(
                sidePadding, view.paddingTop,
                sidePadding, view.paddingBottom
            )
            view.layoutParams.let { lp ->
                lp.width = if (sidePadding == 0) itemWidth else ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams = lp
            }
            return Pair(itemWidth, isMinimumScale)
        } else {
            // The column is position modulo spanCount. The first column pads only on the right,
            // the last only on the left, and inner columns split paddingValue. In the four-column
            // example that gives 6, 3 + 3, 3 + 3 and 6.
            when (position % spanCount) {
                0 -> view.setPadding(
                    0, view.paddingTop,
                    paddingValue, view.paddingBottom
                )

                spanCount - 1 -> view.setPadding(
                    paddingValue, view.paddingTop,
                    0, view.paddingBottom
                )

                else -> {
                    val midPadding = paddingValue / 2
                    view.setPadding(
                        midPadding, view.paddingTop,
                        midPadding, view.paddingBottom
                    )
                }
            }
            view.layoutParams.let { lp ->
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                view.layoutParams = lp

            }
        }
        return Pair(itemWidth, isMinimumScale)
    }

    /**
     * Final so subclasses cannot skip storing these; attachRecyclerView calls it before the first
     * state update.
     */
    final override fun bindRecyclerView(
        rv: RecyclerView,
        config: AutoColumnGridLayoutManager.GridConfig
    ) {
        recyclerView = rv
        this.config = config
    }


    final override fun onGridStateChanged(
        gridState: AutoColumnGridLayoutManager.GridState,
        isScaleChanged: Boolean
    ) {
        currentGridState = gridState
        // The state is stored even with no items. This covers the update attachRecyclerView sends
        // while the adapter must be empty.
        if (itemCount == 0) return
        // A scale change marks every row changed, while a width-only change rebuilds everything
        // with notifyDataSetChanged.
        if (isScaleChanged) notifyItemRangeChanged(0, itemCount) else notifyDataSetChanged()
    }
}
