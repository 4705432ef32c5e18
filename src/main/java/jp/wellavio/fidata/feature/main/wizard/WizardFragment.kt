/*
 * Hosts the setup wizard: a ViewPager whose page list is rebuilt from WizardPage.pagesFor whenever
 * the model type changes, with prev, next and skip buttons and a page-number label kept in step by
 * updatePageIndicator. On a fresh start an intro video plays over the inner layout and is hidden
 * when it completes; on a restore the video is hidden at once and the saved model type is
 * reapplied. The private WizardPagerAdapter creates each page's fragment and hands it whichever
 * listener suits its type, so the listener setters must run before the adapter is attached to the
 * pager. onAttach must set mainView before any animation or button callback uses it, and the enter
 * and exit slide animations toggle mainView's enabled state.
 */
package jp.wellavio.fidata.feature.main.wizard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.ext.disposeWith
import app.view.DisposableBag
import app.view.GlobalLayoutDisposable
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.wizard.child.CompositionFragment
import jp.wellavio.fidata.feature.main.wizard.child.DacConnectFragment
import jp.wellavio.fidata.feature.main.wizard.child.PlayerConnectFragment
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment
import jp.wellavio.fidata.feature.main.wizard.start.StartListener
import jp.wellavio.fidata.feature.main.wizard.start.LetsStartFragment
import jp.wellavio.fidata.feature.main.wizard.operation.WizardOperationOneFragment
import jp.wellavio.fidata.feature.main.wizard.operation.WizardOperationTwoFragment
import jp.wellavio.fidata.feature.main.wizard.pages.ConsentFragment
import jp.wellavio.fidata.feature.main.wizard.pages.InstallFragment
import jp.wellavio.fidata.feature.main.wizard.poweron.WizardPowerOnFragment
import jp.wellavio.fidata.feature.main.wizard.selectmodel.OnModelSelectedListener
import jp.wellavio.fidata.feature.main.wizard.selectmodel.SelectModelFragment
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.RendererSelectionListener
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment
import jp.wellavio.fidata.feature.main.wizard.selectserver.ServerSelectionListener
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment
import jp.wellavio.fidata.feature.main.welcome.WelcomeChildFragment

