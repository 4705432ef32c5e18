/*
 * Shows a panel that slides up from the bottom and hosts a single album-info child fragment. It
 * restyles the close button and fades its background when setThemeColor is called. While the panel
 * is open, the host MainScreenView is disabled: enabling is switched off when the enter slide ends
 * and back on when the exit slide starts. The target background colour is kept in backgroundColor
 * and saved, and the saved value is painted back on recreation. The presenter is resolved lazily
 * and observes the fragment lifecycle.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton

class CDJournalSecondaryFragment : DaggerFragment(), CDJournalThemeAnimatable {
    companion object {
        fun newInstance(): Fragment {
            return CDJournalSecondaryFragment()
        }

        private const val KEY_BACKGROUND_COLOR_INT = "KEY_BACKGROUND_COLOR_INT"
    }

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<CDJournalSecondaryPresenter>

    private val presenter: CDJournalSecondaryPresenter by lazy {
        lazyPresenter.get()
    }

    /**
     * Holds the target colour of the latest setThemeColor call, not the colour in the middle of an
     * animation. This is the value saved in onSaveInstanceState.
     */
    private var backgroundColor: Int = Color.TRANSPARENT
    private lateinit var mainView: MainScreenView
    /**
     * Records whether this view was built from saved state. onCreateAnimation reads it to skip the
     * enter slide.
     */
    private var restored: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        restored = savedInstanceState != null
        return inflater.inflate(R.layout.fragment_cd_journal_root_secondary, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_BACKGROUND_COLOR_INT, backgroundColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Paints the saved colour straight onto the background, without animating, so a
            // recreated panel does not flash transparent.
            val cacheColor = savedInstanceState.getInt(KEY_BACKGROUND_COLOR_INT)
            requireView().findViewById<LinearLayout>(R.id.bgJournalSub).apply {
                setBackgroundColor(cacheColor)
            }
        }
        // Looking up the tag first stops a second album fragment being added after recreation,
        // when the child fragment manager has already restored the first one.
        childFragmentManager.findFragmentByTag("FRAGMENT_TAG_ALBUM_INFO")
                ?: CDJournalAlbumFragment.newInstance(true).also {
                    childFragmentManager.beginTransaction().apply {
                        add(R.id.albumInfo, it, "FRAGMENT_TAG_ALBUM_INFO")
                        commit()
                    }
                }
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ThemeColorSwitchableImageButton>(R.id.closeButton).apply {
            setOnClickListener {
                onCloseClicked(it)
            }
        }
        // Any click listener makes the root clickable, so it consumes touches anywhere on the
        // panel.
        view.setOnClickListener {
            onBackgroundClick(it)
        }
        lifecycle.addObserver(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement MainScreenView; any other host throws a
        // ClassCastException here.
        mainView = getActivity() as MainScreenView
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) {
            // The return leaves the function with null, so no custom animation is used. The
            // listener that disables mainView is not attached in this case either.
            if (restored) {
                return null
            }
            // Moves vertically from one full panel height below its resting place up to that place
            // (Y from 1.0 to 0.0 of its own height) over 300 ms. X stays fixed.
            TranslateAnimation(
                    Animation.ABSOLUTE,
                    0.0f,
                    Animation.ABSOLUTE,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f
            ).apply {
                duration = 300
                setAnimationListener(object : EmptyAnimationListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        super.onAnimationEnd(animation)
                        // Disables the main view only once the panel fully covers it.
                        mainView.setEnabled(false)
                    }
                })
            }
        } else {
            // The reverse motion: from the resting place down by one full panel height, also over
            // 300 ms.
            TranslateAnimation(
                    Animation.ABSOLUTE,
                    0.0f,
                    Animation.ABSOLUTE,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f
            ).apply {
                duration = 300
                setAnimationListener(object : EmptyAnimationListener() {
                    override fun onAnimationStart(animation: Animation?) {
                        super.onAnimationStart(animation)
                        // Re-enables the main view as soon as the exit begins, rather than waiting
                        // for the slide to finish.
                        mainView.setEnabled(true)
                    }
                })
            }
        }
    }

    private fun onCloseClicked(view: View) {
        mainView.showFooter()
    }

    private fun onBackgroundClick(view: View) {
        // 背面のビューにタップを通さない
    }

    /**
     * Requires an attached fragment with a view; the !! calls on view and context throw otherwise.
     */
    override fun setThemeColor(colorInfo: Pair<AppTheme, Int>, duration: Long) {
        val theme = colorInfo.first
        view?.findViewById<ThemeColorSwitchableImageButton>(R.id.closeButton)!!.apply {
            setThemeColor(theme)
        }
        // The fade starts from the colour currently shown. If the background is not a
        // ColorDrawable, it starts from transparent.
        val oldColor = (view?.findViewById<LinearLayout>(R.id.bgJournalSub)!!.background as? ColorDrawable)?.color
                ?: Color.TRANSPARENT
        // A non-transparent colour in the pair wins. For example, (theme, 0xFF336699) fades to
        // 0xFF336699, while (theme, Color.TRANSPARENT) fades to the theme's backgroundColor
        // resource.
        val newColor = colorInfo.second.takeIf { it != Color.TRANSPARENT }
                ?: context!!.getColor(colorInfo.first.backgroundColor)
        // Stored before animating, so a save during the fade records the final colour.
        backgroundColor = newColor
        val argbEvaluator = ArgbEvaluator()
        // ArgbEvaluator blends alpha, red, green and blue separately on each frame. With the
        // default duration of 0, the animator jumps to newColor.
        ValueAnimator.ofObject(argbEvaluator, oldColor, newColor).apply {
            this.duration = duration
            addUpdateListener {
                updateBackgroundColor(it)
            }
            start()
        }
    }

    private fun updateBackgroundColor(animator: ValueAnimator) {
        // The safe call skips frames that arrive after the view has been destroyed. animatedValue
        // is an Int because both endpoints are Ints.
        view?.findViewById<LinearLayout>(R.id.bgJournalSub)?.apply {
            setBackgroundColor(animator.animatedValue as Int)
        }
    }

    /**
     * Lets the anonymous listeners above override a single callback and leave the others as
     * no-ops.
     */
    private open class EmptyAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) = Unit
        override fun onAnimationEnd(animation: Animation?) = Unit
        override fun onAnimationStart(animation: Animation?) = Unit
    }
}
