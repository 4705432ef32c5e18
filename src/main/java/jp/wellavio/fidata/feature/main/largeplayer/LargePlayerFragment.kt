/*
 * Builds the large now-playing screen: track text, album art, a seek bar with position and
 * duration, transport buttons, and a popup panel with a volume indicator and extra buttons. The
 * presenter pushes state in through the LargePlayerView methods, and each user tap, drag or swipe
 * is forwarded back to the presenter as a call. onCreateView fixes restored and multiWindow first,
 * because onCreateAnimation, onViewCreated and the popup all read them. The background colour and
 * screen mode are saved in the instance state and reapplied on recreation. Views are looked up by
 * id on every access, so they are only usable while the fragment has a view.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import dagger.android.support.DaggerFragment
import com.facebook.drawee.drawable.ScalingUtils
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.common.VolumeIndicatorView
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.MainView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableRepeatButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableSeekBar
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

/**
 * isEnabled, from Enableable, does not check a flag; it returns whatever the presenter's
 * screen-mode toggle handler returns for the current window kind and mode.
 */
class LargePlayerFragment : DaggerFragment(), LargePlayerView, Enableable {
    companion object {
        /**
         * onCreateView reads this key with arguments!!, so the fragment needs an arguments bundle;
         * newInstance always supplies one.
         */
        private const val ARG_FOR_MULTIWINDOW = "ARG_FOR_MULTIWINDOW"

        /**
         * The flag chooses the multi-window layouts for the screen and the popup. It also leaves
         * the screen-mode swipe views without listeners.
         */
        fun newInstance(multiWawindow: Boolean): Fragment {
            return LargePlayerFragment().apply {
                arguments = bundleOf(ARG_FOR_MULTIWINDOW to multiWawindow)
            }
        }
    }

    /**
     * Both presenters come through dagger.Lazy and are wrapped again in Kotlin lazy, so neither is
     * fetched until first use.
     */
    @Inject
    lateinit var lazyMainPresenter: dagger.Lazy<MainView>

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<LargePlayerPresenter>

    /**
     * When true, durationText shows the remaining time instead of the total. Only setMutedView
     * changes it.
     */
    private var showRemaining: Boolean = false

    /**
     * Built on the first showVolumeSettings call and reused afterwards. onDestroyView dismisses it
     * but does not clear this field.
     */
    private var volumePopup: PopupWindow? = null

    /**
     * Set in onCreateView when a saved state exists. onCreateAnimation then skips the enter slide.
     */
    private var restored: Boolean = false

    /**
     * Read from arguments in onCreateView before any other callback below uses it.
     */
    private var multiWindow: Boolean = false

    @Inject
    lateinit var mainView: MainScreenView

    /**
     * This is the target colour of the last showNavigationTab call, not the colour currently on
     * screen during an animation. It is written to the saved state.
     */
    private var backgroundColor: Int = 0
    private val mainPresenterLazy: Lazy<MainView> = lazy { lazyMainPresenter.get() }
    private val presenterLazy = lazy { lazyPresenter.get() }
    private val presenter: LargePlayerPresenter by presenterLazy
    /**
     * Starts as NORMAL_SCREEN, so setScreenModeView(NORMAL_SCREEN) on a fresh view does nothing.
     * Only setScreenModeView changes it.
     */
    private var screenMode: LargePlayerView.ScreenMode = LargePlayerView.ScreenMode.NORMAL_SCREEN

