/*
 * Handles a pane index. With selection enabled, index 0 also opens the server picker and 1 the
 * renderer picker. It then updates the pane buttons and shows the matching pane.
 */
package jp.wellavio.fidata.feature.main

import app.preferences.FlipViewStore

internal class PaneListener(
    private val withSelection: Boolean,
    private val activity: MainActivity
) : Function1<Int, Unit> {
        override fun invoke(index: Int) {
            if (withSelection) {
                when (index) {
                    0 -> MainActivity.showServerSelectStatic(activity)
                    1 -> MainActivity.showRendererSelectStatic(activity)
                }

            }
            MainActivity.updatePaneButtonsStatic(activity, index)
            // fromPosition must return a pane for this index; otherwise the !! throws.
            activity.presenter.showPane(FlipViewStore.Pane.fromPosition(index)!!)
        }
    }
