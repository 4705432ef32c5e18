/*
 * Exposes the current renderer's name as an optional LiveData value.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import androidx.lifecycle.LiveData
import app.core.Option

interface RendererNameSource {

  val rendererNameLiveData: LiveData<Option<String>>
}
