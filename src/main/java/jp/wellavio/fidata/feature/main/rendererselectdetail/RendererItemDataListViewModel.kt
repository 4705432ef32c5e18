package jp.wellavio.fidata.feature.main.rendererselectdetail

import androidx.lifecycle.LiveData

interface RendererItemDataListViewModel {
    /**
     * Each emission is a full list that replaces the displayed one.
     */
    val rendererItemDataListLiveData: LiveData<List<RendererDevice>>
}
