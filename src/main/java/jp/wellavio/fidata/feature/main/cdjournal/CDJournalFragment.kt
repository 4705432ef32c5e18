/*
 * Shows a panel with a header and four paged tabs. It slides up over the main screen and disables
 * that screen once the slide finishes. On exit it re-enables the main screen and slides back down.
 * The presenter is fetched lazily through Dagger and drives the view through CDJournalView: it
 * sets the title, subtitle and cover image, and re-tints the header. It also fades the root
 * background to a new theme color. That color is saved in the instance state and put back when the
 * view is recreated.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import jp.wellavio.fidata.R.id as ResourceIds
import com.facebook.drawee.view.SimpleDraweeView
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTabLayout
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class CDJournalFragment: DaggerFragment(), CDJournalView {

    companion object {
        fun newInstance(): Fragment {
            return CDJournalFragment()
        }
    }

    // Injects
    @Inject lateinit var lazyPresenter: dagger.Lazy<CDJournalPresenter>

    // Members

    private var isRestored = false

    /**
     * Set in onAttach by casting the host activity, so the host must implement MainScreenView or
     * the cast throws.
     */
    private lateinit var mainView: MainScreenView

    /**
     * Target color of the last setThemeColor call. It stays 0 until one happens, so a save before
     * that writes 0.
     */
    private var backgroundColor = 0

    /**
     * Order here is the page and tab order shown by the ViewPager.
     */
    private val tabs = listOf(CDJournalTab.ALBUM, CDJournalTab.ARTIST, CDJournalTab.DISCOGRAPHY, CDJournalTab.NEWS)

    private val tabAdapter by lazy {
        // Uses the child fragment manager. It throws if the fragment is detached when first
        // accessed.
        CDJournalTabAdapter(childFragmentManager, context)
    }

    /**
     * Resolves the injected presenter on first use. That use is in onViewCreated, after injection
     * has filled lazyPresenter.
     */
    private val presenter: CDJournalPresenter by lazy {
        lazyPresenter.get()
    }

    // Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainView = activity as MainScreenView
    }

    /**
     * Returns a custom slide for both enter and exit. nextAnim is ignored.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val anim = if (enter) {

            // Disable animation if fragment was restored.
            if (isRestored) return null

            // Moves from one full own height below (Y delta +1 relative to self) to its final
            // position, so the panel rises from the bottom over 300 ms.
            TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, +1f,
                Animation.RELATIVE_TO_SELF, 0f
            ).apply {
                duration = 300
                setAnimationListener(object: CDJournalAnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        super.onAnimationEnd(animation)
                        // Disables the main screen only when the slide has finished, so the main
                        // screen stays enabled while the panel is still moving in.
                        mainView.setEnabled(false)
                    }
                })
            }

        } else {

            // Reverse of the enter slide: from 0 to one own height down.
            TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, +1f
            ).apply {
                duration = 300
                setAnimationListener(object: CDJournalAnimationListener() {
                    override fun onAnimationStart(animation: Animation) {
                        super.onAnimationStart(animation)
                        // Re-enables the main screen when the exit slide starts, not when it ends.
                        mainView.setEnabled(true)
                    }
                })
            }
        }

        return anim
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Puts back the background color written by onSaveInstanceState. On a fresh start the
        // bundle is null and nothing is applied.
        savedInstanceState?.let { state ->
            val savedColor = state.getInt("KEY_BACKGROUND_COLOR_INT")
            val root = view.findViewById<LinearLayout>(ResourceIds.rootLayout)
            root.setBackgroundColor(savedColor)
        }

        view.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.retryButton).apply {
            setOnClickListener {
                // The retry button does not call the presenter; it asks the main screen to show
                // its empty state.
                mainView.showEmpty()
            }
        }

        // Consumes taps on empty parts of the panel so they do not fall through to views
        // underneath.
        view.setOnClickListener {
            // Just for consuming event.
        }

        presenter.loadData()

        // setTypes does not notify the adapter, so the list must be set before the adapter is
        // attached to the pager.
        tabAdapter.setTypes(tabs)
        view.findViewById<ViewPager>(ResourceIds.viewPager).run {
            adapter = tabAdapter
        }
        view.findViewById<ThemeColorSwitchableTabLayout>(ResourceIds.tabLayout).run {
            // Links tabs to the pager, taking tab titles from getPageTitle.
            setupWithViewPager(view.findViewById<ViewPager>(ResourceIds.viewPager))
        }

        // Registers the presenter for this fragment's lifecycle events. It is added after loadData
        // has already been called.
        lifecycle.addObserver(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any saved state means the fragment is being recreated; onCreateAnimation then skips the
        // enter slide.
        isRestored = savedInstanceState != null
        return inflater.inflate(R.layout.fragment_cd_journal_root, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("KEY_BACKGROUND_COLOR_INT", backgroundColor)
    }

    // View interface implements

    override fun setTitle(title: String?) {
        // The `!!` throws if this is called when the fragment has no view.
        view?.findViewById<ThemeColorSwitchableTextView>(ResourceIds.titleText)!!.text = title
    }

    override fun setCoverImage(url: String?) {
        view?.findViewById<SimpleDraweeView>(ResourceIds.coverImage)!!.setImageURI(url)
    }

    override fun setSubtitle(subtitle: String?) {
        view?.findViewById<ThemeColorSwitchableTextView>(ResourceIds.subtitleText)!!.text = subtitle
    }

    /**
     * Tints each header widget with the theme, then animates the root background from its current
     * color to the new one over duration milliseconds. With the interface default of 0, the change
     * is applied at once.
     */
    override fun setThemeColor(colorInfo: Pair<AppTheme, Int>, duration: Long) {
        val view = view!!

        val titleIcon = view.findViewById<ThemeColorSwitchableImageView>(ResourceIds.titleIcon)
        titleIcon.setThemeColor(colorInfo.first)

        val closeIcon = view.findViewById<ThemeColorSwitchableImageView>(ResourceIds.closeIcon)
        closeIcon.setThemeColor(colorInfo.first)

        val subtitleText = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.subtitleText)
        subtitleText.setThemeColor(colorInfo.first)

        val titleText = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.titleText)
        titleText.setThemeColor(colorInfo.first)

        val navigationBar = view.findViewById<ThemeColorSwitchableTabLayout>(ResourceIds.tabLayout)
        navigationBar.setThemeColor(colorInfo.first)

        val retryButton = view.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.retryButton)
        retryButton.setThemeColor(colorInfo.first)

        val root = view.findViewById<LinearLayout>(ResourceIds.rootLayout)

        // Fade out color.
        val fadeOutColor = (root.background as? ColorDrawable)?.color ?: 0

        // Fade in color.
        backgroundColor = colorInfo.second.takeIf {
            it != 0
        } ?: context!!.getColor(colorInfo.first.backgroundColor)

        // ArgbEvaluator blends the alpha, red, green and blue channels separately between the two
        // colors.
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), fadeOutColor, backgroundColor)
        animator.duration = duration
        animator.addUpdateListener {
            // Looks the view up on each frame, so updates stop having an effect once the view is
            // gone instead of throwing.
            this@CDJournalFragment.view?.findViewById<LinearLayout>(ResourceIds.rootLayout)?.setBackgroundColor(it.animatedValue as Int)
        }
        animator.start()
    }

    // Types

    private open class CDJournalAnimationListener: Animation.AnimationListener {
        /**
         * Empty callbacks let the anonymous listeners above override only the one event they need.
         */
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Pager adapter over a settable tab list. FragmentPagerAdapter calls getItem only when the
     * page's fragment is not already held by the manager.
     */
    private class CDJournalTabAdapter(fm: FragmentManager, private val context: Context?): FragmentPagerAdapter(fm) {
        private var types: List<CDJournalTab> = listOf()
        override fun getCount() = types.size
        /**
         * Gives a null title when no context was available at creation.
         */
        override fun getPageTitle(position: Int) = types[position].getTitle(context)
        override fun getItem(position: Int) = types[position].createFragment()
        fun setTypes(types: List<CDJournalTab>) {
            this.types = types
        }
    }

    /**
     * Each tab maps to a title resource and a factory for its page fragment.
     */
    enum class CDJournalTab {
        ALBUM,
        ARTIST,
        DISCOGRAPHY,
        NEWS;

        /**
         * Returns null when the context is null.
         */
        fun getTitle(context: Context?) = context?.getString(when (this) {
            ALBUM -> R.string.cdjournal_tab_album_title
            ARTIST -> R.string.cdjournal_tab_artist_title
            DISCOGRAPHY -> R.string.cdjournal_tab_discography_title
            NEWS -> R.string.cdjournal_tab_news_title
        })

        fun createFragment() = when (this) {
            ALBUM -> CDJournalAlbumFragment.newInstance()
            ARTIST -> CDJournalArtistFragment.newInstance()
            DISCOGRAPHY -> CDJournalDiscographyFragment.create()
            NEWS -> CDJournalNewsFragment.newInstance()
        }
    }

}
