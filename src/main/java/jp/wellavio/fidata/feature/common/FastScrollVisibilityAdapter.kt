package jp.wellavio.fidata.feature.common

import com.futuremind.recyclerviewfastscroll.j.d_2
import com.futuremind.recyclerviewfastscroll.j.e_2

/**
 * Forwards calls to [visibilityManager]; a() is not forwarded while held (between b() and c()).
 */
class FastScrollVisibilityAdapter(
    private val visibilityManager: e_2
) : d_2 {

    /**
     * While true, a() is dropped. c() clears it and forwards a() itself.
     */
    private var isHeld: Boolean = false

    override fun a() {
        if (!isHeld) visibilityManager.a()
    }

    override fun b() {
        isHeld = true
        visibilityManager.b()
    }

    override fun c() {
        isHeld = false
        visibilityManager.a()
    }

    override fun d() {
        visibilityManager.b()
    }

}
