/*
 * Drives the CD ripping screen, which shows the album title, the artist, the artwork and a track
 * list with per-track progress. User taps go one way to the presenter, and the presenter calls
 * back through the CDRippingView overrides to update widgets and open dialogs. Dialogs are opened
 * through child-fragment tags and get their listeners from createDialog. Picking artwork is a
 * chain: permission check, then the picker chooser, then onActivityResult decodes the bitmap and
 * hands it to the presenter. TrackAdapter keeps one ripping state and one selectable flag that
 * apply to every row, so showState sets the state and then forces a full rebind.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import android.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.preferences.AccuracyCheckStatus
import app.preferences.CDMetaInfo
import app.preferences.CDRippingEncode
import app.preferences.CdTrackInfo
import app.preferences.RippingStatus

import dagger.Lazy

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel.RippingState
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton

/**
 * Build it through newInstance: onCreateView reads both arguments with !!, so an instance created
 * without them throws when its view is first created.
 */
class CDRippingFragment : DaggerFragment(), CDRippingView, BaseDialogFragment.DialogFactory {
    companion object {
        /**
         * The show methods look up these tags in childFragmentManager before creating a dialog, so
         * a tapped control never stacks a second copy. The two metadata editors share one tag, so
         * at most one editor is open at a time.
         */
        private const val FRAGMENT_TAG_OPTION_DIALOG = "FRAGMENT_TAG_OPTION"
        private const val FRAGMENT_TAG_EDITOR_DIALOG = "FRAGMENT_TAG_METADATA_DIALOG"
        private const val FRAGMENT_TAG_ERROR_DIALOG = "FRAGMENT_TAG_ERROR_DIALOG"
        private const val ARGS_LOCATION_URL = "ARGS_LOCATION_URL"
        private const val ARGS_SERVER_NAME = "ARGS_SERVER_NAME"
        /**
         * Request code for the image picker result that onActivityResult handles; the
         * storage-permission request uses the code below it.
         */
        private const val REQUEST_CODE_PREFERENCE = 1
        private const val REQUEST_CODE_REQUIRE_PERMISSION = 2

        /**
         * Packs the location and server name into the arguments bundle; onCreateView later reads
         * them with !!.
         */
        fun newInstance(location: String, serverName: String): Fragment {
            return CDRippingFragment().apply {
                arguments = bundleOf(
                    ARGS_LOCATION_URL to location,
                    ARGS_SERVER_NAME to serverName
                )
            }
        }
    }

