/*
 * Receives the model type the user taps in SelectModelFragment.
 */
package jp.wellavio.fidata.feature.main.wizard.selectmodel

import jp.wellavio.fidata.feature.main.wizard.ModelType

interface OnModelSelectedListener {
    fun onModelSelected(modelType: ModelType)
}
