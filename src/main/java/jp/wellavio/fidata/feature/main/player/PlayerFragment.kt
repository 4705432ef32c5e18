/*
 * Drives a music-player screen: it inflates the player layout, sends taps and seek-bar drags to an
 * injected presenter, and redraws its views whenever that presenter calls back through the
 * PlayerView methods. Its collaborators are injected as dagger Lazy wrappers and resolved on first
 * use, so none is created until a listener or callback touches it. A few fields are shared between
 * callbacks: whether a track is loaded, whether the duration label shows remaining time, the
 * current theme, and a volume PopupWindow that is built on first request, reused, and dismissed
 * when the view is destroyed. Nearly every method finds its views through requireView(), which
 * throws when there is no view, so callbacks must arrive only between onViewCreated and
 * onDestroyView.
 */
package jp.wellavio.fidata.feature.main.player

import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.Fragment

import com.facebook.drawee.view.SimpleDraweeView

import dagger.Lazy
import dagger.android.support.DaggerFragment

import com.facebook.drawee.drawable.ScalingUtils
import javax.inject.Inject

import jp.wellavio.fidata.R
import app.resource.ResourceUriProvider

import jp.wellavio.fidata.feature.common.VolumeIndicatorView
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern
import jp.wellavio.fidata.feature.main.MainView
import jp.wellavio.fidata.feature.main.SelectedItemControl
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableRepeatButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableSeekBar
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher

class PlayerFragment : DaggerFragment(), PlayerView {

    /**
     * Null until the first onDimmerSettingsChanged builds it, and reset to null in each
     * onViewCreated; onVolumeSettingsUpdated does nothing while it is null.
     */
    private var volumePopup: PopupWindow? = null
    /**
     * Lazy.get() creates each dependency only when it is first asked for; the by-lazy properties
     * below call it once and cache the result for this fragment instance.
     */
    @Inject lateinit var lazyMainPresenter: Lazy<MainView>
    @Inject lateinit var lazyPresenter: Lazy<PlayerCallbacks>
    @Inject lateinit var resourceUriProvider: ResourceUriProvider
    @Inject lateinit var lazyLayoutPatternViewModel: Lazy<SelectedItemControl>
    /**
     * Its selectedItemLive value is cast to LayoutPattern in the popup code, so a null or other
     * value there throws a ClassCastException or NullPointerException at that cast.
     */
    private val layoutPatternViewModel by lazy {
        lazyLayoutPatternViewModel.get()
    }
    private val mainPresenter: MainView by lazy {
        lazyMainPresenter.get()
    }
    private val presenter: PlayerCallbacks by lazy {
        lazyPresenter.get()
    }
    /**
     * Read fresh from the current configuration on every access; only onViewCreated uses it.
     */
    private val orientation: Int
        get() = resources.configuration.orientation
    /**
     * Chooses which value updateTimeInfo writes into durationText; only onMuteChanged sets it, and
     * the durationText click sends its inverse to the presenter.
     */
    private var showRemainingTime = false
    /**
     * Set by onTrackChanged; while false, a tap on the artwork does nothing.
     */
    private var hasTrack = false
    /**
     * Last theme passed to setThemeColor, reapplied to volumeText when onDimmerChanged(true) runs;
     * black until the first call.
     */
    private var themeColor = AppTheme.THEME_BLACK

