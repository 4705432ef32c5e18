/*
 * Binds items in an ungrouped grid. Each bind first fits the view to its column with
 * applyGridPadding, using the adapter position as the column source. It then passes the returned
 * item width and minimum-scale flag to the subclass's bindItem.
 */
package jp.wellavio.fidata.autocolumngrid

import androidx.recyclerview.widget.RecyclerView

/**
 * [AutoColumnGridLayoutManager] を使用するアダプターを実装したい場合に継承してください。
 *
 * グループ分けのないグリッドに使用します。
 *
 * @see GridAdapterBase
 */
abstract class PaddedGridAdapter<VH : RecyclerView.ViewHolder> : GridAdapterBase<VH>() {
    abstract fun bindItem(
        holder: VH,
        position: Int,
        itemWidth: Int,
        isMinimumScale: Boolean
    )

    final override fun onBindViewHolder(holder: VH, position: Int) {
        val pair = applyGridPadding(holder, position)
        bindItem(holder, position, pair.first, pair.second)
    }
}
