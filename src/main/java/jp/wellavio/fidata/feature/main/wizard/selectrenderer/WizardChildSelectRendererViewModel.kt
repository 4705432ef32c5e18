/*
 * Exposes the renderer list and the current selection as LiveData and accepts a renderer choice.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

import androidx.lifecycle.LiveData
import app.core.Option

interface WizardChildSelectRendererViewModel {
    fun selectRenderer(renderer: RendererItemData)

    val selectionEvent: LiveData<Option<RendererItemData>>
    val renderers: LiveData<List<RendererItemData>>
}
