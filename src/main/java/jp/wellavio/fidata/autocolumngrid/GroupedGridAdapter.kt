/*
 * Flattens groups into one row list in which each group header is followed by its children. It
 * maps each adapter position back to a group index and a child index for binding. rebuildItems
 * rebuilds the list from getGroupCount and getChildCount and must be called when they change,
 * since getItemCount only reports the stored list. Through spanSizeLookup, headers take a full
 * row, so each group's children start in the first column.
 */
package jp.wellavio.fidata.autocolumngrid

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * グループヘッダーを検出して、フォルダ分けされたグリッド表示を実装するためのアダプターです。
 *
 * このクラスを継承することで、[androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup] を利用したグループヘッダーの
 * スパン指定、および階層構造に応じたビュー種別の管理が可能になります。
 *
 * 継承先のクラスは以下のメソッドを実装する必要があります：
 * - [getGroupCount]
 * - [getChildCount]
 * - [createGroupViewHolder]
 * - [createChildViewHolder]
 * - [bindGroupItem]
 * - [bindChildItem]
 */
abstract class GroupedGridAdapter<GVH : RecyclerView.ViewHolder, CVH : RecyclerView.ViewHolder> :
    GridAdapterBase<RecyclerView.ViewHolder>() {

    /**
     * このアダプターの [androidx.recyclerview.widget.GridLayoutManager] に設定すべきインスタンスを提供します。<br>
     * 内部でデータの性質（グループか否か）に応じたスパン数の決定を行います。
     */
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            // Takes effect only once assigned to the layout manager, and reading columnCount needs
            // a grid state to have been delivered.
            override fun getSpanSize(position: Int): Int =
                if (items[position] == RowType.GROUP) {
                    // トップ階層の項目はすべてのスパンを使用
                    currentGridState.columnCount
                } else {
                    1
                }
        }

    /**
     * 指定位置のアイテムが、何番目のグループに属するかを取得します。
     */
    private fun groupIndexAt(position: Int): Int {
        // Counts headers from the start up to position, so a group's header and all its children
        // yield the same index. With rows [G, C, C, G, C], positions 3 and 4 give 1. Each call
        // rescans from the start, so its cost grows with position.
        var groupIndex = 0
        if (position == 0) return 0

        for (i in 0..position) {
            if (items[i] == RowType.GROUP) {
                groupIndex++
            }
            if (i == position) return groupIndex - 1
        }

        return -1
    }

    /**
     * 指定された位置のアイテムが所属する親項目内における、何番目の子要素かを特定します。
     */
    private fun childPositionInGroup(position: Int): Int {
        // Walks back to the nearest header. With rows [G, C, C, G, C], position 2 gives 2 - 0 - 1
        // = 1 and position 4 gives 0. Returns -1 if no header precedes position.
        for (i in position - 1 downTo 0) {
            if (items[i] == RowType.GROUP) {
                return position - i - 1
            }
        }
        return -1
    }

    private fun bindChild(holder: CVH, groupIndex: Int, childIndex: Int) {
        // Passes the child index instead of the adapter position, so padding follows the column
        // within the group's rows.
        val pair = applyGridPadding(holder, childIndex)
        bindChildItem(holder, groupIndex, childIndex, pair.first, pair.second)
    }

    /**
     * 子項目を描画します。<br>
     */
    protected abstract fun bindChildItem(
        holder: CVH,
        groupIndex: Int,
        childIndex: Int,
        itemWidthPx: Int,
        isMinScale: Boolean
    )

    /**
     * 先祖要素（グループ）を描画します。<br>
     * [position] にはグループのインデックスが渡されます。<br>
     */
    abstract fun bindGroupItem(holder: GVH, position: Int)

    /**
     * @return グループ項目用の新しい ViewHolder インスタンスを生成してください。
     */
    abstract fun createGroupViewHolder(parent: ViewGroup): GVH

    /**
     * @return 子項目用の新しい ViewHolder インスタンスを生成してください。
     */
    abstract fun createChildViewHolder(parent: ViewGroup): CVH

    /**
     * グループの数を取得します。
     * @return 0以上の非負整数
     */
    abstract fun getGroupCount(): Int

    /**
     * グループに対する子要素の数を取得します。
     */
    abstract fun getChildCount(groupIndex: Int): Int

    // ================================
    // 実装部分
    // ================================

    private val items = mutableListOf<RowType>()

    /**
     * グループと子要素の行構成を再構築し、変更を通知します。
     */
    protected fun rebuildItems() {
        // For child counts [2, 1] the list becomes [G, C, C, G, C]. Because getItemCount returns
        // this list's size, the adapter stays empty until the first rebuild, as attachRecyclerView
        // requires.
        items.clear()
        for (i in 0 until getGroupCount()) {
            items.add(RowType.GROUP)
            val count = getChildCount(i)
            items.addAll(List(count) { RowType.CHILD })
        }

        notifyDataSetChanged()
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupIndex = groupIndexAt(position)
        when (items[position]) {
            // The unchecked casts hold because onCreateViewHolder picks the holder type from the
            // same RowType that getItemViewType reports for that position. Headers receive their
            // group index rather than the adapter position.
            RowType.GROUP -> bindGroupItem(holder as GVH, groupIndex)
            RowType.CHILD -> bindChild(holder as CVH, groupIndex, childPositionInGroup(position))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any unknown view type throws NoSuchElementException from fromViewType.
        return when (RowType.fromViewType(viewType)) {
            RowType.CHILD -> { createChildViewHolder(parent) }
            RowType.GROUP -> { createGroupViewHolder(parent) }
        }
    }

    final override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }
}
