/*
 * Shows the local-playlist upload dialog, which holds a toolbar with an upload action, a file-name
 * field and a list of servers to pick from. User input goes to the presenter, which calls back
 * through the UploadLocalPlaylistView methods to fill the field, list the servers, toggle
 * progress, show toasts or close the dialog. Fields are injected in onAttach. The presenter is
 * fetched lazily and registered as a lifecycle observer in onActivityCreated, by which point the
 * view and the upload menu item already exist. The upload item is enabled only while a file name
 * is typed and the server list is not empty.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R.id as ResourceIds
import app.ui.ext.calculateDialogHeight
import com.linearlistview.LinearListView
import dagger.Lazy
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class LocalPlaylistUploadFragment : BaseDialogFragment(), UploadLocalPlaylistView,
    HasAndroidInjector {

    /**
     * True when the fragment is recreated from saved state; the presenter reads it and then does
     * not push the initial file name again.
     */
    override var isRestored: Boolean = false
        private set

    private lateinit var uploadMenuItem: MenuItem

    /**
     * Resolved from lazyPresenter on first use, which comes after injection in onAttach; NONE
     * skips locking, and every use is in a UI callback.
     */
    private val presenter: UploadLocalPlaylistPresenter by lazy(LazyThreadSafetyMode.NONE) { lazyPresenter.get() }

    @Inject
    lateinit var lazyPresenter: Lazy<UploadLocalPlaylistPresenter>

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var adapter: ServerDeviceAdapter

    /**
     * Injection runs before super.onAttach, so every injected field is set before any later
     * callback reads it.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.isRestored = savedInstanceState != null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_local_playlist_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Touching outside and back-press cancel are both turned off, so the dialog closes only
        // through close(), which the presenter calls on cancel or on a successful upload.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false

        val toolbar: Toolbar = this.view!!.findViewById(ResourceIds.toolbar)
        // Requires an arguments bundle holding KEY_TITLE, as newInstance sets; without it the !!
        // throws.
        toolbar.title = arguments!!.getString(KEY_TITLE)!!
        toolbar.inflateMenu(R.menu.local_playlist_upload)
        // For the upload item the listener returns uploadFile's result, so the click counts as
        // handled; any other item returns false.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.upload -> {
                    hideKeyboard()
                    presenter.uploadFile(this.view!!.findViewById<EditText>(ResourceIds.filename).text.toString())
                }

                else -> false
            }
        }
        toolbar.setNavigationOnClickListener { presenter.cancel() }

        // Kept for the text watcher and showServerDevices to toggle. It is assigned before the
        // presenter is registered in onActivityCreated, so the presenter's callbacks find it set.
        uploadMenuItem = toolbar.menu.findItem(R.id.upload)

        this.view!!.findViewById<LinearListView>(ResourceIds.serverList).adapter = adapter
        this.view!!.findViewById<LinearListView>(ResourceIds.serverList)
            .setOnItemClickListener { _, _, position, _ ->
                val item = adapter.getItem(position)!!
                presenter.onItemSelected(item)
            }

        this.view!!.findViewById<EditText>(ResourceIds.filename)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Example: with two servers listed, typing "a" enables the upload item and
                // deleting it disables it again; with no servers the item stays disabled whatever
                // is typed.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // ファイル名が1文字以上入力されていて、サーバーの一覧が空でない場合は
                    // アップロードのボタンを有効にする
                    uploadMenuItem.isEnabled = !(adapter.isEmpty ||
                            (s == null || s.isEmpty()))
                }
            })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before super.onCreateDialog builds the dialog from it; narrow
        // layouts keep the default style.
        if (isWideLayout()) {
            setStyle(STYLE_NO_TITLE, R.style.ModalDialogMinWidth)
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun setProgressVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the container's space in the layout while hidden.
        view!!.findViewById<View>(ResourceIds.progressContainer).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun close() {
        // The keyboard is hidden before dismissing so it does not stay open once the dialog is
        // gone.
        hideKeyboard()
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = this.dialog!!
        val dialogWindow = dialog.window!!
        // Wide layouts keep a floating window and only set its height. Narrow layouts fill the
        // screen with a transparent window background. isNarrowLayout is the exact negation of
        // isWideLayout, so one of the two branches always runs.
        if (isWideLayout()) {
            val layoutParams = dialogWindow.attributes
            layoutParams.height = calculateDialogHeight()
            dialogWindow.attributes = layoutParams
        } else if (isNarrowLayout()) {
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogWindow.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Registered last, after the window is sized. The lifecycle is already past ON_CREATE at
        // this point, so adding the observer replays ON_CREATE to the presenter's handlers, and
        // they start observing the ViewModel.
        lifecycle.addObserver(presenter)
    }

    /**
     * Child fragments of this dialog are injected through the injector that this fragment received
     * in its own injection.
     */
    override fun androidInjector(): AndroidInjector<Any> = childFragmentInjector

    override fun setFileName(fileName: String) {
        view!!.findViewById<EditText>(ResourceIds.filename).run {
            setText(fileName)
            // Puts the cursor at the end: after "abc" it sits at index 3, so typing appends.
            setSelection(fileName.length)
        }
    }

    override fun showServerDevices(items: List<UploadLocalPlaylistView.ServerItem>) {
        // Items are replaced and the adapter is set on the list again. The upload item is then
        // re-checked with the same rule as the text watcher, since the list may have gone from
        // empty to filled while text was already typed.
        adapter.replaceItems(items)
        view!!.findViewById<LinearListView>(ResourceIds.serverList).adapter = adapter
        uploadMenuItem.isEnabled =
            !(adapter.isEmpty || view!!.findViewById<EditText>(ResourceIds.filename)
                .text.isEmpty())
    }

    override fun showToast(@StringRes text: Int) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    private fun hideKeyboard() {
        // Uses the file-name field's window token, which is the window the keyboard was opened
        // for.
        view!!.findViewById<EditText>(ResourceIds.filename).run {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * スマホ版のレイアウトかどうかを判定する
     */
    private fun isNarrowLayout() = !isWideLayout()

    /**
     * タブレット版のレイアウトかどうかを判定する
     */
    private fun isWideLayout(): Boolean =
        (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                resources.getBoolean(R.bool.isTablet)

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"

        // Sets the KEY_TITLE argument that onViewCreated reads with !!, so the dialog should be
        // created through here.
        fun newInstance(title: String): LocalPlaylistUploadFragment {
            return LocalPlaylistUploadFragment().apply {
                arguments = bundleOf(KEY_TITLE to title)
            }
        }
    }
}