    /**
     * Given to MetadataInputDialog through createDialog. The which value that comes back is the
     * first argument the dialog was created with. DialogInterface.BUTTON_NEGATIVE (-2) comes from
     * showArtist and BUTTON_POSITIVE (-1) from showServerName. Any other value is a track index
     * from showSettingEditor. Indices start at 0, so they never collide with the two negative
     * constants.
     */
    private val metadataListener = object : MetadataInputDialog.MetadataInputListener {
        override fun onInputCancelled() {
            // do nothing
        }

        override fun onMetadataSaved(which: Int, newValue: String) {
            // Empty input is dropped, so none of these fields can be set to an empty string
            // through the dialog.
            if (newValue.isNotEmpty()) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        presenter.onTitleChanged(newValue)
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        presenter.onAlbumChanged(newValue)
                    }
                    else -> {
                        presenter.onSettingValueChanged(newValue, which)
                    }
                }
            }
        }
    }

    /**
     * Given to RippingOptionsDialog through createDialog. It only forwards each option change to
     * the presenter and keeps no state of its own.
     */
    private val optionListener = object : RippingOptionsDialog.RippingOptionsListener {
        override fun onRetryChanged(isChecked: Boolean) {
            presenter.onToggleChanged(isChecked)
        }

        override fun onEncodeChanged(encode: CDRippingEncode) {
            presenter.onSettingsChanged(encode)
        }

        override fun onAccurateRipChanged(isChecked: Boolean) {
            presenter.onAutoEjectChanged(isChecked)
        }
    }

    /**
     * Injected as a Lazy. DaggerFragment injects in onAttach, so the presenter below can only be
     * resolved after attach.
     */
    @Inject
    lateinit var lazyPresenter: Lazy<CDRippingPresenter>

    /**
     * Resolved once on first use and reused for the rest of this fragment instance's life.
     */
    private val presenter by lazy { lazyPresenter.get() }

    /**
     * Created on first access with the context available at that time. Because it is lazy, the
     * same adapter and its tracks survive view recreation on this fragment instance.
     */
    private val trackAdapter by lazy { TrackAdapter(context) }

    /**
     * True when the view is rebuilt from saved state. It suppresses the enter slide and the
     * repeated onLocationSelected call.
     */
    private var restored: Boolean = false

    private lateinit var mainView: MainScreenView

    /**
     * Read fresh on each access, so it reflects the current configuration.
     */
    private val orientation: Int
        get() = resources.configuration.orientation

    private lateinit var location: String

    private lateinit var serverName: String

    /**
     * Entering slides up from one full view height below to its resting place. Exiting slides down
     * by one height. Both take 300 ms. A restored fragment returns null for the enter case and
     * appears without a slide.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = if (enter) {
            if (restored) {
                return null
            }
            TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
            )
        } else {
            TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
            )
        }
        animation.duration = 300
        return animation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Recorded here for later use by onCreateAnimation and by the first-creation check in
        // onViewCreated.
        restored = savedInstanceState != null
        location = arguments!!.getString(ARGS_LOCATION_URL)!!
        serverName = arguments!!.getString(ARGS_SERVER_NAME)!!
        return inflater.inflate(R.layout.fragment_cd_ripping, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement MainScreenView. The
        // refresh button relies on this reference to hide the menu.
        mainView = activity as MainScreenView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only on first creation. After a restore the presenter is not told the location
        // again.
        savedInstanceState ?: presenter.onLocationSelected(location, serverName)
        if (orientation == ORIENTATION_LANDSCAPE) {
            // Widen the side margins in landscape
            val layoutParams = requireView().findViewById<LinearLayout>(R.id.ladLadView)
                .layoutParams as MarginLayoutParams
            // Converts 50 dp to pixels. At density 2.0 this gives 100 px; toInt truncates, so
            // 2.625 gives 131 px.
            val margin = (50 * context!!.resources.displayMetrics.density).toInt()
            layoutParams.marginStart = margin
            layoutParams.marginEnd = margin
            // Assigning the params back makes the view request a new layout with the wider
            // margins.
            requireView().findViewById<LinearLayout>(R.id.ladLadView).layoutParams = layoutParams
        }
        // Refresh also closes the main screen's menu, so the drive refresh and the menu dismissal
        // happen on one tap.
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.rippingRefresh)
            .setOnClickListener {
                presenter.onRefreshDrive()
                mainView.hideMenu()
            }

        // The track list does not scroll by itself
        requireView().findViewById<RecyclerView>(R.id.rippingTrackList).layoutManager =
            object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                // Returning false means the list never consumes vertical drags. With nested
                // scrolling also turned off, any scrolling parent handles them.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rippingTrackList).isNestedScrollingEnabled =
            false

        val dividerItemDecoration =
            DividerItemDecoration(
                context!!,
                DividerItemDecoration.VERTICAL
            )
        // If the drawable resolves to null, the decoration keeps its default divider.
        ContextCompat.getDrawable(context!!, R.drawable.cd_ripping_track_list_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rippingTrackList)
            .addItemDecoration(dividerItemDecoration)

        requireView().findViewById<RecyclerView>(R.id.rippingTrackList).adapter = trackAdapter
        // Both callbacks receive the row position that was captured when the row was bound.
        trackAdapter.setTitleClickListener { s, index ->
            presenter.onSettingSelected(s, index)
        }
        trackAdapter.setCheckChangeListener { checked, index ->
            presenter.onSettingChecked(checked, index)
        }

        // The text is read at tap time, so it is whatever showAlbumName or showArtworkSettings
        // last wrote.
        requireView().findViewById<TextView>(R.id.rippingAlbumTitle).apply {
            setOnClickListener {
                presenter.onArtistChanged(requireView().findViewById<TextView>(R.id.rippingAlbumTitle).text.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.rippingArtistName).apply {
            // Same pattern as the title: the value passed is the artist label's text at tap time.
            setOnClickListener {
                presenter.onServerNameChanged(requireView().findViewById<TextView>(R.id.rippingArtistName).text.toString())
            }
        }
        requireView().findViewById<Button>(R.id.rippingBrowseButton)
            .setOnClickListener { presenter.onBrowseClicked() }

        requireView().findViewById<Button>(R.id.rippingStartButton)
            .setOnClickListener { presenter.onRippingButtonClicked() }

        requireView().findViewById<Button>(R.id.rippingCancelButton)
            .setOnClickListener { presenter.onCancelClicked() }

        requireView().findViewById<Button>(R.id.rippingEjectButton)
            .setOnClickListener { presenter.onEjectClicked() }

        requireView().findViewById<Button>(R.id.rippingNextDropButton)
            .setOnClickListener { presenter.onPrimaryButtonClicked() }

        requireView().findViewById<Button>(R.id.rippingSettingsButton)
            .setOnClickListener { presenter.refreshSettings() }


        // The presenter is told first, then registered as a lifecycle observer. LifecycleRegistry
        // catches a new observer up to the current state and ignores an observer that is already
        // registered, so recreating the view does not register it twice.
        presenter.onViewResumed()
        lifecycle.addObserver(presenter)
    }

    /**
     * Continues the chain started in showDirectoryPicker. The picker opens only if every requested
     * permission was granted. An empty result array, which is returned when the request is
     * interrupted, returns early.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_REQUIRE_PERMISSION -> {
                // Example: one permission requested and results [GRANTED] give count 1, which
                // equals permissions.size, so the picker launches. [DENIED] gives 0 and returns.
                val grantedCount = grantResults.filter {
                    it == PackageManager.PERMISSION_GRANTED
                }.size
                if (grantResults.isEmpty() || grantedCount != permissions.size) {
                    return
                }
                launchImagePicker()
            }
        }
    }

    /**
     * Handles the image chosen in launchImagePicker. Any other request, or a result other than
     * RESULT_OK, goes to super. A null data URI is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PREFERENCE && resultCode == Activity.RESULT_OK) {
            data?.data?.let {
                // Below Android Q, the bitmap is decoded through MediaStore and rotated by hand
                // using the EXIF orientation. A second stream is opened just to read that tag.
                val bmp = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val origBitmap = MediaStore.Images.Media.getBitmap(activity!!.contentResolver, it)
                    var degree = 0
                    val inputStream = activity!!.contentResolver.openInputStream(it)
                    if (inputStream != null) {
                        val exifInface = ExifInterface(inputStream)
                        // "Orientation" is the EXIF orientation tag name. Only the three pure
                        // rotations set degree. Mirrored or unknown values leave it at 0, and the
                        // bitmap is used as decoded.
                        when (exifInface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)) {
                            ExifInterface.ORIENTATION_ROTATE_90 ->
                                degree = 90
                            ExifInterface.ORIENTATION_ROTATE_180 ->
                                degree = 180
                            ExifInterface.ORIENTATION_ROTATE_270 ->
                                degree = 270
                        }
                        inputStream.close()
                    }
                    if (degree != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(degree.toFloat())
                        // Builds a new rotated bitmap with filtering on. For 90 or 270 degrees the
                        // width and height swap; for example, 4000x3000 becomes 3000x4000.
                        Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.width, origBitmap.height, matrix, true)
                    } else {
                        origBitmap
                    }
                } else {
                    // From Q on, ImageDecoder builds the bitmap straight from the content URI.
                    val source = ImageDecoder.createSource(activity!!.contentResolver, it)
                    ImageDecoder.decodeBitmap(source)
                }
                presenter.onArtworkChanged(bmp)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Writes the given string into the artist-name label.
     */
    override fun showTitle(artist: String) {
        requireView().findViewById<TextView>(R.id.rippingArtistName).text = artist
    }

    override fun showTracks(infos: List<CdTrackInfo>) {
        trackAdapter.setTracks(infos)
    }

    /**
     * Fills the album title, the artist label and the track list together from one CDMetaInfo.
     * Tracks go through the diffing setTracks.
     */
    override fun showArtworkSettings(info: CDMetaInfo) {
        requireView().findViewById<TextView>(R.id.rippingAlbumTitle).text = info.albumTitle
        requireView().findViewById<TextView>(R.id.rippingArtistName).text = info.albumArtist
        trackAdapter.setTracks(info.tracks)
    }

    /**
     * If storage read permission is missing, it requests the permission and returns. The picker
     * then opens from onRequestPermissionsResult only when the permission is granted.
     */
    override fun showDirectoryPicker() {
        val hasPermission = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_CODE_REQUIRE_PERMISSION
            )
            return
        }

        launchImagePicker()
    }

    /**
     * Opens the options dialog only if one with this tag is not already present. The dialog gets
     * optionListener through createDialog.
     */
    override fun showSettings(
        isAccuracyRipOn: Boolean,
        encode: CDRippingEncode,
        isAutoEjectOn: Boolean) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_OPTION_DIALOG) == null) {
            val args = RippingOptionsDialog
                .newInstance(isAccuracyRipOn, encode, isAutoEjectOn)
            args.show(this, FRAGMENT_TAG_OPTION_DIALOG)
        }
    }

    /**
     * Opens the shared editor with BUTTON_NEGATIVE as its id and the album label text.
     * metadataListener routes the saved value to presenter.onTitleChanged.
     */
    override fun showArtist(currentValue: String) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDITOR_DIALOG) == null) {
            val args = MetadataInputDialog
                .newInstance(DialogInterface.BUTTON_NEGATIVE, currentValue,
                    getString(R.string.cd_metadata_album))
            args.show(this, FRAGMENT_TAG_EDITOR_DIALOG)
        }
    }

    /**
     * Opens the shared editor keyed by the track index and with no label. The saved value returns
     * with that index to presenter.onSettingValueChanged.
     */
    override fun showSettingEditor(currentValue: String, index: Int) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDITOR_DIALOG) == null) {
            val args = MetadataInputDialog
                .newInstance(index, currentValue, null)
            args.show(this, FRAGMENT_TAG_EDITOR_DIALOG)
        }
    }

    /**
     * Opens the shared editor with BUTTON_POSITIVE as its id and the artist label text. The saved
     * value goes to presenter.onAlbumChanged.
     */
    override fun showServerName(currentValue: String) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDITOR_DIALOG) == null) {
            val args = MetadataInputDialog
                .newInstance(DialogInterface.BUTTON_POSITIVE, currentValue,
                    getString(R.string.cd_metadata_artist))
            args.show(this, FRAGMENT_TAG_EDITOR_DIALOG)
        }
    }

    override fun showAlbumName(title: String) {
        requireView().findViewById<TextView>(R.id.rippingAlbumTitle).text = title
    }

    override fun showArtwork(artwork: Bitmap?) {
        requireView().findViewById<ImageView>(R.id.rippingArtwork).setImageBitmap(artwork)
    }

    override fun applyThemeColor(colorInfo: Pair<AppTheme, Int>, flag: Long) {
        // Nothing to apply on this screen
    }

    /**
     * Shows the no-CD string through the same single error dialog used for other messages.
     */
    override fun showRippingCompleted() {
        val message = getString(R.string.cd_ripping_message_no_cd)
        showErrorMessage(message)
    }

    /**
     * To show the error message dialog
     * @param message Error message
     */
    private fun showErrorMessage(message: String) {
        // If an error dialog is already open, the new message is dropped rather than queued.
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_ERROR_DIALOG) == null) {
            MessageDialogFragment.newInstance(null, message)
                .show(this, FRAGMENT_TAG_ERROR_DIALOG)
        }
    }

    override fun setEjectEnabled(isEnabled: Boolean) {
        requireView().findViewById<Button>(R.id.rippingStartButton).isEnabled = isEnabled
        requireView().invalidate()
    }

    override fun showDriveReady(isReady: Boolean) {
        requireView().findViewById<Button>(R.id.rippingCancelButton).isEnabled = isReady
        requireView().invalidate()
    }

    /**
     * Only stores the flag. Rows pick it up at their next bind, for example after showState's full
     * refresh or a setTracks diff.
     */
    override fun setLoadingVisible(isEnabled: Boolean) {
        trackAdapter.setSelectableState(isEnabled)
    }

    /**
     * The resource is used as a format string with count as its single argument. For example, a
     * template "%d failed" with count 3 shows "3 failed".
     */
    override fun showErrorMessage(msgStringId: Int, count: Int) {
        val template = getString(msgStringId)
        showErrorMessage(String.format(template, count))
    }

    /**
     * Maps the ripping state onto the buttons, the status line and the list. While ripping or
     * cancelling, the start button reads cancel and a processing note is shown. When completed, a
     * finished note is shown. Any other state hides the note.
     */
    override fun showState(status: RippingState) {
        when(status) {
            RippingState.RIPPING, RippingState.CANCELLING -> {
                requireView().findViewById<Button>(R.id.rippingStartButton).text = getString(R.string.cd_ripping_cancel)
                requireView().findViewById<TextView>(R.id.rippingAdditionalError).text = getString(R.string.cd_ripping_status_processing)
                requireView().findViewById<TextView>(R.id.rippingAdditionalError).visibility = View.VISIBLE
            }
            RippingState.COMPLETED -> {
                requireView().findViewById<Button>(R.id.rippingStartButton).text = getString(R.string.cd_ripping_start)
                requireView().findViewById<TextView>(R.id.rippingAdditionalError).text = getString(R.string.cd_ripping_status_finished)
                requireView().findViewById<TextView>(R.id.rippingAdditionalError).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<Button>(R.id.rippingStartButton).text = getString(R.string.cd_ripping_start)
                requireView().findViewById<TextView>(R.id.rippingAdditionalError).visibility = View.GONE
            }
        }
        // The adapter's diff ignores this shared state, so every row is rebound explicitly to pick
        // it up.
        trackAdapter.setStatus(status)
        trackAdapter.notifyDataSetChanged()
        // The start button is hidden only in NONE and visible in every other state.
        requireView().findViewById<Button>(R.id.rippingStartButton).visibility = if (status != RippingState.NONE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Browse, eject, next and settings are enabled only in IDLE. The header labels switch
        // color to match, as the track titles do in bind.
        val enabled = (status == RippingState.IDLE)
        requireView().findViewById<Button>(R.id.rippingBrowseButton).isEnabled = enabled
        requireView().findViewById<Button>(R.id.rippingEjectButton).isEnabled = enabled
        requireView().findViewById<Button>(R.id.rippingNextDropButton).isEnabled = enabled
        requireView().findViewById<Button>(R.id.rippingSettingsButton).isEnabled = enabled
        val color = ContextCompat.getColor(
            context!!,
            if (enabled) { R.color.colorSettingsDialogTextBlue } else { R.color.colorMetadataEditTextTextColor }
        )
        requireView().findViewById<TextView>(R.id.rippingAlbumTitle).setTextColor(color)
        requireView().findViewById<TextView>(R.id.rippingArtistName).setTextColor(color)
    }

    /**
     * Dialogs ask their host for a provider by class. Only the two dialog classes used here are
     * served; any other class throws IllegalStateException.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when(clazz) {
            MetadataInputDialog::class.java ->  {
                metadataListener
            }
            RippingOptionsDialog::class.java ->  {
                optionListener
            }
            else -> {
                throw IllegalStateException("unsupported Clazz. clazz=$clazz")
            }
        }
    }

    /**
     * Opens a chooser for any image type through ACTION_GET_CONTENT. The picked URI comes back in
     * onActivityResult under REQUEST_CODE_PREFERENCE.
     */
    private fun launchImagePicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "select picture"), REQUEST_CODE_PREFERENCE)
    }

    /**
     * Keeps its own copy of the tracks, plus one status and one selectable flag that every row
     * shares. Callers push changes through the setters; only setTracks notifies the list by
     * itself.
     */
    private class TrackAdapter(private val context: Context?) : RecyclerView.Adapter<TrackAdapter.TrackViewHolder>() {
        class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val checkButton: ImageButton = itemView.findViewById(R.id.checkBtn)
            val titleView: TextView = itemView.findViewById(R.id.trackTitle)
            private val trackNoView: TextView = itemView.findViewById(R.id.trackNo)
            private val durationView: TextView = itemView.findViewById(R.id.trackDuration)
            private val statusLayout: FrameLayout = itemView.findViewById(R.id.statusImagesLayout)
            private val baseImage: ImageView  = itemView.findViewById(R.id.baseImage)
            private val indicatorImage: CDRippingIndicatorView = itemView.findViewById(R.id.indicatorImage)
            private val retryImage: ImageView = itemView.findViewById(R.id.retryImage)
            private val resultView: TextView = itemView.findViewById(R.id.resultText)

            /**
             * Needs a non-null context because of the !! below. The check button's selected state
             * mirrors track.isSelected.
             */
            fun bind(track: CdTrackInfo, status: RippingState, selectable: Boolean, context: Context?) {
                checkButton.isSelected = track.isSelected
                trackNoView.text = track.trackNo.toString()
                titleView.text = track.title

                durationView.text = track.duration

                // Titles use colorSettingsDialogTextBlue only in IDLE and
                // colorMetadataEditTextTextColor in every other state, matching the header labels.
                val color = ContextCompat.getColor(context!!,
                        if (status  == RippingState.IDLE) {
                                    R.color.colorSettingsDialogTextBlue
                                } else {
                                    R.color.colorMetadataEditTextTextColor
                                })
                titleView.setTextColor(color)

                // In these three states the checkbox is replaced by the status area. In any other
                // state the checkbox returns and the status area and result text are hidden.
                if (status == RippingState.RIPPING || status == RippingState.COMPLETED || status == RippingState.CANCELLING) {
                    checkButton.visibility = View.INVISIBLE
                    statusLayout.visibility = View.VISIBLE
                    // A track without rippingInfo hides its status area and result text, even
                    // while other tracks rip.
                    track.rippingInfo?.let { info ->
                        when (info.status) {
                            RippingStatus.Waiting -> {
                                baseImage.setImageResource(R.drawable.cdrip_cued)
                                baseImage.visibility = View.VISIBLE
                                indicatorImage.visibility = View.INVISIBLE
                                retryImage.visibility = View.INVISIBLE
                                resultView.visibility = View.GONE
                            }
                            RippingStatus.Processing, RippingStatus.Retrying -> {
                                resultView.visibility = View.GONE
                                // Example: readBytes 1000 of totalBytes 4000 gives 25f. A
                                // totalBytes of 0 yields 0f instead of dividing by zero.
                                val percentage = if (info.totalBytes > 0) {
                                    info.readBytes.toFloat() / info.totalBytes * 100
                                } else {
                                    0f
                                }
                                // Example: readBytes 4000 of totalBytes 4000 gives 100f. When an
                                // accuracy check is enabled, the row shows the AccurateRip image
                                // in place of the progress indicator.
                                if (percentage == 100f && info.readBytes > 0 && info.readBytes == info.totalBytes &&
                                        info.accurateRip != AccuracyCheckStatus.DoNotCheck) {
                                    baseImage.setImageResource(R.drawable.cdrip_accuraterip)
                                    indicatorImage.visibility = View.INVISIBLE
                                    retryImage.visibility = View.INVISIBLE
                                    baseImage.visibility = View.VISIBLE
                                } else {
                                    indicatorImage.percentage = percentage
                                    indicatorImage.visibility = View.VISIBLE
                                    var imageSet = false
                                    baseImage.setImageResource(R.drawable.cdrip_base)
                                    baseImage.visibility = View.VISIBLE
                                    // The first-try badge appears only while rows are selectable.
                                    // Badges 2 and 3 always appear. Any other count, such as 0 or
                                    // 4, hides the retry image.
                                    if (info.tryCounts == 1 && selectable) {
                                        retryImage.setImageResource(R.drawable.cdrip_try1)
                                        imageSet = true
                                    }
                                    when (info.tryCounts) {
                                        2 -> {
                                            retryImage.setImageResource(R.drawable.cdrip_try2)
                                            imageSet = true
                                        }
                                        3 -> {
                                            retryImage.setImageResource(R.drawable.cdrip_try3)
                                            imageSet = true
                                        }
                                    }
                                    retryImage.visibility = if (imageSet) { View.VISIBLE } else { View.INVISIBLE }
                                }
                            }
                            RippingStatus.Done -> {
                                indicatorImage.visibility = View.INVISIBLE
                                baseImage.visibility = View.VISIBLE
                                retryImage.visibility = View.INVISIBLE

                                // The result text always starts with the OK string. A
                                // parenthesised accuracy note is added for OK, NG, Skip and
                                // Unknown; DoNotCheck and any other value add nothing.
                                val builder = StringBuilder()
                                builder.append(context.getString(R.string.cd_ripping_result_ok))
                                when (info.accurateRip) {
                                    AccuracyCheckStatus.OK  -> {
                                        baseImage.setImageResource(R.drawable.cdrip_done)
                                        builder.append(String.format("(%s)",
                                                context.getString(R.string.cd_ripping_accurate_rip_result_ok)))
                                    }
                                    AccuracyCheckStatus.NG  -> {
                                        baseImage.setImageResource(R.drawable.cdrip_done_notaccurate)
                                        builder.append(String.format("(%s)",
                                                context.getString(R.string.cd_ripping_accurate_rip_result_ng)))
                                    }
                                    AccuracyCheckStatus.Skip  -> {
                                        baseImage.setImageResource(R.drawable.cdrip_done)
                                        builder.append(String.format("(%s)",
                                                context.getString(R.string.cd_ripping_accurate_rip_result_ng)))
                                    }
                                    AccuracyCheckStatus.Unknown  -> {
                                        baseImage.setImageResource(R.drawable.cdrip_done_notaccurate)
                                        builder.append(String.format("(%s)",
                                                context.getString(R.string.cd_ripping_accurate_rip_result_unknown)))
                                    }
                                    AccuracyCheckStatus.DoNotCheck  -> {
                                        baseImage.setImageResource(R.drawable.cdrip_done)
                                    }
                                    else -> {
                                    }
                                }
                                resultView.text = builder.toString()
                                resultView.visibility = View.VISIBLE
                            }
                            // Both failure states use the error icon. Only the message differs:
                            // the no-space text for ErrorNoSpace and the generic NG text for
                            // Abort.
                            RippingStatus.Abort, RippingStatus.ErrorNoSpace -> {
                                indicatorImage.visibility = View.INVISIBLE
                                baseImage.setImageResource(R.drawable.cdrip_error)
                                baseImage.visibility = View.VISIBLE
                                retryImage.visibility = View.INVISIBLE
                                resultView.text = context.getString(
                                    if (info.status == RippingStatus.ErrorNoSpace) {
                                        R.string.cd_ripping_error_message_no_space
                                    } else {
                                        R.string.cd_ripping_result_ng
                                    }
                                )
                                resultView.visibility = View.VISIBLE
                            }
                            else -> {
                            }
                        }
                    } ?: let {
                        statusLayout.visibility = View.INVISIBLE
                        resultView.visibility = View.GONE
                    }
                } else {
                    checkButton.visibility = View.VISIBLE
                    statusLayout.visibility = View.INVISIBLE
                    resultView.visibility = View.GONE
                }
            }
        }

        private var titleClickListener: ((String, Int) -> Unit)? = null
        private var checkChangeListener: ((Boolean, Int) -> Unit)? = null
        private val tracks: MutableList<CdTrackInfo> = ArrayList()
        private var status: RippingState = RippingState.IDLE
        private var selectable: Boolean = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val context = parent.context
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.parts_fragment_cd_ripping_track_item, parent, false)
            return TrackViewHolder(view)
        }

        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            // Status and selectable come from the adapter, not the track, so changing them needs a
            // rebind to show.
            holder.bind(tracks[position], status, selectable, context)
            holder.checkButton.setOnClickListener {
                // Passes the button's isSelected as bind set it from the track, which is the state
                // before the tap. The holder does not toggle it itself.
                checkChangeListener?.invoke((it as ImageButton).isSelected, position)
            }
            holder.titleView.setOnClickListener {
                titleClickListener?.invoke((it as TextView).text.toString(), position)
            }
        }

        override fun getItemCount(): Int {
            return tracks.size
        }

        fun setSelectableState(state: Boolean) {
            selectable = state
        }

        fun setCheckChangeListener(listener: ((Boolean, Int) -> Unit)?) {
            checkChangeListener = listener
        }

        fun setTitleClickListener(listener: ((String, Int) -> Unit)?) {
            titleClickListener = listener
        }

        fun setStatus(status: RippingState) {
            this.status = status
        }

        /**
         * oldList aliases tracks, so the diff must be computed before the clear. Done the other
         * way round, it would compare against an empty list.
         */
        fun setTracks(value: List<CdTrackInfo>) {
            val oldList = tracks
            val result = DiffUtil.calculateDiff(DiffCallback(oldList, value))
            tracks.clear()
            tracks.addAll(value)
            result.dispatchUpdatesTo(this)
        }

        /**
         * Because areItemsTheSame always returns true, rows are never treated as moved. Size
         * changes show up as inserts or removals, and each other row is rebound only if its
         * contents differ.
         */
        private class DiffCallback(
            private val oldList: List<CdTrackInfo>,
            private val newList: List<CdTrackInfo>
            ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }

            /**
             * When the new track has rippingInfo, the comparison uses ripping progress only. If
             * old info is null, the row always changes. If both have info, a status change counts,
             * and while Processing or Retrying a readBytes change counts; otherwise the row is the
             * same even if its title changed. Otherwise, when the new track has no rippingInfo,
             * the title and selection decide.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldinfo = oldList[oldItemPosition].rippingInfo
                val newinfo = newList[newItemPosition].rippingInfo
                if (oldinfo == null && newinfo != null) {
                    return false
                }
                else if (oldinfo != null && newinfo != null) {
                    if (oldinfo.status != newinfo.status) {
                        return false
                    }

                    when (oldinfo.status) {
                        RippingStatus.Processing, RippingStatus.Retrying -> {
                            if (oldinfo.readBytes != newinfo.readBytes) {
                                return false
                            }
                        }
                        else -> {
                        }
                    }
                    return true
                }

                // Example: a track toggled from unselected to selected with no ripping info on
                // either side returns false, so that row alone is rebound.
                return oldList[oldItemPosition].title == newList[newItemPosition].title &&
                        oldList[oldItemPosition].isSelected == newList[newItemPosition].isSelected
            }

        }
    }

}
