/*
 * Declares start-up actions that reconcile the current renderer with a stored default.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

interface DefaultRendererViewModel {
    fun syncDefaultRenderer()
    fun loadRendererDevices()
}