    // The layout's views, looked up by id on each use.
    private val seekBar get() = requireView().findViewById<ThemeColorSwitchableSeekBar>(R.id.seekBar)
    private val positionText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.positionText)
    private val durationText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.durationText)
    private val nextTrackLabel get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.nextTrackLabel)
    private val nextTrackText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.nextTrackText)
    private val errorMessageText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.errorMessageText)
    private val titleText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.titleText)
    private val albumText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText)
    private val artistText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistText)
    private val volumeText get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.volumeText)
    private val focusButton get() = requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.focusButton)
    private val shuffleButton get() = requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.shuffleButton)
    private val playButton get() = requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.playButton)
    private val screenButton get() = requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.screenButton)
    private val volumeButton get() = requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.volumeButton)
    private val repeatButton get() = requireView().findViewById<ThemeColorSwitchableRepeatButton>(R.id.repeatButton)
    private val backgroundLayout get() = requireView().findViewById<ConstraintLayout>(R.id.backgroundLayout)
    private val albumArtImage get() = requireView().findViewById<SimpleDraweeView>(R.id.albumArtImage)
    private val screenModeSwipeView get() = requireView().findViewById<SwipeDownGestureDetectView>(R.id.screenModeSwipeView)
    private val pendingScreenModeSwipeView get() = requireView().findViewById<SwipeDownGestureDetectView>(R.id.pendingScreenModeSwipeView)

    /**
     * A popup left showing after the view is gone would stay anchored to a detached volumeButton,
     * so it is closed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        volumePopup?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * The seek bar max changes only for a positive duration that differs from the current max. A
     * zero duration keeps the old max, for example the 100 set by showTrack. Example: duration 245
     * s and position 30 s give max 245 and progress 30. The right-hand text then shows either the
     * formatted duration or timeInfo.remaining.
     */
    fun updateTime(timeInfo: TimeInfo) {
        if (seekBar.max != timeInfo.duration.seconds.toInt()) {
            if (timeInfo.duration.seconds.toInt() > 0)
                seekBar.max = timeInfo.duration.seconds.toInt()
        }
        // With zero duration the progress is forced to 0, so a position is never drawn against a
        // max that belongs to nothing.
        seekBar.progress = if (timeInfo.duration.seconds == 0L) 0 else timeInfo.position.seconds.toInt()
        positionText.text = timeInfo.position.format()
        durationText.text = if (showRemaining) timeInfo.remaining.format() else timeInfo.duration.format()
    }

    // Shows the next track only while not shuffling and the presenter has focus
    private fun updateTrackInfo(isShuffle: Boolean, nextTrack: OHTrack?) {
        // Both lines are cleared if shuffle is on, the presenter reports no focus, or there is no
        // next track. Otherwise the label is shown with "title | artist".
        if (!isShuffle && presenter.isFocus()) {
            if (nextTrack != null) {
                nextTrackLabel?.text = getString(R.string.fragment_player_large_next_track)
                val title = nextTrack.metadata.title
                val artist = nextTrack.metadata.artist
                nextTrackText?.text = "$title | $artist"
                return
            }
        }
        nextTrackLabel?.text = ""
        nextTrackText?.text = ""
    }

    /**
     * focusButton is selected while playing or buffering and cleared when stopped or paused. Any
     * other state leaves it as it is. repeatMode and shuffle are nullable, so only the parts
     * present are applied, and each one also refreshes the next-track line.
     */
    override fun showTransportState(transportStateInfo: LargePlayerView.TransportStateInfo) {
        when (transportStateInfo.transportState) {
            TransportState.stopped, TransportState.paused ->
                focusButton.isSelected = false
            TransportState.playing, TransportState.buffering ->
                focusButton.isSelected = true
            else -> {
            }
        }
        transportStateInfo.repeatMode?.let {
            repeatButton.setRepeatMode(it)
            // This branch takes the shuffle flag from transportStateInfo.isShuffle. The shuffle
            // branch below passes the new shuffle value instead.
            updateTrackInfo(transportStateInfo.isShuffle, transportStateInfo.nextTrack)
        }
        transportStateInfo.shuffle?.let {
            shuffleButton.isSelected = it
            updateTrackInfo(it, transportStateInfo.nextTrack)
        }
    }

    /**
     * A null message clears the text.
     */
    override fun showErrorMessage(message: String?) {
        errorMessageText.text = message ?: ""
    }

    override fun isEnabled(): Boolean {
        return presenter.handleScreenModeToggle(multiWindow, screenMode)
    }

    /**
     * Both values are read back in onViewCreated. The screen mode is stored as its id and rebuilt
     * with ScreenMode.fromId.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("KEY_BACKGROUND_COLOR_INT", backgroundColor)
        outState.putInt("KEY_SCREEN_MODE_ID", screenMode.id)
    }

    /**
     * The order matters. Saved state is restored first, then the listeners are wired, and only
     * then is the presenter added as a lifecycle observer. On addObserver it receives the
     * lifecycle events up to the current state, so its callbacks find the listeners already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let {
            backgroundColor = it.getInt("KEY_BACKGROUND_COLOR_INT")
            backgroundLayout.setBackgroundColor(backgroundColor)
        }
        // Without a saved state, the safe call yields null and the NORMAL_SCREEN id is used. That
        // matches the initial field, so nothing happens. A saved FULL_SCREEN id runs the
        // transition and hides the group.
        savedInstanceState?.getInt("KEY_SCREEN_MODE_ID", LargePlayerView.ScreenMode.NORMAL_SCREEN.id).let {
            setScreenModeView(LargePlayerView.ScreenMode.fromId(it ?: LargePlayerView.ScreenMode.NORMAL_SCREEN.id))
        }

        // A click listener makes the root clickable, so taps on empty areas are consumed here and
        // do not reach views below this fragment.
        view.setOnClickListener { }

        albumArtImage.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        // The button sends the opposite of its current selection. Its selected state itself is
        // changed only when showTransportState reports shuffle.
        shuffleButton.setOnClickListener { presenter.setDimmerVisible(!shuffleButton.isSelected) }

        repeatButton.setOnClickListener { presenter.onBack() }
        playButton.setOnClickListener { presenter.onPlay() }

        // The tap sends the inverse of the button's selection. The selection is updated later from
        // showTransportState, not here.
        focusButton.setOnClickListener {
            presenter.setFocusState(!focusButton.isSelected)
        }

        // Returning true consumes the long press, so the click listener does not also fire.
        focusButton.setOnLongClickListener {
            presenter.setMutedFlag(!focusButton.isSelected)
            true
        }

        screenButton.setOnClickListener { presenter.onScreenClicked() }
        volumeButton.setOnClickListener {
            presenter.onNext()
        }
        // The tap asks the presenter to flip the value. durationText changes only once the
        // presenter calls setMutedView and the next time update arrives.
        durationText.setOnClickListener {
            presenter.setShowVolume(!showRemaining)
        }
        // Only user drags are forwarded during the drag, because updateTime sets progress with
        // fromUser false and must not echo back. The final value is sent to onSeek when the finger
        // lifts.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser)
                    presenter.setRepeatMode(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                presenter.onSeek(seekBar.progress)
            }
        })
        // In multi-window mode the swipe views get no listeners, so screen-mode changes cannot
        // start from this fragment.
        if (!multiWindow) {
            screenModeSwipeView.setOnClickListener {
                presenter.setScreenMode(screenMode)
            }
            screenModeSwipeView.setOnDownGestureListener {
                presenter.changeScreenMode(screenMode)
            }
            pendingScreenModeSwipeView.setOnClickListener {
                presenter.setPendingScreenMode(screenMode)
            }
        }
        lifecycle.addObserver(presenter)
    }

    override fun showTimeInfo(timeInfo: TimeInfo) {
        updateTime(timeInfo)
    }

    /**
     * Each field is applied only when non-null. The volume is shown as a whole number through
     * toLong.
     */
    override fun showVolumeInfo(volumeInfo: LargePlayerView.VolumeInfo) {
        volumeInfo.volume?.let { volumeText.text = it.toLong().toString() }
        volumeInfo.isMuted?.let { volumeButton.isSelected = it }
    }

    override fun setMutedView(mutedFlag: Boolean) {
        showRemaining = mutedFlag
    }

    /**
     * The duration is in milliseconds and is turned into whole seconds: 183500 ms gives max 183. A
     * missing or zero duration gives max 100. The max is set before updateTime, so updateTime sees
     * no change there, and a zero duration also forces the progress to 0.
     */
    override fun showTrack(track: LargePlayerView.TrackData?) {
        if (track != null) {
            titleText.text = track.title
            albumText.text = track.album
            artistText.text = track.artist
            updateTrackInfo(track.isShuffle, track.nextTrack)
            albumArtImage.setImageURI(track.albumArtUrl?.toString())
            albumArtImage.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER

            val totalSeconds = (track.duration?.let { it / 1000 } ?: 0L)
            seekBar.max = if (totalSeconds != 0L) totalSeconds.toInt() else 100
            updateTime(TimeInfo(0, totalSeconds))
            seekBar.visibility = View.VISIBLE
        } else {
            titleText.text = ""
            albumText.text = ""
            artistText.text = ""
            albumArtImage.setActualImageResource(R.drawable.music)
            seekBar.max = 100
            updateTime(TimeInfo(0, 0))
        }
    }

    /**
     * Calls with the current mode do nothing. beginDelayedTransition must run before the group's
     * visibility changes: it records the scene, and the change below is then animated. Bounds,
     * fade and transform run together. FULL_SCREEN fades the group out as GONE while ChangeBounds
     * moves the remaining views into the freed space. The cast of view throws if the fragment has
     * no view.
     */
    override fun setScreenModeView(screenMode: LargePlayerView.ScreenMode) {
        if (this.screenMode != screenMode) {
            this.screenMode = screenMode
            val (fade, visibility) = when (screenMode) {
                LargePlayerView.ScreenMode.NORMAL_SCREEN -> Fade(Fade.IN) to View.VISIBLE
                LargePlayerView.ScreenMode.FULL_SCREEN -> Fade(Fade.OUT) to View.GONE
            }
            val sceneRoot = view as ViewGroup

            val transition = TransitionSet()
            transition.addTransition(ChangeBounds())
            transition.addTransition(fade)
            transition.addTransition(ChangeTransform())
            transition.setOrdering(TransitionSet.ORDERING_TOGETHER)
            TransitionManager.beginDelayedTransition(sceneRoot, transition)

            sceneRoot.findViewById<Group>(R.id.enlargedHideGroup).visibility = visibility
        }
    }

    /**
     * The first call builds the popup from the layout for the window kind. Inflating against a
     * temporary FrameLayout parent gives the root LayoutParams from its XML, and the popup's size
     * is copied from them. The four buttons are forced to THEME_BLACK. The indicator swaps its
     * background while touched and sends every value change to setDimmerPercentage. A transparent
     * background together with outside-touchable and focusable lets a tap outside close the popup.
     */
    override fun showVolumeSettings(volumeSettings: LargePlayerController.VolumeSettings) {
        if (volumePopup == null) {
            volumePopup = PopupWindow(context).also { window ->
                val layout = if (multiWindow) R.layout.parts_fragment_multi_window_player_volume else R.layout.parts_fragment_player_volume
                // context!! throws if the fragment is not attached.
                window.contentView = LayoutInflater.from(context).inflate(layout, FrameLayout(context!!), false)

                window.width = window.contentView.layoutParams.width
                window.height = window.contentView.layoutParams.height

                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonShuffle)?.setThemeColor(AppTheme.THEME_BLACK)
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonDimmer)?.setThemeColor(AppTheme.THEME_BLACK)
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonPlay)?.setThemeColor(AppTheme.THEME_BLACK)
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonNext)?.setThemeColor(AppTheme.THEME_BLACK)

                window.contentView.findViewById<VolumeIndicatorView>(R.id.public_fragment_player_volume_indicator)?.setOnVolumeIndicatorChangeListener(object : VolumeIndicatorView.OnVolumeIndicatorChangeListener {
                    override fun onTouchStart(volumeIndicator: VolumeIndicatorView) {
                        window.contentView.findViewById<ImageView>(R.id.public_fragment_player_volume_background)?.setImageResource(R.drawable.volume_bg_active)
                    }

                    override fun onTouchEnd(volumeIndicator: VolumeIndicatorView) {
                        window.contentView.findViewById<ImageView>(R.id.public_fragment_player_volume_background)?.setImageResource(R.drawable.volume_bg)
                    }

                    override fun onVolumeChanged(volumeIndicator: VolumeIndicatorView, progress: Int) {
                        presenter.setDimmerPercentage(progress)
                        window.contentView.findViewById<TextView>(R.id.public_fragment_player_volume)?.text = progress.toString()
                    }
                })
                // These buttons send the inverse of their selected state. updateVolumePopup sets
                // that state from the presenter's settings.
                window.contentView.findViewById<ImageButton>(R.id.buttonShuffle)?.setOnClickListener {
                    (it as? ThemeColorSwitchableImageButton)?.let {
                        presenter.setShuffleEnabled(!it.isSelected)
                    }
                }
                window.contentView.findViewById<ImageButton>(R.id.buttonDimmer)?.setOnClickListener {
                    (it as? ThemeColorSwitchableImageButton)?.let {
                        presenter.setMutedState(!it.isSelected)
                    }
                }
                window.contentView.findViewById<ImageButton>(R.id.buttonPlay)?.setOnClickListener {
                    presenter.onPause()
                }
                window.contentView.findViewById<ImageButton>(R.id.buttonNext)?.setOnClickListener {
                    presenter.refreshState()
                }
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.isOutsideTouchable = true
                window.isFocusable = true
            }
        }
        // This runs on every call. It refreshes the indicator value, its limit and the label,
        // applies the button states, and shows the popup anchored below volumeButton with END|TOP
        // gravity. In single-window mode it also resets the background and swaps to the
        // single-window section.
        volumePopup?.let { window ->
            if (!multiWindow) {
                window.contentView.findViewById<ImageView>(R.id.public_fragment_player_volume_background)?.setImageResource(R.drawable.volume_bg)
                window.contentView.findViewById<View>(R.id.multiWindowView)?.visibility = View.GONE
                window.contentView.findViewById<View>(R.id.singleWindowView)?.visibility = View.VISIBLE
            }
            val volume = volumeSettings.volume
            window.contentView.findViewById<VolumeIndicatorView>(R.id.public_fragment_player_volume_indicator)?.volume = volume
            window.contentView.findViewById<TextView>(R.id.public_fragment_player_volume)?.text = volume.toString()

            window.contentView.findViewById<VolumeIndicatorView>(R.id.public_fragment_player_volume_indicator)?.volumeLimit = volumeSettings.maxVolumeValue

            updateVolumePopup(volumeSettings, window)

            PopupWindowCompat.showAsDropDown(window, volumeButton, 0, 0, Gravity.END or Gravity.TOP)

            // The listener is replaced on each show. In single-window mode a dismissal asks the
            // main screen to show its loading indicator.
            window.setOnDismissListener {
                if (!multiWindow)
                    mainView.showLoadingIndicator()
            }

        }

    }

    /**
     * Null settings change nothing. The value and label update only while the indicator is not
     * being touched, so incoming updates do not move the thumb under the user's finger. The code
     * then picks one of three button setups: operation disabled, with the dimmer button, or
     * without it.
     */
    private fun updateVolumePopup(volumeSettings: LargePlayerController.VolumeSettings?, window: PopupWindow) {
        if (volumeSettings == null) return
        window.contentView.findViewById<VolumeIndicatorView>(R.id.public_fragment_player_volume_indicator)?.let { volumeIndicatorView ->
            if (!volumeIndicatorView.isTouching()) {
                window.contentView.findViewById<TextView>(R.id.public_fragment_player_volume)?.let {
                    it.text = volumeSettings.volume.toString()
                }

                volumeIndicatorView.volume = volumeSettings.volume
            }

        }
        // In the disabled state the shuffle button is shown unselected and disabled, and the
        // dimmer section is hidden. Play, next and the indicator are disabled, and the explanatory
        // text is shown.
        if (volumeSettings.disableVolumeOperation) {
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonShuffle)?.let {
                it.isSelected = false
                it.isEnabled = false
            }
            window.contentView.findViewById<ConstraintLayout>(R.id.shuffleLayout)?.let {
                it.visibility = View.VISIBLE
            }
            window.contentView.findViewById<ConstraintLayout>(R.id.dimmerLayout)?.let {
                it.visibility = View.GONE
            }
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonPlay)?.let {
                it.isEnabled = false
            }
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonNext)?.let {
                it.isEnabled = false
            }
            window.contentView.findViewById<VolumeIndicatorView>(R.id.public_fragment_player_volume_indicator)?.let {
                it.disabled = true
            }
            window.contentView.findViewById<TextView>(R.id.volumeOperationDisabledText)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            // The two sections are exclusive, chosen by isMuted. Example: with isMuted false and
            // the dimmer setting enabled, the dimmer section is visible and its button is selected
            // and enabled, while the shuffle section is gone.
            if (volumeSettings.showDimmerButton) {
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonShuffle)?.let {
                    it.isSelected = volumeSettings.isMuted
                    it.isEnabled = volumeSettings.isMuted
                }
                window.contentView.findViewById<ConstraintLayout>(R.id.shuffleLayout)?.let {
                    it.visibility = if (volumeSettings.isMuted) View.VISIBLE else View.GONE
                }
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonDimmer)?.let {
                    // A null dimmerSetting counts as not selected.
                    it.isSelected = volumeSettings.dimmerSetting?.enabled == true
                    it.isEnabled = !volumeSettings.isMuted
                }
                window.contentView.findViewById<ConstraintLayout>(R.id.dimmerLayout)?.let {
                    it.visibility = if (volumeSettings.isMuted) View.GONE else View.VISIBLE
                }
            } else {
                // Without the dimmer button, the shuffle section is always shown, with its button
                // enabled and selected to match isMuted.
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonShuffle)?.let {
                    it.isSelected = volumeSettings.isMuted
                    it.isEnabled = true
                }
                window.contentView.findViewById<ConstraintLayout>(R.id.shuffleLayout)?.let {
                    it.visibility = View.VISIBLE
                }
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonDimmer)?.let {
                    it.isEnabled = false
                }
                window.contentView.findViewById<ConstraintLayout>(R.id.dimmerLayout)?.let {
                    it.visibility = View.GONE
                }
            }
            // In both non-disabled setups, play, next and the indicator are usable only while not
            // muted, and the disabled text is hidden.
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonPlay)?.let {
                it.isEnabled = !volumeSettings.isMuted
            }
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.buttonNext)?.let {
                it.isEnabled = !volumeSettings.isMuted
            }
            window.contentView.findViewById<VolumeIndicatorView>(R.id.public_fragment_player_volume_indicator)?.let {
                it.disabled = volumeSettings.isMuted
            }

            window.contentView.findViewById<TextView>(R.id.volumeOperationDisabledText)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Only updates a popup that already exists. It never creates or shows one.
     */
    override fun updateVolumeSettings(volumeSettings: LargePlayerController.VolumeSettings?) {
        volumePopup?.let {
            updateVolumePopup(volumeSettings, it)
        }
    }

    /**
     * The animation starts from the background's current ColorDrawable colour, or 0 if the
     * background is some other drawable. It runs 300 ms to argb. backgroundColor takes the target
     * at once, so a save during the animation keeps the final colour.
     */
    override fun showNavigationTab(fidataAppTheme: AppTheme, argb: Int) {
        backgroundLayout?.let {
            val beforeBackgroundColor = (it.background as? ColorDrawable)?.color ?: 0

            backgroundColor = argb

            ValueAnimator.ofObject(ArgbEvaluator(), beforeBackgroundColor, argb).apply {
                duration = 300 // animation duration in milliseconds
                addUpdateListener { animator ->
                    backgroundLayout?.setBackgroundColor(animator.animatedValue as Int)
                }
            }.start()
        }

        // Applies the theme to the direct children and to the children of nested groups
        for (i in 0 until backgroundLayout.childCount) {
            val child = backgroundLayout.getChildAt(i)
            if (child is ThemeColorSwitcher) {
                child.setThemeColor(fidataAppTheme)
            } else if (child is ViewGroup) {
                for (j in 0 until child.childCount) {
                    val grandChild = child.getChildAt(j)
                    if (grandChild is ThemeColorSwitcher) {
                        grandChild.setThemeColor(fidataAppTheme)
                    }
                }
            }
        }
    }

    /**
     * Reuses the time display: the position is the argument and the duration is the current seek
     * bar max. Example: with position 40 and max 100 the progress becomes 40.
     */
    override fun setDimmerLevel(position: Int) {
        updateTime(TimeInfo(position.toLong(), seekBar.max.toLong()))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Entering slides up from one full view height below, unless the view was restored from saved
     * state. Leaving slides down by its own height. Both run for 300 ms.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = if (enter) {
            if (restored) {
                null
            } else {
                TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
            }
        } else {
            TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        }
        animation?.apply {
            duration = 300
        }
        return animation
    }

    /**
     * restored and multiWindow are set here, before onCreateAnimation and onViewCreated read them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        restored = savedInstanceState != null
        multiWindow = arguments!!.getBoolean(ARG_FOR_MULTIWINDOW)
        val layoutId = if (multiWindow) R.layout.fragment_player_for_multiwindow else R.layout.fragment_player_large
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Forwards straight to the main screen.
     */
    override fun showControls() {
        mainView.showControls()
    }
}
