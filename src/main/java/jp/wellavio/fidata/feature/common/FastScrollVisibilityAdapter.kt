package jp.wellavio.fidata.feature.common

import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior
import com.futuremind.recyclerviewfastscroll.viewprovider.VisibilityAnimationManager

/**
 * Forwards calls to [visibilityManager]; hide() is not forwarded while held (between onHandleGrabbed()
 * and onHandleReleased()).
 */
class FastScrollVisibilityAdapter(
    private val visibilityManager: VisibilityAnimationManager
) : ViewBehavior {

    /**
     * While true, hide() is dropped. onHandleReleased() clears it and forwards hide() itself.
     */
    private var isHeld: Boolean = false

    override fun onScrollFinished() {
        if (!isHeld) visibilityManager.hide()
    }

    override fun onHandleGrabbed() {
        isHeld = true
        visibilityManager.show()
    }

    override fun onHandleReleased() {
        isHeld = false
        visibilityManager.hide()
    }

    override fun onScrollStarted() {
        visibilityManager.show()
    }

}
