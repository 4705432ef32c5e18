/*
 * Contract the presenter uses to show the renderers and the selection, plus the row model that the
 * adapter reads.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

interface WizardChildSelectRendererView {
    fun showRenderers(renderers: List<RendererItemData>)
    fun showSelectedRenderer(renderer: RendererItemData?)


    interface RendererItem{
        // Items are the same when their UDNs match
        fun isSameItem(other: RendererItem?): Boolean{
            // A null other never counts as the same item.
            other?: return false
            return udn == other.udn
        }
        val udn: String
        val modelName: String
        val friendlyName: String
    }
}
