/*
 * Screen operations that the presenter calls to navigate and to update the text and colors.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import jp.wellavio.fidata.feature.main.AppTheme

interface RendererSelectView {

  fun navigateBack()

  fun setRendererName(name: String?)

  fun openDrawer()

  fun setThemeColor(fidataAppTheme: AppTheme)
}