    companion object {
        /**
         * Sets no arguments bundle, so everything shown comes from the presenter's callbacks.
         */
        fun newInstance(): Fragment = PlayerFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view gets a new popup built from the new context and anchored to the new
        // volumeButton; onDestroyView only dismisses the old popup and keeps the reference.
        volumePopup = null
        // The listener sends the inverse of the button's current selected state and does not
        // change that state itself; it changes only when the presenter calls back, e.g. through
        // onTransportStateChanged.
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.shuffleButton)
            .setOnClickListener {
                presenter.setMuteEnabled(!it.isSelected)
            }
        requireView().findViewById<ThemeColorSwitchableRepeatButton>(R.id.repeatButton)
            .setOnClickListener {
                presenter.onNextClicked()
            }
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.previousButton)
            .setOnClickListener {
                presenter.onStop()
            }
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.playButton)
            .setOnClickListener {
                presenter.onDimmerToggled(!it.isSelected)
            }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.playButton)
            .setOnLongClickListener {
                presenter.onShuffleToggled(!it.isSelected)
                true
            }
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.nextButton)
            .setOnClickListener {
                presenter.onPlayClicked()
            }
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.volumeButton)
            .setOnClickListener {
                presenter.onPreviousClicked()
            }
        // The label itself does not change here: showRemainingTime is updated only when
        // onMuteChanged is called back, and the new choice shows on the next updateTimeInfo.
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.durationText)
            .setOnClickListener {
                presenter.onMuteToggled(!showRemainingTime)
            }
        // Bitwise or keeps every flag albumText already has and adds the underline, so the link
        // texts look like the plain ones plus an underline.
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumLinkText).paintFlags =
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText).paintFlags or
            Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistLinkText).paintFlags =
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText).paintFlags or
            Paint.UNDERLINE_TEXT_FLAG
        // Runs only once a track is loaded and only when canSkip() returns false; in every other
        // case the tap is ignored.
        requireView().findViewById<View>(R.id.artworkArea).setOnClickListener {
            if (hasTrack) {
                if (!mainPresenter.canSkip()) {
                    mainPresenter.showPlaylist()
                }
            }
        }
        // The link texts, the plain texts and both icons all run the same lookup built from the
        // current album, artist and title.
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumLinkText).setOnClickListener {
            notifyTrackInfo()
        }
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistLinkText).setOnClickListener {
            notifyTrackInfo()
        }
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText).setOnClickListener {
            notifyTrackInfo()
        }
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistText).setOnClickListener {
            notifyTrackInfo()
        }
        requireView().findViewById<ThemeColorSwitchableImageView>(R.id.albumIcon).setOnClickListener {
            notifyTrackInfo()
        }
        requireView().findViewById<ThemeColorSwitchableImageView>(R.id.artistIcon).setOnClickListener {
            notifyTrackInfo()
        }
        // The seek bar counts whole seconds, because updateTimeInfo sets its max to the duration
        // in seconds. onProgressChanged passes on only changes made by the user, so progress
        // written by updateTimeInfo is not sent back to the presenter; onStopTrackingTouch sends
        // the final position once when the finger lifts.
        requireView().findViewById<ThemeColorSwitchableSeekBar>(R.id.playerSeekBar).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        presenter.onSeekSelected(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    presenter.onProgressChanged(seekBar.progress)
                }
            }
        )
        // Shuffle, repeat, previous and next appear only on layouts where the isBigTablet resource
        // is true or in landscape; this is decided once each time the view is created.
        if (resources.getBoolean(R.bool.isBigTablet) || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.shuffleButton).visibility = View.VISIBLE
            requireView().findViewById<ThemeColorSwitchableRepeatButton>(R.id.repeatButton).visibility = View.VISIBLE
            requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.previousButton).visibility = View.VISIBLE
            requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.nextButton).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.shuffleButton).visibility = View.GONE
            requireView().findViewById<ThemeColorSwitchableRepeatButton>(R.id.repeatButton).visibility = View.GONE
            requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.previousButton).visibility = View.GONE
            requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.nextButton).visibility = View.GONE
        }
        // addObserver accepts only a LifecycleObserver, so PlayerCallbacks must be one. The
        // observer is bound to the fragment's lifecycle rather than the view's, and a
        // LifecycleRegistry ignores a later attempt to add the same observer again.
        lifecycle.addObserver(presenter)
    }

    /**
     * Dismissing keeps the popup from staying on screen after the view that holds its anchor
     * button is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        volumePopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Each field of the state is nullable and is applied only when present, so the presenter can
     * send partial updates. Playing and buffering select the play button, stopped and paused clear
     * it, and any other transport state leaves it as it was.
     */
    override fun onTransportStateChanged(state: PlayerView.TransportStateInfo) {
        state.transportState?.let {
            when (it) {
                TransportState.stopped,
                TransportState.paused -> requireView().findViewById<ThemeColorSwitchableImageButton>(
                    R.id.playButton
                ).isSelected = false
                TransportState.playing,
                TransportState.buffering -> requireView().findViewById<ThemeColorSwitchableImageButton>(
                    R.id.playButton
                ).isSelected = true
                else -> {
                }
            }
        }
        state.repeatMode?.let {
            requireView().findViewById<ThemeColorSwitchableRepeatButton>(
                R.id.repeatButton
            ).setRepeatMode(it)
        }
        state.isShuffle?.let {
            requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.shuffleButton).isSelected =
                it
        }
    }

    /**
     * The first call builds the popup: it inflates the content, sizes the window and wires the
     * listeners. Every call then picks the popup side from the layout pattern, loads the volume
     * and limit, applies the settings through updateVolumeView and shows the popup at
     * volumeButton.
     */
    override fun onDimmerSettingsChanged(volumeSettings: PlayerControl.VolumeSettings) {
        if (volumePopup == null) {
            volumePopup = PopupWindow(context).apply {
                contentView =
                    LayoutInflater.from(context).inflate(R.layout.parts_fragment_player_volume, FrameLayout(context!!), false)
                width = contentView.layoutParams.width
                height = contentView.layoutParams.height

                // The popup buttons always use the black theme, whatever themeColor holds.
                contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.muteButton).setThemeColor(AppTheme.THEME_BLACK)
                contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.dimmerButton).setThemeColor(AppTheme.THEME_BLACK)
                contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.volumeDownButton).setThemeColor(AppTheme.THEME_BLACK)
                contentView.findViewById<ThemeColorSwitchableImageButton>(R.id.volumeUpButton).setThemeColor(AppTheme.THEME_BLACK)

                contentView.findViewById<VolumeIndicatorView>(
                    R.id.volumeIndicator
                ).setOnVolumeIndicatorChangeListener(object :
                    VolumeIndicatorView.OnVolumeIndicatorChangeListener {
                    // While the indicator is touched its background shows the active drawable;
                    // onTouchEnd restores the resting one. TYPE_3 uses its own pair of drawables,
                    // matching the ones chosen when the popup is shown.
                    override fun onTouchStart(volumeIndicator: VolumeIndicatorView) {
                        when (layoutPatternViewModel.selectedItemLive.value as LayoutPattern) {
                            LayoutPattern.TYPE_1, LayoutPattern.TYPE_2 -> contentView.findViewById<ImageView>(R.id.volumeBackground)
                                .setImageResource(R.drawable.volume_bg_active)
                            LayoutPattern.TYPE_3 ->
                                contentView.findViewById<ImageView>(R.id.volumeBackground)
                                    .setImageResource(R.drawable.volume_bg_active_layout3)
                        }
                    }

                    override fun onTouchEnd(volumeIndicator: VolumeIndicatorView) {
                        when (layoutPatternViewModel.selectedItemLive.value as LayoutPattern) {
                            LayoutPattern.TYPE_1, LayoutPattern.TYPE_2 ->
                                contentView.findViewById<ImageView>(R.id.volumeBackground)
                                    .setImageResource(R.drawable.volume_bg)
                            LayoutPattern.TYPE_3 ->
                                contentView.findViewById<ImageView>(R.id.volumeBackground)
                                    .setImageResource(R.drawable.volume_bg_top)
                        }
                    }

                    // Each change during a drag goes to the presenter, and the number label is
                    // updated at once without waiting for a callback.
                    override fun onVolumeChanged(
                        volumeIndicator: VolumeIndicatorView,
                        volume: Int
                    ) {
                        presenter.onVolumeChanged(volume)
                        contentView.findViewById<TextView>(R.id.volumeValueText).text =
                            volume.toString()
                    }
                })

                contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.muteButton
                ).setOnClickListener { view ->
                    (view as? ThemeColorSwitchableImageButton)?.let {
                        presenter.onRepeatToggled(!it.isSelected)
                    }
                }
                contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.dimmerButton
                ).setOnClickListener { view ->
                    (view as? ThemeColorSwitchableImageButton)?.let {
                        presenter.onPowerToggled(!it.isSelected)
                    }
                }
                contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.volumeUpButton
                ).setOnClickListener {
                    presenter.onStart()
                }
                contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.volumeDownButton
                ).setOnClickListener {
                    presenter.onResume()
                }
                // The transparent background together with isOutsideTouchable lets a tap outside
                // the popup dismiss it; isFocusable lets the popup take key events such as Back.
                setBackgroundDrawable(ColorDrawable(0))
                this.isOutsideTouchable = true
                this.isFocusable = true
            }
        }
        // Because gravity is a val assigned only inside the when, the compiler accepts the block
        // only if its branches cover every LayoutPattern value. TYPE_1 and TYPE_2 open the popup
        // from the top, with the spacer at the bottom; TYPE_3 opens it from the bottom, with the
        // spacer at the top.
        volumePopup?.let { popup ->
            val gravity: Int
            when (layoutPatternViewModel.selectedItemLive.value as LayoutPattern) {
                LayoutPattern.TYPE_1, LayoutPattern.TYPE_2 -> {
                    gravity = Gravity.TOP or Gravity.END
                    popup.contentView.findViewById<ImageView>(R.id.volumeBackground)
                        .setImageResource(R.drawable.volume_bg)
                    popup.contentView.findViewById<View>(R.id.topSpace).visibility =
                        View.GONE
                    popup.contentView.findViewById<View>(R.id.bottomSpace).visibility =
                        View.VISIBLE
                }
                LayoutPattern.TYPE_3 -> {
                    gravity = Gravity.BOTTOM or Gravity.END
                    popup.contentView.findViewById<ImageView>(R.id.volumeBackground)
                        .setImageResource(R.drawable.volume_bg_top)
                    popup.contentView.findViewById<View>(R.id.topSpace).visibility =
                        View.VISIBLE
                    popup.contentView.findViewById<View>(R.id.bottomSpace).visibility =
                        View.GONE
                }
            }
            // Volume and label are written directly here; updateVolumeView then writes them again
            // unless the indicator is being touched.
            val value = volumeSettings.volume
            popup.contentView.findViewById<VolumeIndicatorView>(R.id.volumeIndicator).volume = value
            popup.contentView.findViewById<TextView>(R.id.volumeValueText).text = value.toString()
            popup.contentView.findViewById<VolumeIndicatorView>(R.id.volumeIndicator).volumeLimit = volumeSettings.maxVolumeValue

            updateVolumeView(volumeSettings, popup)

            // PopupWindowCompat applies the END gravity on every API level, aligning the popup's
            // end edge with volumeButton at offset 0,0.
            PopupWindowCompat.showAsDropDown(
                popup,
                requireView().findViewById(R.id.volumeButton),
                0,
                0,
                gravity
            )
        }
    }

    /**
     * The seek bar works in whole seconds, and toInt() truncates. Max changes only when the
     * duration is positive and differs from the current max, so a zero duration keeps the previous
     * max, such as the 100 set by onTrackChanged. Progress is forced to 0 when the duration is
     * zero. Example: a 245 s duration with position 61 s gives max 245 and progress 61, and
     * durationText shows either the remaining time or the duration.
     */
    fun updateTimeInfo(timeInfo: TimeInfo) {
        if (requireView().findViewById<ThemeColorSwitchableSeekBar>(
                R.id.playerSeekBar
            ).max != timeInfo.duration.seconds.toInt() &&
            timeInfo.duration.seconds.toInt() > 0
        ) {
            requireView().findViewById<ThemeColorSwitchableSeekBar>(R.id.playerSeekBar).max =
                timeInfo.duration.seconds.toInt()
        }
        requireView().findViewById<ThemeColorSwitchableSeekBar>(
            R.id.playerSeekBar
        ).progress = if (timeInfo.duration.seconds == 0L) 0 else timeInfo.position.seconds.toInt()
        requireView().findViewById<ThemeColorSwitchableTextView>(
            R.id.positionText
        ).text = timeInfo.position.format()
        // Chooses between remaining time and full duration for durationText, depending on the last
        // value passed to onMuteChanged.
        if (showRemainingTime) {
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.durationText
            ).text = timeInfo.remaining.format()
        } else {
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.durationText
            ).text = timeInfo.duration.format()
        }
    }

    override fun onTimeInfoChanged(timeInfo: TimeInfo) {
        updateTimeInfo(timeInfo)
    }

    /**
     * onTrackChanged writes the same strings into the plain and link texts, so only visibility
     * changes here: true shows the underlined link pair, false shows the plain pair.
     */
    override fun onShuffleChanged(shuffle: Boolean) {
        if (shuffle) {
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText).visibility =
                View.GONE
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistText).visibility =
                View.GONE
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumLinkText).visibility =
                View.VISIBLE
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistLinkText).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText).visibility =
                View.VISIBLE
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistText).visibility =
                View.VISIBLE
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumLinkText).visibility =
                View.GONE
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistLinkText).visibility =
                View.GONE
        }
    }

    /**
     * Only stores the flag; durationText changes on the next updateTimeInfo.
     */
    override fun onMuteChanged(mute: Boolean) {
        showRemainingTime = mute
    }

    override fun onVolumeChanged(volume: Int) {
        updateTimeInfo(
            TimeInfo(
                volume.toLong(),
                requireView().findViewById<ThemeColorSwitchableSeekBar>(R.id.playerSeekBar).max.toLong()
            )
        )
    }

    /**
     * Each field is applied only when it is not null, so a partial update leaves the other view as
     * it was.
     */
    override fun onVolumeInfoChanged(volumeInfo: PlayerView.VolumeInfo) {
        volumeInfo.volume?.let {
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.volumeText
            ).text = it.toLong().toString()
        }
        volumeInfo.isMuted?.let {
            requireView().findViewById<ThemeColorSwitchableImageButton>(
                R.id.volumeButton
            ).isSelected = it
        }
    }

    /**
     * Stores the theme for onDimmerChanged, then calls setThemeColor on every ThemeColorSwitcher
     * among the direct children of playerLayout and among the children of the LinearLayouts
     * directly inside trackInfoLayout. Views nested deeper, or inside other kinds of container,
     * are not reached, and the volume popup is not themed here.
     */
    override fun setThemeColor(fidataAppTheme: AppTheme) {
        themeColor = fidataAppTheme
        val baseViewChildCount = requireView().findViewById<ConstraintLayout>(
            R.id.playerLayout
        ).childCount
        if (baseViewChildCount > 0) {
            for (i in 0 until baseViewChildCount) {
                val child = requireView().findViewById<ConstraintLayout>(R.id.playerLayout).getChildAt(i)
                if (child is ThemeColorSwitcher) {
                    child.setThemeColor(fidataAppTheme)
                }
            }
        }

        val layout = requireView().findViewById<LinearLayout>(R.id.trackInfoLayout)
        val layoutChildCount = layout.childCount
        if (layoutChildCount > 0) {
            for (i in 0 until layoutChildCount) {
                val child1 = layout.getChildAt(i)
                if (child1 is LinearLayout) {
                    val childChildCount = child1.childCount
                    if (childChildCount > 0) {
                        for (j in 0 until childChildCount) {
                            val child2 = child1.getChildAt(j)
                            if (child2 is ThemeColorSwitcher) {
                                child2.setThemeColor(fidataAppTheme)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When enabled, the button is turned on and volumeText is re-themed with the stored theme
     * rather than given a colour directly; the text itself is left for the next
     * onVolumeInfoChanged. When disabled, the button is turned off and the text is set to a fixed
     * "100" in the disabled-item colour.
     */
    override fun onDimmerChanged(enabled: Boolean) {
        if (enabled) {
            requireView().findViewById<ThemeColorSwitchableImageButton>(
                R.id.volumeButton
            ).isEnabled = true
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.volumeText
            ).setThemeColor(themeColor)
        } else {
            requireView().findViewById<ThemeColorSwitchableImageButton>(
                R.id.volumeButton
            ).isEnabled = false
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.volumeText
            ).text = "100"
            requireView().findViewById<TextView>(
                R.id.volumeText
            ).setTextColor(ContextCompat.getColor(context!!, R.color.colorDisabledItemText))
        }
    }

    /**
     * The plain album and artist texts are always shown and the link texts hidden first, so each
     * track starts in plain mode until onShuffleChanged switches it. A non-null track fills every
     * text, the artwork and the seek-bar range; null clears the texts, shows the music drawable
     * and resets the range.
     */
    override fun onTrackChanged(trackInfo: PlayerView.TrackInfo?) {
        requireView().findViewById<ThemeColorSwitchableTextView>(
            R.id.albumText
        ).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableTextView>(
            R.id.artistText
        ).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableTextView>(
            R.id.albumLinkText
        ).visibility = View.GONE
        requireView().findViewById<ThemeColorSwitchableTextView>(
            R.id.artistLinkText
        ).visibility = View.GONE
        if (trackInfo != null) {
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.titleText).text = trackInfo
                .title
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText).text = trackInfo
                .album
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistText).text = trackInfo
                .artist
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumLinkText).text = trackInfo
                .album
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistLinkText).text = trackInfo
                .artist
            requireView().findViewById<SimpleDraweeView>(R.id.albumArtImage).setImageURI(
                trackInfo.albumArtUrl?.toString()
            )
            requireView().findViewById<SimpleDraweeView>(
                R.id.albumArtImage
            ).hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            // Integer division truncates: 245300 ms becomes 245 s. A missing or sub-second
            // duration gives 0, and the seek bar then gets a max of 100 so the bar still has a
            // range.
            val duration =
                if (trackInfo.duration != null) trackInfo.duration!! / 1000 else 0L // ms to s
            requireView().findViewById<ThemeColorSwitchableSeekBar>(R.id.playerSeekBar).max =
                if (duration != 0L) duration.toInt() else 100
            // Redraws the seek bar and both time labels through updateTimeInfo, so it must run
            // after max is set.
            updateTimeInfo(TimeInfo(0L, duration))
            hasTrack = true
        } else {
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.titleText).text =
                ""
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumText).text =
                ""
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistText).text =
                ""
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.albumLinkText).text =
                ""
            requireView().findViewById<ThemeColorSwitchableTextView>(R.id.artistLinkText).text =
                ""
            requireView().findViewById<SimpleDraweeView>(R.id.albumArtImage)
                .setActualImageResource(R.drawable.music)
            requireView().findViewById<ThemeColorSwitchableSeekBar>(R.id.playerSeekBar).max = 100
            updateTimeInfo(TimeInfo(0L, 0L))
            hasTrack = false
        }
    }

    /**
     * The popup is refreshed only if it has been built, even when it is not showing; a null
     * settings value changes nothing.
     */
    override fun onVolumeSettingsUpdated(volumeSettings: PlayerControl.VolumeSettings?) {
        volumePopup?.let { popup ->
            updateVolumeView(volumeSettings, popup)
        }
    }

    /**
     * Three modes. If volume operation is disabled, every control is off: the mute row shows
     * unselected and disabled, the dimmer row is hidden, and the disabled note is shown. Otherwise
     * up, down and the indicator are disabled only while muted. Example with showDimmerButton
     * true: when muted, the mute row is visible, selected and enabled and the dimmer row is
     * hidden; when not muted, the mute row is hidden and the dimmer row is shown with its selected
     * state from dimmerSetting, false if absent.
     */
    private fun updateVolumeView(volumeSettings: PlayerControl.VolumeSettings?, window: PopupWindow) {
        if (volumeSettings == null) {
            return
        }
        // Skips writing the volume while the user's finger is on the indicator, so an incoming
        // update neither moves the slider under the finger nor overwrites the label that
        // onVolumeChanged is driving.
        if (!window.contentView.findViewById<VolumeIndicatorView>(R.id.volumeIndicator).isTouching()) {
            window.contentView.findViewById<TextView>(
                R.id.volumeValueText
            ).text = volumeSettings.volume.toString()
            window.contentView.findViewById<VolumeIndicatorView>(R.id.volumeIndicator).volume = volumeSettings.volume
        }
        if (volumeSettings.disableVolumeOperation) {
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                R.id.muteButton
            ).isSelected = false
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                R.id.muteButton
            ).isEnabled = false
            window.contentView.findViewById<ConstraintLayout>(
                R.id.muteLayout
            ).visibility = View.VISIBLE
            window.contentView.findViewById<ConstraintLayout>(
                R.id.dimmerLayout
            ).visibility = View.GONE
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                R.id.volumeUpButton
            ).isEnabled = false
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                R.id.volumeDownButton
            ).isEnabled = false
            window.contentView.findViewById<VolumeIndicatorView>(
                R.id.volumeIndicator
            ).disabled = true
            window.contentView.findViewById<TextView>(R.id.volumeDisabledText).visibility = View.VISIBLE
        } else {
            if (volumeSettings.showDimmerButton) {
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.muteButton
                ).isSelected = volumeSettings.muted
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.muteButton
                ).isEnabled = volumeSettings.muted
                window.contentView.findViewById<ConstraintLayout>(
                    R.id.muteLayout
                ).visibility = if (volumeSettings.muted) View.VISIBLE else View.GONE
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.dimmerButton
                ).isSelected = volumeSettings.dimmerSetting?.enabled ?: false
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.dimmerButton
                ).isEnabled = !volumeSettings.muted
                window.contentView.findViewById<ConstraintLayout>(
                    R.id.dimmerLayout
                ).visibility = if (volumeSettings.muted) View.GONE else View.VISIBLE
            } else {
                // Without the dimmer button, the mute row is always visible and enabled, showing
                // the muted state, and the dimmer row stays hidden.
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.muteButton
                ).isSelected = volumeSettings.muted
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.muteButton
                ).isEnabled = true
                window.contentView.findViewById<ConstraintLayout>(
                    R.id.muteLayout
                ).visibility = View.VISIBLE
                window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                    R.id.dimmerButton
                ).isEnabled = false
                window.contentView.findViewById<ConstraintLayout>(
                    R.id.dimmerLayout
                ).visibility = View.GONE
            }
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                R.id.volumeUpButton
            ).isEnabled = !volumeSettings.muted
            window.contentView.findViewById<ThemeColorSwitchableImageButton>(
                R.id.volumeDownButton
            ).isEnabled = !volumeSettings.muted
            window.contentView.findViewById<VolumeIndicatorView>(
                R.id.volumeIndicator
            ).disabled = volumeSettings.muted
            window.contentView.findViewById<TextView>(R.id.volumeDisabledText).visibility = View.GONE
        }
    }

    /**
     * Reads the plain album, artist and title texts even while the link texts are shown;
     * onTrackChanged keeps both pairs the same, and after onTrackChanged(null) all three are empty
     * strings.
     */
    private fun notifyTrackInfo() {
        mainPresenter.onSearchAndShowCDJournal(
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.albumText
            ).text.toString(),
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.artistText
            ).text.toString(),
            requireView().findViewById<ThemeColorSwitchableTextView>(
                R.id.titleText
            ).text.toString()
        )
    }
}
