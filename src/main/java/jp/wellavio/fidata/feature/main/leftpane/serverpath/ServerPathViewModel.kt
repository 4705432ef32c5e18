/*
 * Exposes the current path as LiveData and the calls that navigate it. PathItemData holds the
 * concrete items the view displays.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath

import androidx.lifecycle.LiveData

interface ServerPathViewModel {

    val pathItems: LiveData<List<PathItemData>>

    fun openPathItem(item: PathItemData)

    fun loadRootPath()

    sealed class PathItemData : ServerPathView.PathItem {
        object RootPathItemData : PathItemData(), ServerPathView.RootPathItem

        // Data-class equality covers objectId and title. The adapter's diff relies on this to
        // match items.
        data class ContainerPathItemData(
            val objectId: String,
            override val title: String
        ) : PathItemData(), ServerPathView.ContainerPathItem

        data class RankingPathItemData(
            override val title: String
        ) : PathItemData(), ServerPathView.RankingPathItem
    }
}
