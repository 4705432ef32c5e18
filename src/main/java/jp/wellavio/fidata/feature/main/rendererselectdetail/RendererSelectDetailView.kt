/*
 * Declares what the presenter drives on screen: closing, showing renderers and marking the current
 * one.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

interface RendererSelectDetailView {
    fun dismiss(): Boolean
    fun setRendererList(rendererList: List<RendererListView.RendererItem>)
    fun setCurrentRenderer(renderer: RendererListView.RendererItem?)
}
