/*
 * Helpers for fragments: a horizontal slide animation measured in the view's own width, lookups of
 * fragments through a FragmentTag, bounds-checked access to the back stack, and moving a
 * fragment's view into another parent.
 */
package app.ui.ext

import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun Fragment.createSlideAnimation(
    fromXValue: Float,
    toXValue: Float,
    duration: Long = 250L // default: 250ms
): TranslateAnimation {
    // X values are fractions of the view's width, so 1F means one full width to the right; Y stays
    // at 0.
    val animation = TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, fromXValue,
        TranslateAnimation.RELATIVE_TO_SELF, toXValue,
        TranslateAnimation.ABSOLUTE, 0F,
        TranslateAnimation.ABSOLUTE, 0F
    )
    animation.duration = duration
    return animation
}

fun <T : Fragment> FragmentManager.findFragment(fragmentTag: FragmentTag<T>): T {
    return findFragmentByTag(fragmentTag.fragmentTagName()) as T
}

fun <T : Fragment> FragmentManager.findFragmentOrNull(fragmentTag: FragmentTag<T>): T? {
    // Returns null when no fragment has that tag.
    return findFragmentByTag(fragmentTag.fragmentTagName()) as? T
}

fun FragmentManager.getBackStackEntryAtOrNull(index: Int): FragmentManager.BackStackEntry? {
    // Returns null when the index is at or past the entry count.
    return if (index < backStackEntryCount) getBackStackEntryAt(index) else null
}

/**
 * The view!! calls throw if the fragment has no view.
 */
fun Fragment.moveViewTo(dest: ViewGroup) {
    if (view!!.parent != null) {
        val currentParent = view!!.parent as ViewGroup
        currentParent.removeView(view)
    }

    // If removeView has not detached the view yet, the move is retried after 1 ms until the view
    // has no parent.
    if (view!!.parent != null) {
        // まだ親から外れていない場合は少し遅らせて再度移動を試みる
        view!!.postDelayed({ moveViewTo(dest) }, 1L)
    } else {
        dest.addView(view)
    }
}
