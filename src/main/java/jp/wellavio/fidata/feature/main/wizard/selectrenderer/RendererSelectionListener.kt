/*
 * Callback a host receives after the user taps a renderer row.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

interface RendererSelectionListener {
    fun onRendererChosen()
}
