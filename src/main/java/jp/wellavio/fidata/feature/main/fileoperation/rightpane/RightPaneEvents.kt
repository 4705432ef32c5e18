/*
 * Declares the callbacks the right-hand pane uses to drive its host. They show or hide empty and
 * loading views, open items, show menus and toasts, refresh and update selection, and return a
 * result Bundle or finish. Item bundles come from the getItemBundle and getItemDetailBundle
 * methods.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

/**
 * Being a LifecycleObserver, an implementation can be registered with a Lifecycle.
 */
interface RightPaneEvents : LifecycleObserver {
    fun showEmptyView()
    fun hideEmptyView()
    fun showLoading()
    fun hideLoading()
    fun finishActivity()
    fun openItem(bundle: Bundle, item: FileItemContracts.ContentItem)
    fun createFolder(msg: String)
    fun showToast(msg: String)
    fun showContextMenu(item: FileItemContracts.FileItem)
    fun showSortMenu(item: FileItemContracts.PathItem)
    fun dismissProgress()
    fun getItemDetailBundle(item: FileItemContracts.ContentItem): Bundle
    fun getItemBundle(item: FileItemContracts.ContentItem): Bundle
    fun refreshList()
    fun notifyDataChanged()
    fun selectItem(item: FileItemContracts.ContentItem)
    fun setItemChecked(item: FileItemContracts.ContentItem, checked: Boolean)
    fun updateSelection(items: List<FileItemContracts.ContentItem>)
    fun closeSearch()
    fun returnResult(bundle: Bundle)
}
