/*
 * Declares the renderer list that the selection screen observes as LiveData of renderer items.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import jp.wellavio.fidata.feature.main.wizard.selectrenderer.RendererItemData as RendererDevice
import androidx.lifecycle.LiveData

interface RendererItemDataListViewModel {
    val rendererItemDataListLiveData: LiveData<List<RendererDevice>>
}
