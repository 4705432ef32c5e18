/*
 * Shows a form for editing the tag fields of one or more audio files and hands the original and
 * edited values to a listener as two Bundles. newInstance packs the shared starting values into
 * the arguments. onCreateDialog fills the form from saved state or from those arguments, and
 * buildMetadataBundle reads the form back into a Bundle that uses the same TrackField keys. Child
 * dialogs for genre choice, the artwork menu and multi-file confirmation get their listeners
 * through createDialog. New artwork comes from the camera or the gallery, each behind a runtime
 * permission request, and is tracked through artworkUri and canDeleteArtwork.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import jp.wellavio.fidata.R.id as ResourceIds
import app.cache.provider.FidataFileApi as FilesApiFeatureRetrofitService
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class MetadataEditDialogFragment : BaseDialogFragment(), BaseDialogFragment.DialogFactory {
    /**
     * Callbacks for the host, fetched in onAttach from the parent fragment's factory.
     */
    interface Listener : BaseDialogFragment.DialogProvider {
        fun onCancelled()

        /**
         * original is this fragment's arguments, so it holds the values the form started with.
         * edited is the form's contents as built by buildMetadataBundle.
         */
        fun onMetadataEdited(original: Bundle, edited: Bundle)
    }

    companion object {
        /**
         * The list must not be empty, because first() throws on an empty list. Each pair is a
         * file's metadata and its artwork URI, if any.
         */
        fun newInstance(metadatas: List<Pair<FidataFileApiMetadata, Uri?>>): MetadataEditDialogFragment {
            return MetadataEditDialogFragment().apply {
                arguments = Bundle().apply {
                    // The first file's values act as the reference that every other file is
                    // compared against.
                    val manyFiles = metadatas.first().first
                    val all = metadatas.map { it.first }
                    // Stored so that the positive button knows whether to ask for confirmation,
                    // which it does when more than one file is being edited.
                    putInt("KEY_ITEM_COUNTS", metadatas.size)
                    // A field is prefilled only when it is non-empty and identical across all
                    // files. For example, albums "A", "A" and "B" leave the album key absent, so
                    // the album field starts blank.
                    if (!manyFiles.title.isNullOrEmpty() && all.all { it.title == manyFiles.title }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TITLE.key, manyFiles.title)
                    }
                    if (!manyFiles.titlesort.isNullOrEmpty() && all.all { it.titlesort == manyFiles.titlesort }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TITLE_KANA.key, manyFiles.titlesort)
                    }
                    if (!manyFiles.artist.isNullOrEmpty() && all.all { it.artist == manyFiles.artist }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_ARTIST.key, manyFiles.artist)
                    }
                    if (!manyFiles.artistsort.isNullOrEmpty() && all.all { it.artistsort == manyFiles.artistsort }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_ARTIST_KANA.key, manyFiles.artistsort)
                    }
                    if (!manyFiles.album.isNullOrEmpty() && all.all { it.album == manyFiles.album }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM.key, manyFiles.album)
                    }
                    if (!manyFiles.albumsort.isNullOrEmpty() && all.all { it.albumsort == manyFiles.albumsort }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM_KANA.key, manyFiles.albumsort)
                    }
                    if (!manyFiles.albumartist.isNullOrEmpty() && all.all { it.albumartist == manyFiles.albumartist }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM_ARTIST.key, manyFiles.albumartist)
                    }
                    if (!manyFiles.composer.isNullOrEmpty() && all.all { it.composer == manyFiles.composer }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_COMPOSER.key, manyFiles.composer)
                    }
                    if (!manyFiles.date.isNullOrEmpty() && all.all { it.date == manyFiles.date }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.YEAR.key, manyFiles.date)
                    }
                    if (!manyFiles.genre.isNullOrEmpty() && all.all { it.genre == manyFiles.genre }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_GENRE.key, manyFiles.genre)
                    }
                    if (!manyFiles.tracknumber.isNullOrEmpty() && all.all { it.tracknumber == manyFiles.tracknumber }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_NO.key, manyFiles.tracknumber)
                    }
                    if (!manyFiles.tracktotal.isNullOrEmpty() && all.all { it.tracktotal == manyFiles.tracktotal }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TOTAL.key, manyFiles.tracktotal)
                    }
                    if (!manyFiles.discnumber.isNullOrEmpty() && all.all { it.discnumber == manyFiles.discnumber }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.DISC_NO.key, manyFiles.discnumber)
                    }
                    if (!manyFiles.disctotal.isNullOrEmpty() && all.all { it.disctotal == manyFiles.disctotal }) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.DISC_TOTAL.key, manyFiles.disctotal)
                    }
                    if (!manyFiles.compilation.isNullOrEmpty() && all.all { it.compilation == manyFiles.compilation }) {
                        // The non-null assertion holds because isNullOrEmpty was checked just
                        // above. The string flag is converted by isFlagSet into the boolean that
                        // the compilation switch reads.
                        putBoolean(FilesApiFeatureRetrofitService.ErrorParser.TrackField.COMPILATION.key, FilesApiFeatureRetrofitService.ErrorParser.TrackField.isFlagSet(manyFiles.compilation!!))
                    }
                    // An artwork preview is only meaningful for a single file. With several files,
                    // ARTWORK_URI stays absent and the preview starts empty.
                    if (metadatas.size == 1) {
                        putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ARTWORK_URI.key, metadatas.first().second?.toString())
                    }
                    // True if any of the files has artwork. fillFields turns this into
                    // canDeleteArtwork, so Delete can be offered even when no preview is shown for
                    // several files.
                    putBoolean(FilesApiFeatureRetrofitService.ErrorParser.TrackField.HAS_ORIGINAL_ARTWORK.key, metadatas.any { it.second != null })
                }
            }
        }
    }

    /**
     * Set in onAttach and cleared in onDetach. It stays null if the parent fragment is not a
     * factory or returns some other type, and every call site uses ?. to allow for that.
     */
    private var listener: MetadataEditDialogFragment.Listener? = null
    /**
     * Inflated in onCreateDialog. Every other method reads views through it, so none of them may
     * run before onCreateDialog.
     */
    private lateinit var customLayout: View
    /**
     * The artwork URI currently shown in the preview. It is null after Delete and, for several
     * files, until a new image is chosen.
     */
    private var artworkUri: String? = null
    /**
     * Number of files being edited, restored from saved state or from the arguments.
     */
    private var itemCount = 0
    /**
     * Whether there is artwork in place that the artwork menu may offer to delete. It also
     * controls whether buildMetadataBundle sends artworkUri or an empty string.
     */
    private var canDeleteArtwork: Boolean = false
    /**
     * FileProvider URI handed to the camera as its output target. It is kept here and in saved
     * state because the photo is written there, not returned in the result Intent.
     */
    private var temporaryPhotoUri: String? = null

    private val genreListener = object : GenreDialogFragment.GenreDialogListener {
        override fun onCancelled() {
        }

        override fun onValueConfirmed(genre: String) {
            // The genre view is a TextView rather than an EditText, so this callback is the only
            // place the user's choice reaches it.
            customLayout.findViewById<TextView>(ResourceIds.metadataEditGenre).text = genre
        }
    }
    private val artworkMenuListener = object : ArtworkMenuDialogFragment.ArtworkMenuListener {
        // Takes a photo. The camera intent needs CAMERA and WRITE_EXTERNAL_STORAGE, and only the
        // missing ones are requested.
        override fun onPrimaryActionSelected() {
            val permissions = mutableListOf<String>()
            if (androidx.core.content.ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA)
            }
            if (androidx.core.content.ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permissions.size > 0) {
                // Request code 3 makes onRequestPermissionsResult call launchCamera once every
                // requested permission is granted.
                requestPermissions(permissions.toTypedArray(), 3)
                return
            }
            launchCamera()
        }

        override fun onSecondaryActionSelected() {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 4 makes onRequestPermissionsResult call openGallery once the
                // permission is granted.
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 4)
                return
            }
            openGallery()
        }

        override fun onDeleteSelected() {
            // Together with canDeleteArtwork = false, this makes buildMetadataBundle put an empty
            // string under ARTWORK_URI.
            artworkUri = null
            customLayout.findViewById<SimpleDraweeView>(ResourceIds.metadataEditArtwork).setImageURI("")
            canDeleteArtwork = false
        }
    }
    private val okListener = object : OkDialogFragment.OkListener {
        // Reached only after the multi-file confirmation, so it repeats the single-file path of
        // the positive button in onStart.
        override fun onConfirmed() {
            listener?.onMetadataEdited(arguments!!, buildMetadataBundle(customLayout))
            dismiss()
        }
    }

    /**
     * Creates a temporary JPEG and has the camera write into it through a FileProvider URI. If
     * creating the file throws, the catch turns the failure into null and no camera is started.
     * That includes a null storage directory hit by the !! in createImageFile.
     */
    private fun launchCamera() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            val photoFile: File? = try {
                createImageFile()
            } catch (ex: Exception) {
                // Error occurred while creating the File
                null
            }
            // a File was successfully created
            photoFile?.also {
                FileProvider.getUriForFile(context!!, "jp.wellavio.fidata.fileprovider", it)
                    .also { photoUri ->
                        temporaryPhotoUri = photoUri.toString()
                        putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        // Request code 2 identifies the camera result in onActivityResult.
                        startActivityForResult(this, 2)
                    }
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The app-specific external Pictures directory. The !! throws if external storage is
        // unavailable, and launchCamera catches that.
        val storageDir: File = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
            "IMG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * Reads the form into a Bundle. Text fields that are empty are left out entirely rather than
     * stored as "", so a cleared field and an untouched blank field look the same. The compilation
     * switch and ARTWORK_URI are always written.
     */
    private fun buildMetadataBundle(view: View): Bundle {
        return Bundle().also {
            view.findViewById<EditText>(ResourceIds.metadataEditTitle).text.toString().let { trackTitle ->
                if (trackTitle.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TITLE.key, trackTitle)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditTitleKana).text.toString().let { trackTitleKana ->
                if (trackTitleKana.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TITLE_KANA.key, trackTitleKana)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditArtist).text.toString().let { trackArtist ->
                if (trackArtist.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_ARTIST.key, trackArtist)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditArtistKana).text.toString().let { trackArtistKana ->
                if (trackArtistKana.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_ARTIST_KANA.key, trackArtistKana)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditAlbum).text.toString().let { album ->
                if (album.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM.key, album)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditAlbumKana).text.toString().let { albumKana ->
                if (albumKana.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM_KANA.key, albumKana)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditAlbumArtist).text.toString().let { albumArtist ->
                if (albumArtist.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM_ARTIST.key, albumArtist)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditComposer).text.toString().let { trackComposer ->
                if (trackComposer.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_COMPOSER.key, trackComposer)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditYear).text.toString().let { year ->
                if (year.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.YEAR.key, year)
                }
            }
            view.findViewById<TextView>(ResourceIds.metadataEditGenre).text.toString().let { trackGenre ->
                if (trackGenre.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_GENRE.key, trackGenre)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditTrackNo).text.toString().let { trackNo ->
                if (trackNo.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_NO.key, trackNo)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditTrackTotal).text.toString().let { trackTotal ->
                if (trackTotal.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TOTAL.key, trackTotal)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditDiscNo).text.toString().let { discNo ->
                if (discNo.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.DISC_NO.key, discNo)
                }
            }
            view.findViewById<EditText>(ResourceIds.metadataEditDiscTotal).text.toString().let { discTotal ->
                if (discTotal.isNotEmpty()) {
                    it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.DISC_TOTAL.key, discTotal)
                }
            }
            view.findViewById<Switch>(ResourceIds.metadataEditCompilation).isChecked.let { compilation ->
                it.putBoolean(FilesApiFeatureRetrofitService.ErrorParser.TrackField.COMPILATION.key, compilation)
            }
            // When canDeleteArtwork is true, the current artworkUri is sent, and it may be null
            // for several files that have no newly chosen image. Otherwise an empty string is
            // sent, as after Delete.
            it.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ARTWORK_URI.key, if (canDeleteArtwork) artworkUri else "")
        }
    }

    private fun onGenreClick(view: View) {
        // The tag lookup keeps repeated taps from stacking several genre dialogs.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_GENRE_DIALOG") == null) {
            customLayout.findViewById<TextView>(ResourceIds.metadataEditGenre).text.toString().let {
                // The current genre text is passed so that the picker can start from it.
                GenreDialogFragment.newInstance(it).show(this, "FRAGMENT_TAG_GENRE_DIALOG")
            }
        }
    }

    private fun onArtworkClick(view: View) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_ARTWORK_MENU_DIALOG") == null) {
            // canDeleteArtwork is passed so the menu knows whether to offer Delete.
            ArtworkMenuDialogFragment.newInstance(canDeleteArtwork).show(this, "FRAGMENT_TAG_ARTWORK_MENU_DIALOG")
        }
    }

    /**
     * Handler for the negative button. Cancelling by back or outside touch goes through onCancel
     * instead, which also calls onCancelled.
     */
    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        listener?.onCancelled()
    }

    /**
     * Shared by first creation and restore. Missing keys give null text, a false switch and a null
     * artwork URI, so absent fields show as empty.
     */
    private fun fillFields(bundle: Bundle) {
        customLayout.findViewById<EditText>(ResourceIds.metadataEditTitle).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TITLE.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditTitleKana).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TITLE_KANA.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditArtist).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_ARTIST.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditArtistKana).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_ARTIST_KANA.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditAlbum).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditAlbumKana).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM_KANA.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditAlbumArtist).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ALBUM_ARTIST.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditComposer).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_COMPOSER.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditYear).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.YEAR.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<TextView>(ResourceIds.metadataEditGenre).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_GENRE.key))
        customLayout.findViewById<EditText>(ResourceIds.metadataEditTrackNo).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_NO.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditTrackTotal).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_TOTAL.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditDiscNo).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.DISC_NO.key), TextView.BufferType.EDITABLE)
        customLayout.findViewById<EditText>(ResourceIds.metadataEditDiscTotal).setText(bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.DISC_TOTAL.key), TextView.BufferType.EDITABLE)
        // When several files disagree, the key is absent and the switch defaults to off.
        customLayout.findViewById<Switch>(ResourceIds.metadataEditCompilation).isChecked = bundle.getBoolean(FilesApiFeatureRetrofitService.ErrorParser.TrackField.COMPILATION.key, false)
        artworkUri = bundle.getString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ARTWORK_URI.key, null)
        customLayout.findViewById<SimpleDraweeView>(ResourceIds.metadataEditArtwork).setImageURI(artworkUri)
        // FIT_CENTER shows the whole image inside the preview bounds without cropping.
        customLayout.findViewById<SimpleDraweeView>(ResourceIds.metadataEditArtwork).hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        // On restore the saved state has no HAS_ORIGINAL_ARTWORK key, so this reads false, and
        // onCreateDialog then overwrites it with the saved KEY_CAN_DELETE_ARTWORK.
        canDeleteArtwork = bundle.getBoolean(FilesApiFeatureRetrofitService.ErrorParser.TrackField.HAS_ORIGINAL_ARTWORK.key)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        customLayout = inflater.inflate(R.layout.fragment_metadata_edit, null, false)
        // apply returns the receiver, so bundle is the saved state when there is one and the
        // arguments otherwise. Either way it carries KEY_ITEM_COUNTS.
        val bundle = savedInstanceState?.apply {
            // fillFields must run before the two assignments below, because it sets
            // canDeleteArtwork, and the saved value has to win.
            fillFields(this)
            temporaryPhotoUri = getString("KEY_TEMPORARY_TAKING_PHOTO_URI_STRING", null)
            canDeleteArtwork = getBoolean("KEY_CAN_DELETE_ARTWORK")
        } ?: arguments!!.apply {
            fillFields(this)
        }
        // item count comes from the saved state, or from the arguments on first creation
        itemCount = bundle.getInt("KEY_ITEM_COUNTS")

        // The genre view is only changed through the picker dialog.
        customLayout.findViewById<TextView>(ResourceIds.metadataEditGenre).setOnClickListener { onGenreClick(it) }
        customLayout.findViewById<Button>(ResourceIds.metadataEditArtworkMenu).setOnClickListener { onArtworkClick(it) }
        val builder = AlertDialog.Builder(context!!)
        builder.apply {
            setTitle(R.string.dialog_fragment_file_operation_edit_metadata)
            setView(customLayout)
            // the button's click handling is replaced in onStart
            setPositiveButton(R.string.cd_metadata_apply_btn) { dialog, which -> }
            setNegativeButton(android.R.string.cancel, ::onCancelClick)
        }
        return builder.create().apply {
            // Keeps the keyboard hidden when the dialog first appears.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reads the fragment's dialog property into a local, so the smart cast to AlertDialog
        // below holds.
        val dialog = dialog
        if (dialog is AlertDialog) {
            // The button exists only once the dialog is shown, which is why its click handler is
            // replaced here rather than in onCreateDialog. This listener does not dismiss by
            // itself.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // Applying edits to several files first asks for confirmation. okListener then
                // reports the edits and dismisses.
                if (itemCount > 1) {
                    val fm = childFragmentManager
                    if (fm.findFragmentByTag("FRAGMENT_TAG_CONFIRM_SAVE_DIALOG") == null) {
                        OkDialogFragment.newInstance(
                            getString(R.string.file_operation_metadata_confirm_save_multi_files)
                        ).show(this, "FRAGMENT_TAG_CONFIRM_SAVE_DIALOG")
                    }
                } else {
                    // Single file, so the edits are reported without a confirmation step.
                    listener?.onMetadataEdited(arguments!!, buildMetadataBundle(customLayout))
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back press or an outside touch.
        listener?.onCancelled()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment supplies this listener through the same factory pattern that this
        // class offers its own child dialogs in createDialog.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(MetadataEditDialogFragment::class.java) as? MetadataEditDialogFragment.Listener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Child dialogs of this fragment obtain their listeners here by class. Any class not listed
     * throws IllegalStateException.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when (clazz) {
            GenreDialogFragment::class.java -> genreListener
            ArtworkMenuDialogFragment::class.java -> artworkMenuListener
            OkDialogFragment::class.java -> okListener
            else -> {
                throw IllegalStateException("unsupported Clazz. clazz=${clazz}")
            }
        }
    }

    /**
     * ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser. Request code 1 identifies
     * the result in onActivityResult.
     */
    private fun openGallery() {
        val photoPickerIntent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
        startActivityForResult(Intent.createChooser(photoPickerIntent, "select picture"), 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Proceeds only if every requested permission was granted. An empty result, as when the
        // request is interrupted, is treated as denial, and nothing happens.
        if (grantResults.isEmpty() || grantResults.count { it == PackageManager.PERMISSION_GRANTED } != permissions.size) {
            return
        }
        when (requestCode) {
            3 -> {
                launchCamera()
            }
            4 -> {
                openGallery()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the form through the same builder that produces the edited Bundle, so the keys
        // match what fillFields reads on restore.
        outState.putAll(buildMetadataBundle(customLayout))
        // The genre is written again even when empty, overriding the builder's rule of leaving
        // empty fields out.
        outState.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.TRACK_GENRE.key, customLayout.findViewById<TextView>(ResourceIds.metadataEditGenre).text.toString())
        // Replaces the builder's artwork value, which could be "", with the actual artworkUri, so
        // that the preview is restored correctly.
        outState.putString(FilesApiFeatureRetrofitService.ErrorParser.TrackField.ARTWORK_URI.key, artworkUri)
        outState.putString("KEY_TEMPORARY_TAKING_PHOTO_URI_STRING", temporaryPhotoUri)
        // Saved under its own key because the builder does not include it and fillFields would
        // derive the wrong value from HAS_ORIGINAL_ARTWORK.
        outState.putBoolean("KEY_CAN_DELETE_ARTWORK", canDeleteArtwork)
        outState.putInt("KEY_ITEM_COUNTS", itemCount)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // A gallery result with no data URI is ignored, and the current artwork stays.
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                val pickedImage: Uri? = data?.data
                if (pickedImage == null) {
                    return
                }
                artworkUri = pickedImage.toString()
            }
            requestCode == 2 && resultCode == Activity.RESULT_OK -> {
                timber.log.Timber.d("*** success")
                // The camera writes into the file behind temporaryPhotoUri and returns no URI, so
                // the stored value becomes the artwork.
                artworkUri = temporaryPhotoUri
            }
            else -> {
                // This covers cancelled captures or picks and unrelated request codes. It returns
                // early so that the preview and canDeleteArtwork stay unchanged.
                super.onActivityResult(requestCode, resultCode, data)
                return
            }
        }
        customLayout.findViewById<SimpleDraweeView>(ResourceIds.metadataEditArtwork).setImageURI(artworkUri)
        // Newly chosen artwork can always be deleted, and the edited Bundle will carry its URI.
        canDeleteArtwork = true
    }
}
