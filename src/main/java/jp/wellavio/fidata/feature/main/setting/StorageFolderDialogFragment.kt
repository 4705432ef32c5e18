/*
 * Lets the user choose a storage folder through the system document-tree picker and shows that
 * folder as a filesystem path. detectStorageVolumes must run before anything reads currentUri,
 * because it sets that field along with the SD and primary volume fields used by isPrimaryUri, the
 * tree-URI builders and the path text. Both the SD switch and the path text launch the picker. Its
 * answer reaches onActivityResult, which persists access, stores the new URI as the argument,
 * re-detects volumes, refreshes the views and reports the URI and path to the parent's callback.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.documentfile.provider.DocumentFile
import java.io.File
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class StorageFolderDialogFragment : BaseDialogFragment() {

    interface StorageFolderCallback : DialogProvider {
        fun onFolderSelected(uri: String, path: String)
        fun onDismissed()
    }

    private var callback: StorageFolderCallback? = null
    private var currentUri: Uri? = null
    private var sdUuid: String? = null
    private var sdVolume: StorageVolume? = null
    private var primaryVolume: StorageVolume? = null
    private var hasSdVolume = false
    private var primaryPath: String? = null
    private var sdPath: String? = null

    private fun isPrimaryUri(uri: Uri): Boolean {
        val segments = uri.pathSegments
        val targetSegment = segments[1]
        return targetSegment != null && targetSegment.contains("primary")
    }

    /**
     * Points at the Music folder on the volume whose uuid detectStorageVolumes stored, giving
     * /tree/<uuid>:Music.
     */
    private fun buildSdTreeUri(): Uri {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(EXTERNAL_STORAGE_PROVIDER_AUTHORITY)
            .path("/tree/${sdUuid}:Music")
            .build()
    }

    private fun launchFolderPicker(uri: Uri) {
        // fromTreeUri turns the tree URI into the URI of its root document, which is what the
        // initial-location extra receives. The picker's result comes back to onActivityResult
        // under REQUEST_CODE_OPEN_FOLDER.
        val documentFile = DocumentFile.fromTreeUri(requireContext(), uri)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentFile!!.uri)
        startActivityForResult(intent, REQUEST_CODE_OPEN_FOLDER)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate( jp.wellavio.fidata.R.layout.fragment_setting_dialog_mochidashi, null, false)

        val args = requireArguments()
        val from: String = (args[KEY_CURRENT_VALUE]) as String
        val uri = from.toUri()
        // Must come before the currentUri!! reads below.
        detectStorageVolumes(uri)

        view.findViewById<Switch>(jp.wellavio.fidata.R.id.sdcard_switch).apply {
            // Checked means the current folder is on the SD volume rather than the primary one.
            isChecked = !isPrimaryUri(currentUri!!)
        }

        view.findViewById<Switch>(jp.wellavio.fidata.R.id.sdcard_switch).apply {
            isEnabled = hasSdVolume
        }

        view.findViewById<Switch>(jp.wellavio.fidata.R.id.sdcard_switch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked != !isPrimaryUri(currentUri!!)) {
                // Switching on opens the picker at the SD Music root; switching off opens it at
                // the primary Music root.
                launchFolderPicker(if (isChecked) buildSdTreeUri() else buildPrimaryTreeUri())
            }
        }

        // Joins the volume's root path with the text after the colon in the decoded URI path. For
        // example, /tree/primary:Music/Live with a primary root of /storage/emulated/0 becomes
        // /storage/emulated/0/Music/Live.
        val folderPath =
                if (isPrimaryUri(currentUri!!))
                    buildString {
                        append(primaryPath)
                        append(File.separator)
                        append(currentUri?.path?.split(":")?.get(1))
                    }
                else
                    buildString {
                        append(sdPath)
                        append(File.separator)
                        append(currentUri?.path?.split(":")?.get(1))
                    }

        view.findViewById<TextView>(jp.wellavio.fidata.R.id.destination_folder).apply {
            text = folderPath
            setOnClickListener {
                // Tapping the path reopens the picker at the current folder.
                launchFolderPicker(currentUri!!)
            }
        }

        val dialog = AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.fragment_setting_page_main_setting_mochidashi)
            setView(view)
            // OK only closes the dialog; the chosen folder was already reported when the picker
            // returned.
            setPositiveButton(android.R.string.ok, null)
        }.create()

        return dialog
    }

    @Deprecated("Deprecated in Android API")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_CODE_OPEN_FOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                // Persisting read and write permission keeps access to the picked tree after the
                // app restarts.
                intent?.data?.let { pickedFolder ->
                    requireContext().contentResolver.takePersistableUriPermission(
                        pickedFolder,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    // Replacing the arguments makes a recreated dialog start from the picked
                    // folder, because onCreateDialog reads this key.
                    arguments = bundleOf(KEY_CURRENT_VALUE to pickedFolder.toString())
                    detectStorageVolumes(pickedFolder)

                    dialog?.findViewById<Switch>(R.id.sdcard_switch)?.apply {
                        // Matches the switch to the new volume; the listener's guard stops this
                        // from opening the picker again.
                        isChecked = !isPrimaryUri(currentUri!!)
                    }
                    dialog?.findViewById<Switch>(R.id.sdcard_switch)?.apply {
                        isEnabled = hasSdVolume
                    }

                    val path =
                            if (isPrimaryUri(currentUri!!))
                                buildString {
                                    append(primaryPath)
                                    append(File.separator)
                                    append(currentUri?.path?.split(":")?.get(1))
                                }
                            else
                                buildString {
                                    append(sdPath)
                                    append(File.separator)
                                    append(currentUri?.path?.split(":")?.get(1))
                                }
                    dialog?.findViewById<TextView>(R.id.destination_folder)?.apply {
                        text = path
                    }
                    // The parent receives both the raw URI string and the derived path.
                    callback?.onFolderSelected(pickedFolder.toString(), path)
                }
            }

            // A cancelled pick leaves currentUri unchanged, so a toggled switch is set back to
            // match it without relaunching the picker.
            if (resultCode == Activity.RESULT_CANCELED) {
                dialog?.findViewById<Switch>(R.id.sdcard_switch)?.apply {
                    isChecked = !isPrimaryUri(currentUri!!)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = (parentFragment as? DialogFactory)
            ?.createDialog(StorageFolderDialogFragment::class.java) as? StorageFolderCallback
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onDismissed()
    }

    override fun onDestroyView() {
        callback = null
        super.onDestroyView()
    }

    private fun detectStorageVolumes(uri: Uri) {
        val sdk = Build.VERSION.SDK_INT
        val manager = ContextCompat.getSystemService(requireContext(), StorageManager::class.java)!!

        currentUri = uri

        // From API 24 the public volume list is used. With more than one volume, the last one
        // carrying a uuid becomes the SD volume, because the loop keeps overwriting.
        if (sdk >= Build.VERSION_CODES.N) {
            if (manager.storageVolumes.size > 1) {
                hasSdVolume = true;
                for (volume in manager.storageVolumes) {
                    if (volume.uuid != null) {
                        sdUuid = volume.uuid
                        sdVolume = volume
                    }
                }
            }
            primaryVolume = manager.primaryStorageVolume
        } else {
            // Older releases only expose the volume list through reflection
            val volumeList = manager.javaClass.getDeclaredMethod("getVolumeList").invoke(manager) as Array<StorageVolume?>
            // Here a null uuid marks the primary volume and any other uuid is taken as SD, with
            // the last one again winning.
            for (volume in volumeList) {
                val uuid =
                    volume?.javaClass?.getDeclaredMethod("getUuid")?.invoke(volume) as String?
                if (uuid == null) {
                    primaryVolume = volume
                } else {
                    hasSdVolume = true;
                    sdUuid = uuid
                    sdVolume = volume
                }
            }
        }

        // StorageVolume.directory exists from API 30; earlier releases read the root path through
        // the getPath method via reflection.
        if (sdk >= Build.VERSION_CODES.R) {
            sdPath = sdVolume?.directory?.absolutePath
            primaryPath = manager.primaryStorageVolume.directory?.absolutePath
        } else {
            sdPath = sdVolume?.javaClass?.getDeclaredMethod("getPath")?.invoke(sdVolume) as String?
            primaryPath = primaryVolume?.javaClass?.getDeclaredMethod("getPath")?.invoke(primaryVolume) as String?
        }
    }

    companion object StorageFolderFactory {
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"
        private const val REQUEST_CODE_OPEN_FOLDER = 1
        /**
         * Authority of the platform's external storage documents provider, used by both tree-URI
         * builders.
         */
        private const val EXTERNAL_STORAGE_PROVIDER_AUTHORITY = "com.android.externalstorage.documents"

        /**
         * Tree URI of the Music folder on the primary volume, which is the switch-off target.
         */
        fun buildPrimaryTreeUri(): Uri {
            return Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(EXTERNAL_STORAGE_PROVIDER_AUTHORITY)
                .path("/tree/primary:Music")
                .build()

        }

        /**
         * The string must parse as a tree URI whose second segment is the document id and whose
         * path holds a colon, as onCreateDialog assumes.
         */
        fun newInstance(currentFolderName: String) =
            StorageFolderDialogFragment().apply {
                arguments = bundleOf(KEY_CURRENT_VALUE to currentFolderName)
            }
    }

}
