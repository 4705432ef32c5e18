/*
 * Exposes the selected renderer as observable optional data, and accepts a renderer, or null, to
 * connect to.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import jp.wellavio.fidata.feature.main.wizard.selectrenderer.RendererItemData as RendererDevice
import androidx.lifecycle.LiveData
import app.core.Option

interface CurrentRendererItemDataViewModel {
    val currentRendererItemDataLiveData: LiveData<Option<RendererDevice>>
    fun setCurrentRendererDevice(renderer: RendererDevice?)
}