class WizardFragment : Fragment(),
    Enableable {

    /**
     * Turns a back request into one step back in the pager; the prev button's visibility acts as
     * the "not on the first page" test, so it returns true only when a step was taken and false on
     * page 0.
     */
    override fun isEnabled(): Boolean {
            if (view!!.findViewById<TextView>(R.id.prevButton).visibility == View.VISIBLE) {
                goToPreviousPage()
                return true
            }

            return false
        }

    /**
     * Lazy because activity and context are only available once the fragment is attached; it uses
     * the activity's fragment manager, so the listener setters below also reach page fragments
     * that the activity restored.
     */
    private val adapter: WizardPagerAdapter by lazy {
        WizardPagerAdapter(
            activity!!.supportFragmentManager,
            context
        )
    }
    /**
     * Set in onCreateView from whether a saved state exists; onCreateAnimation reads it to skip
     * the enter slide when the view is being recreated.
     */
    private var restoredFromState = false

    private lateinit var mainView: MainScreenView
    /**
     * Nothing in this class assigns it, so it stays false unless changed here; when true,
     * applyModelType forces FIDATA, drops SELECT_MODEL and the label counts every page.
     */
    private var showPageNumbers = false

    /**
     * Mirrors the adapter's model type after every applyModelType call and is saved under
     * KEY_CURRENT_MODEL_TYPE for restore.
     */
    private var modelType = ModelType.UNKNOWN

    /**
     * Holds the intro-video layout hook so onDestroyView can release it along with the view.
     */
    private val disposables = DisposableBag()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores only the model type; the pager position is left to the ViewPager's own state,
        // which onViewCreated reads back through currentItem.
        outState.putInt("KEY_CURRENT_MODEL_TYPE", modelType.rawValue)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A click listener on the root makes it consume taps, so they are not passed to views
        // behind the wizard.
        view.setOnClickListener { ignoreClick(it) }

        // Both sides must be at least 460 dp; for example, a 411 x 731 dp phone fails on width and
        // takes the compact branch below.
        var isLandscape =
            resources.configuration.screenWidthDp >= 460 && resources.configuration.screenHeightDp >= 460

        if (!isLandscape) {
            val layoutParams =
                view!!.findViewById<ConstraintLayout>(R.id.innerLayout).layoutParams
            // Zero width and height let the inner layout fill its ConstraintLayout constraints
            // instead of staying at its fixed size.
            layoutParams.height = 0
            layoutParams.width = 0
            view!!.findViewById<ConstraintLayout>(R.id.innerLayout).layoutParams =
                layoutParams

            view!!.findViewById<ConstraintLayout>(R.id.innerLayout)
                .setBackgroundColor(0xFFFFFFFF.toInt())

            isLandscape = false
        }

        if (savedInstanceState == null) {
            // A first start always begins at the model picker: UNKNOWN yields the single page
            // SELECT_MODEL, and index 0 hides the prev button.
            applyModelType(ModelType.UNKNOWN)
            updatePageIndicator(0)

            val innerLayout = view!!.findViewById<View>(R.id.innerLayout)
            val disposable = GlobalLayoutDisposable(innerLayout) {
                it.detach()

                // The intro video is a square covering the longer side of the inner layout
                var size =
                    view!!.findViewById<ConstraintLayout>(R.id.innerLayout).width

                // Whichever side is larger wins, so a 600 x 400 px inner layout gives a 600 px
                // square.
                if (size > view!!.findViewById<ConstraintLayout>(R.id.innerLayout).height) {
                    size = view!!.findViewById<ConstraintLayout>(R.id.innerLayout).width
                } else {
                    size = view!!.findViewById<ConstraintLayout>(R.id.innerLayout).height
                }

                val layoutParams2 = view!!.findViewById<VideoView>(R.id.wizardVideo)
                    .layoutParams as ConstraintLayout.LayoutParams

                layoutParams2.height = size
                layoutParams2.width = size

                view!!.findViewById<VideoView>(R.id.wizardVideo).layoutParams =
                    layoutParams2
                // Colors the root right away so the area around the square video matches the
                // wizard background while it loads.
                view!!.findViewById<ConstraintLayout>(R.id.rootLayout)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.colorWizardBackground
                        )
                    )

                // Addresses a raw resource packaged with this app through the android.resource
                // scheme.
                val path =
                    Uri.parse("android.resource://" + context?.packageName + "/2131755009")

                view!!.findViewById<VideoView>(R.id.wizardVideo)
                    .setVideoURI(path)
                view!!.findViewById<VideoView>(R.id.wizardVideo)
                    .setOnPreparedListener {
                        // The inner background is colored only once the video is prepared, just
                        // before playback starts.
                        view!!.findViewById<ConstraintLayout>(R.id.innerLayout)
                            .setBackgroundColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.colorWizardBackground
                                )
                            )
                        view!!.findViewById<VideoView>(R.id.wizardVideo).start()
                    }

                view!!.findViewById<VideoView>(R.id.wizardVideo)
                    .setOnCompletionListener {
                        // When playback ends the video is removed from layout, and the inner
                        // background chosen depends on the size check made earlier.
                        view!!.findViewById<VideoView>(R.id.wizardVideo).visibility = View.GONE

                        view!!.findViewById<ConstraintLayout>(R.id.rootLayout)
                            .setBackgroundColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.colorWizardBackground
                                )
                            )

                        if (isLandscape) {

                            view!!.findViewById<ConstraintLayout>(R.id.innerLayout)
                                .background = ContextCompat.getDrawable(
                                context!!,
                                R.drawable.wizard_background
                            )
                        } else {
                            view!!.findViewById<ConstraintLayout>(R.id.innerLayout)
                                .setBackgroundColor(0xFFFFFFFF.toInt())
                        }
                    }
            }

            // disposeWith puts the hook into disposables, which onDestroyView empties, so it
            // cannot outlive the view.
            disposable.attach()
            disposable.disposeWith(disposables)
        } else {
            // The default 0 is handed to ModelType.fromRawValue if the key is missing;
            // applyModelType then rebuilds the page list for that type.
            applyModelType(
                ModelType.fromRawValue(
                    savedInstanceState.getInt(
                        "KEY_CURRENT_MODEL_TYPE",
                        0
                    )
                )
            )
            // The pager keeps its restored position, so the buttons and label are set from that
            // position instead of 0.
            updatePageIndicator(view!!.findViewById<ViewPager>(R.id.wizardPager).currentItem)


            // On a restore the intro is not replayed; the video is hidden and the root gets its
            // final background.
            view!!.findViewById<VideoView>(R.id.wizardVideo).visibility = View.GONE

            view!!.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.colorWizardBackground
                )
            )
        }

        // Choosing a model rebuilds the page list for it and then moves to index 1, the first page
        // after SELECT_MODEL in both the FIDATA and SOUNDGENIC lists.
        adapter.setSelectModelListener(object : OnModelSelectedListener {
            override fun onModelSelected(model: ModelType) {
                applyModelType(model)
                view!!.findViewById<ViewPager>(R.id.wizardPager).setCurrentItem(1, true)
            }
        })

        adapter.setServerListener(object : ServerSelectionListener {
            private fun advancePage() {
                // The safe call covers a view destroyed during the 500 ms delay; the posted step
                // then does nothing.
                val pager = view?.findViewById<ViewPager>(R.id.wizardPager) ?: return
                pager.setCurrentItem(pager.currentItem + 1, true)
            }

            override fun onSelectionCompleted() {
                // The short delay lets the selection show on screen before the pager moves one
                // page on.
                Handler().postDelayed({ advancePage() }, 500L)
            }
        })

        adapter.setRendererListener(object : RendererSelectionListener {
            private fun advancePage() {
                // Same guard as for the server listener: a missing view ends the delayed step
                // quietly.
                val pager = view?.findViewById<ViewPager>(R.id.wizardPager) ?: return
                pager.setCurrentItem(pager.currentItem + 1, true)
            }

            override fun onRendererChosen() {
                Handler().postDelayed({ advancePage() }, 500L)
            }
        })

        adapter.setLetsStartListener(object : StartListener {
            override fun onNextClicked() {
                // Only FIDATA uses the first guide URL; SOUNDGENIC, UNKNOWN and any other type get
                // the second.
                val urlId = when (modelType) {
                    ModelType.FIDATA ->
                        R.string.wizard_lets_start_guide_url

                    else ->
                        R.string.wizard_lets_start_guide_url_rahf
                }
                val url = getString(urlId)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)

                // The browser is opened first and then the wizard is hidden, so both happen on one
                // tap.
                mainView.hideDefault()
            }

            override fun onBackClicked() {
                mainView.hideDefault()
            }
        })

        // The adapter is attached only after every listener is stored, so each fragment getItem
        // creates gets its listener.
        view!!.findViewById<ViewPager>(R.id.wizardPager).adapter = adapter

        view!!.findViewById<ViewPager>(R.id.wizardPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Returning to page 0 while SELECT_MODEL is there resets the type to UNKNOWN,
                    // which shrinks the page list back to that single page.
                    if (position == 0) {
                        val file = adapter
                            .instantiateItem(view!!.findViewById(R.id.wizardPager), position)
                        if (file is SelectModelFragment) {
                            // Reset model selection
                            applyModelType(ModelType.UNKNOWN)
                        }
                    }

                    // The indicator is refreshed after any reset, so the button rules are applied
                    // to the current page list.
                    updatePageIndicator(position)

                    // instantiateItem returns the fragment already placed at this position, and
                    // only pages that implement Replayable restart their animation.
                    val obj = adapter.instantiateItem(view!!.findViewById(R.id.wizardPager), position)
                    if (obj is Replayable) {
                        obj.restartAnimation()
                    }
                }

            }
        )

        view!!.findViewById<TextView>(R.id.prevButton).setOnClickListener { onPreviousClick(it) }
        view!!.findViewById<TextView>(R.id.nextButton).setOnClickListener { onNextClick(it) }
        view!!.findViewById<TextView>(R.id.skipButton).setOnClickListener { onAdvanceClick(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement MainScreenView; any other activity makes this cast
        // throw when the fragment is attached.
        mainView = activity as MainScreenView
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation: TranslateAnimation
        val listener: Animation.AnimationListener
        if (enter) {
            // A recreated view appears in place without a slide, and without the end callback that
            // disables mainView.
            if (restoredFromState) {
                return null
            }

            // Slides up from one own height below to its resting place: the Y offset goes from 1.0
            // to 0.0 times the view's height.
            animation = TranslateAnimation(
                Animation.ABSOLUTE,
                0.0F,
                Animation.ABSOLUTE,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                1.0F,
                Animation.RELATIVE_TO_SELF,
                0.0F
            )
            animation.duration = 300L

            listener = object : EmptyAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    super.onAnimationEnd(animation)
                    // mainView is disabled only once the wizard fully covers it, at the end of the
                    // enter slide.
                    mainView.setEnabled(false)
                }
            }
        } else {
            // The exit is the reverse slide, from 0.0 down to 1.0 times the view's height.
            animation = TranslateAnimation(
                Animation.ABSOLUTE,
                0.0F,
                Animation.ABSOLUTE,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                0.0F,
                Animation.RELATIVE_TO_SELF,
                1.0F
            )
            animation.duration = 300L

            listener = object : EmptyAnimationListener() {
                override fun onAnimationStart(animation: Animation) {
                    super.onAnimationStart(animation)
                    // mainView is enabled again as soon as the exit slide begins, not when it
                    // ends.
                    mainView.setEnabled(true)
                }
            }
        }

        animation.setAnimationListener(listener)

        return animation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        restoredFromState = savedInstanceState != null

        return inflater.inflate(R.layout.fragment_wizard, container, false)
    }

    override fun onDestroyView() {
        // Disposing before super releases the layout hook while the view is still in place.
        disposables.disposeAll()
        super.onDestroyView()
    }

    private fun goToNextPage() {
        val pager = view!!.findViewById<ViewPager>(R.id.wizardPager)
        // On the last page nothing happens; with the 14 FIDATA pages, index 13 stops here.
        if (pager.currentItem >= adapter.getCount() - 1) {
            return
        }

        pager.setCurrentItem(pager.currentItem + 1, true)
    }

    private fun goToPreviousPage() {
        val pager = view!!.findViewById<ViewPager>(R.id.wizardPager)
        // Index 0 has no earlier page, so the call does nothing there.
        if (pager.currentItem == 0) {
            return
        }

        pager.setCurrentItem(pager.currentItem - 1, true)
    }

    private fun ignoreClick(v: View) {}

    private fun onPreviousClick(v: View) {
        goToPreviousPage()
    }

    private fun onNextClick(v: View) {
        goToNextPage()
    }

    /**
     * The skip button jumps to the page that findPageIndex gives for the current page, and leaves
     * the pager where it is if there is none.
     */
    private fun onAdvanceClick(v: View) {
        // View page to advance based on the current page:
        if (modelType == ModelType.UNKNOWN) {
            // With UNKNOWN the list is just SELECT_MODEL, whose resume page SELECT_DEFAULT_DMS is
            // not in it, so FIDATA is applied first; from index 0 the jump then lands on
            // SELECT_DEFAULT_DMS at index 8.
            applyModelType(ModelType.FIDATA)
        }

        val currentIndex = view!!.findViewById<ViewPager>(R.id.wizardPager).currentItem
        val wizardPageIndex = adapter.findPageIndex(currentIndex)
        if (wizardPageIndex < 0) {
            return
        }

        view!!.findViewById<ViewPager>(R.id.wizardPager).setCurrentItem(wizardPageIndex, true)
    }

    private fun applyModelType(modelType: ModelType) {
        // Both the field and the adapter receive the same type, so modelType in this class and in
        // the adapter never differ after this call.
        this.modelType = if (showPageNumbers) {
            ModelType.FIDATA
        } else {
            modelType
        }
        // setPages triggers notifyDataSetChanged, and since getItemPosition returns POSITION_NONE
        // every page fragment is built again for the new list.
        adapter.setPages(
            WizardPage.pagesFor(modelType = this.modelType, debug = showPageNumbers),
            this.modelType
        )
    }

    private fun updatePageIndicator(index: Int) {
        view!!.findViewById<TextView>(R.id.prevButton)
            .visibility =
            if (index == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // INVISIBLE rather than GONE keeps the button's space on the last page, so the layout does
        // not shift.
        view!!.findViewById<TextView>(R.id.nextButton).visibility =
            if (index < adapter.getCount() - 1) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        // The skip button shows only when the current page has a resume page in the current list;
        // on SELECT_DEFAULT_DMS through LETS_START it is hidden.
        view!!.findViewById<TextView>(R.id.skipButton).visibility =
            if (adapter.findPageIndex(index) >= 0) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        // UNKNOWN is an exception because onAdvanceClick switches to FIDATA before looking up the
        // target page.
        if (modelType == ModelType.UNKNOWN) {
            view!!.findViewById<TextView>(R.id.skipButton).visibility = View.VISIBLE
        }

        view!!.findViewById<TextView>(R.id.pageNoText).text =
            if (showPageNumbers) {
                String.format(getString(R.string.wizard_page_no_format), index + 1, adapter.count)
            } else {
                // SELECT_MODEL is left out of the count, so with 14 FIDATA pages index 3 is
                // formatted as 3 of 13 and index 0 shows nothing.
                if (index == 0) {
                    ""
                } else {
                    String.format(
                        getString(R.string.wizard_page_no_format),
                        index,
                        adapter.count - 1
                    )
                }
            }
    }

    /**
     * No-op base for Animation.AnimationListener, so each anonymous listener above overrides only
     * the one callback it needs.
     */
    private open class EmptyAnimationListener : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    }

    /**
     * Fragment state adapter that builds fragments from the current page list and hands each one
     * the listener that suits its type.
     */
    private class WizardPagerAdapter(
        private val fragmentManager: FragmentManager,
        context: Context?
    ) : FragmentStatePagerAdapter(fragmentManager) {
        private var selectModelListener: OnModelSelectedListener? = null
        private var serverListener: ServerSelectionListener? = null
        private var rendererListener: RendererSelectionListener? = null
        private var letsStartListener: StartListener? = null

        /**
         * Starts empty, so the count is 0 until the first setPages call.
         */
        private var pages: List<WizardPage> = emptyList()

        /**
         * Passed to every fragment created from now on; setPages changes it together with the page
         * list.
         */
        private var modelType: ModelType = ModelType.FIDATA

        override fun getCount(): Int =
            pages.size

        // Forces all pages to be recreated when the page list changes
        override fun getItemPosition(item: Any): Int =
            POSITION_NONE

        override fun getPageTitle(position: Int): CharSequence? =
            null

        /**
         * Called for positions that have no fragment yet; a page type without a matching branch in
         * the when is returned with no listener.
         */
        override fun getItem(position: Int): Fragment {
            val page = pages[position]
            val file = page
                .createFragment(modelType)

            when (file) {
                is SelectModelFragment ->
                    file.setOnModelSelectedListener(selectModelListener)

                is WizardChildSelectServerFragment ->
                    file.setListener(serverListener)

                is WizardChildSelectRendererFragment ->
                    file.setListener(rendererListener)

                is LetsStartFragment ->
                    file.setListener(letsStartListener)
            }

            return file
        }

        fun findPageIndex(index: Int): Int {
            // Returns -1 for an index outside the list, for a page without a resume page, or when
            // the resume page is absent from this model's list.
            val page = pages.getOrNull(index) ?: return -1
            val resumePage = page.getResumePage(page) ?: return -1
            return pages.indexOf(resumePage)
        }

        fun setLetsStartListener(listener: StartListener) {
            letsStartListener = listener
            // Besides storing the listener, it is pushed into a LetsStartFragment that already
            // exists in the fragment manager; only the first match is updated.
            fragmentManager.fragments.filterIsInstance<LetsStartFragment>()
                .firstOrNull()
                ?.setListener(listener)
        }

        fun setSelectModelListener(listener: OnModelSelectedListener) {
            selectModelListener = listener
            // Same pattern: any SelectModelFragment already present gets the new listener at once.
            fragmentManager.fragments.filterIsInstance<SelectModelFragment>()
                .firstOrNull()
                ?.setOnModelSelectedListener(listener)
        }

        fun setRendererListener(listener: RendererSelectionListener) {
            rendererListener = listener
            // Same pattern for an already-present renderer page.
            fragmentManager.fragments.filterIsInstance<WizardChildSelectRendererFragment>()
                .firstOrNull()
                ?.setListener(listener)
        }

        fun setServerListener(listener: ServerSelectionListener) {
            serverListener = listener
            // Same pattern for an already-present server page.
            fragmentManager.fragments.filterIsInstance<WizardChildSelectServerFragment>()
                .firstOrNull()
                ?.setListener(listener)
        }

        fun setPages(children: List<WizardPage>, modelType: ModelType) {
            pages = children
            this.modelType = modelType
            // The pager is told to refresh, and every page is rebuilt because getItemPosition
            // answers POSITION_NONE.
            notifyDataSetChanged()
        }
    }

    /**
     * The order of the constants matches the full FIDATA list; each model's list picks its own
     * subset.
     */
    enum class WizardPage {
        SELECT_MODEL,

        // Installation
        WELCOME_FIDATA,
        INSTALL_1,
        INSTALL_2,
        POWER_ON,

        // Setup:
        CONNECT_TO_PLAYER,
        CONNECT_TO_USB_DAC,
        CHECK_CONFIGURATION,
        SELECT_DEFAULT_DMS,
        SELECT_DEFAULT_RENDERER,
        CONFIRM_DEFAULT_DEVICE,
        OPERATE_INFO_1,
        OPERATE_INFO_2,

        // Let's Start!
        LETS_START;

        /**
         * Uses only its argument, never the receiver; pages up to CONNECT_TO_USB_DAC skip to
         * CHECK_CONFIGURATION, that page and SELECT_MODEL skip to SELECT_DEFAULT_DMS, the
         * OPERATE_INFO pages skip to LETS_START, and the device pages and LETS_START have nowhere
         * to skip.
         */
        fun getResumePage(from: WizardPage): WizardPage? =
            when (from) {
                SELECT_MODEL,
                CHECK_CONFIGURATION ->
                    SELECT_DEFAULT_DMS

                WELCOME_FIDATA,
                INSTALL_1,
                INSTALL_2,
                POWER_ON,
                CONNECT_TO_PLAYER,
                CONNECT_TO_USB_DAC ->
                    CHECK_CONFIGURATION

                SELECT_DEFAULT_DMS,
                SELECT_DEFAULT_RENDERER,
                CONFIRM_DEFAULT_DEVICE,
                LETS_START ->
                    null

                OPERATE_INFO_1,
                OPERATE_INFO_2 ->
                    LETS_START
            }

        companion object {

            /**
             * FIDATA gives 14 pages (13 in debug, without SELECT_MODEL), SOUNDGENIC gives 12
             * without WELCOME_FIDATA and POWER_ON, and any other type only SELECT_MODEL.
             */
            fun pagesFor(modelType: ModelType, debug: Boolean): List<WizardPage> =
                when (modelType) {
                    ModelType.FIDATA -> {
                        val pages: List<WizardPage> =
                            listOf(
                                SELECT_MODEL,
                                WELCOME_FIDATA,
                                INSTALL_1,
                                INSTALL_2,
                                POWER_ON,
                                CONNECT_TO_PLAYER,
                                CONNECT_TO_USB_DAC,
                                CHECK_CONFIGURATION,
                                SELECT_DEFAULT_DMS,
                                SELECT_DEFAULT_RENDERER,
                                CONFIRM_DEFAULT_DEVICE,
                                OPERATE_INFO_1,
                                OPERATE_INFO_2,
                                LETS_START
                            )

                        if (debug) {
                            pages.minus(SELECT_MODEL)
                        } else {
                            pages
                        }
                    }

                    ModelType.SOUNDGENIC ->
                        listOf(
                            SELECT_MODEL,
                            INSTALL_1,
                            INSTALL_2,
                            CONNECT_TO_PLAYER,
                            CONNECT_TO_USB_DAC,
                            CHECK_CONFIGURATION,
                            SELECT_DEFAULT_DMS,
                            SELECT_DEFAULT_RENDERER,
                            CONFIRM_DEFAULT_DEVICE,
                            OPERATE_INFO_1,
                            OPERATE_INFO_2,
                            LETS_START
                        )

                    else ->
                        listOf(SELECT_MODEL)
                }

        }

        /**
         * Maps each page to its fragment, passing the model type along; the when covers every
         * constant, so each page has a fragment.
         */
        fun createFragment(modelType: ModelType): Fragment =
            when (this) {
                SELECT_MODEL ->
                    SelectModelFragment.newInstance(modelType)

                WELCOME_FIDATA -> WelcomeChildFragment.newInstance(modelType)

                INSTALL_1 -> InstallFragment.newInstance(modelType)
                INSTALL_2 -> ConsentFragment.newInstance(modelType)

                POWER_ON -> WizardPowerOnFragment.newInstance(modelType)

                CONNECT_TO_PLAYER -> PlayerConnectFragment.newInstance(modelType)
                CONNECT_TO_USB_DAC -> DacConnectFragment.newInstance(modelType)
                CHECK_CONFIGURATION -> CompositionFragment.newInstance(modelType)

                SELECT_DEFAULT_DMS ->
                    WizardChildSelectServerFragment.newInstance(modelType)

                SELECT_DEFAULT_RENDERER ->
                    WizardChildSelectRendererFragment.newInstance(modelType)

                CONFIRM_DEFAULT_DEVICE ->
                    WizardChildConfirmDefaultDeviceFragment.newInstance(modelType)

                OPERATE_INFO_1 ->
                    WizardOperationOneFragment.newInstance(modelType)

                OPERATE_INFO_2 ->
                    WizardOperationTwoFragment.newInstance(modelType)

                LETS_START ->
                    LetsStartFragment.newInstance(modelType)
            }
    }

    companion object {

        fun create(): WizardFragment =
            WizardFragment()
    }
}
