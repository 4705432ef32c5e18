/*
 * Contract the presenter drives, plus path item types. The adapter picks a cell layout by which of
 * Root, Container or Ranking an item implements.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath

import jp.wellavio.fidata.feature.main.AppTheme

interface ServerPathView {
    fun setPathItems(pathItems: List<PathItem>)

    fun setPathBarVisible(visible: Boolean)

    fun setThemeColor(fidataAppTheme: AppTheme)

    interface PathItem

    interface RootPathItem : PathItem

    interface ContainerPathItem : PathItem {
        val title: String
    }

    interface RankingPathItem : PathItem {
        val title: String
    }
}
