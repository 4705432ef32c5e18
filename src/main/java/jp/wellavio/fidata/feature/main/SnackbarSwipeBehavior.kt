/*
 * Snackbar behavior that blocks swipe-to-dismiss by always refusing it.
 */
package jp.wellavio.fidata.feature.main

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar

class SnackbarSwipeBehavior internal constructor() : BaseTransientBottomBar.Behavior() {
    override fun canSwipeDismissView(child: View): Boolean {
        return false
    }
}
