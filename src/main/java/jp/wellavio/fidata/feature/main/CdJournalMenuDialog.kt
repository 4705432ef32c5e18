/*
 * Shows a dialog that lists albums passed in through its arguments, optionally followed by a final
 * "search on the web" row. Tapping a row hands the album and its position to a listener, then
 * dismisses the dialog; the web row sends a null album. The listener comes from the hosting
 * activity's DialogFactory in onAttach and is cleared in onDestroyView. Cancelling the dialog
 * calls onMenuDismissed instead. The dialog must be built with newInstance, because onViewCreated
 * force-reads and casts all three argument keys.
 */
package jp.wellavio.fidata.feature.main

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R.id as ViewIds
import java.text.ParseException
import java.text.SimpleDateFormat
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseArtist
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class CdJournalMenuDialog : BaseDialogFragment() {
    // インターフェース
    private var listener: CdJournalMenuListener? = null

    /**
     * The extra web search row sits at index albums.size. onBindViewHolder's getOrNull returns
     * null for that index, and bind treats null as the web row.
     */
    private class AlbumAdapter(private val context: Context?) :
        RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {
        /**
         * The item layout must contain views with the ids title and info.
         */
        class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val titleView: TextView = itemView.findViewById(ViewIds.title)
            private val infoView: TextView = itemView.findViewById(ViewIds.info)

            /**
             * Builds the title as "titlenm / first artist name" and the info as "[year] edition".
             * A null album gives the web search title and empty info text.
             */
            fun bind(
                albumResponseResult: CDRecoApiAlbumResponseResult?,
                context: Context?
            ) {
                val title = StringBuilder()
                val text = StringBuilder()
                if (albumResponseResult != null) {
                    val titlename = albumResponseResult.titlenm
                    title.append(titlename)


                    // Only the first artist is shown; with no artists or no name, the " / "
                    // separator is left out.
                    val artist: CDRecoApiAlbumResponseArtist? = albumResponseResult.artists.firstOrNull()
                    val tmpName = artist?.namenm
                    tmpName?.let {
                        title.append(" / ")
                        title.append(it)
                    }
                    val releaseDateText = albumResponseResult.releasedt
                    if (!releaseDateText.isNullOrEmpty()) {
                        // releasedt is read as yyyyMMdd and only the year is shown, so "20190315"
                        // becomes "[2019] ". Text that does not parse shows no year.
                        val df = SimpleDateFormat("yyyyMMdd")
                        // A ParseException is caught here, so a malformed date only drops the year
                        // rather than failing the bind.
                        val date = try { df.parse(releaseDateText) } catch (e: ParseException) { null }
                        if (date != null) {
                            text.append("[${SimpleDateFormat("yyyy").format(date)}] ")
                        }
                    }
                    // ltdflg
                    val tmpEdition: CharSequence? = when(albumResponseResult.ltdflg){
                        1 -> {
                            context?.getText(R.string.cdjournal_album_edition_limited)
                        }
                        else -> {
                            context?.getText(R.string.cdjournal_album_edition_normal)
                        }
                    }
                    text.append(tmpEdition)
                }
                if (albumResponseResult == null) {
                    // ドロップダウンメニューの最終項目としてWeb検索を表示
                    title.append(context?.getString(R.string.search_on_the_web))
                }
                titleView.text = title.toString()
                infoView.text = text.toString()
            }
        }
        // Web検索の選択肢を追加する場合のみtrue
        var showWebSearchMenu: Boolean = false
        // 表示するアルバムリスト
        var albums: List<CDRecoApiAlbumResponseResult> = emptyList()
        // アイテムが選ばれたときのリスナー
        var itemClickListener: ((CDRecoApiAlbumResponseResult?, Int) -> Unit)? = null

        /**
         * Example: three albums with showWebSearchMenu true give four rows; position 3 binds null
         * and reports (null, 3) when tapped. The click lambda captures this row's album and
         * position at bind time.
         */
        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            val albumItem = albums.getOrNull(position)
            holder.bind(albumItem, context)
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(albumItem, position)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AlbumViewHolder = AlbumViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.parts_fragment_cd_journal_list_menu_dialog_item, parent, false
            )
        )

        /**
         * Count is albums plus one when the web row is enabled; no albums and no web row gives an
         * empty list.
         */
        override fun getItemCount(): Int = albums.size + if (showWebSearchMenu) 1 else 0
    }

    /**
     * Lazy, so the adapter is created, with the fragment's context at that moment, on first use in
     * onViewCreated.
     */
    private val adapter by lazy { AlbumAdapter(context) }

    /**
     * arguments!! throws if the dialog was not created through newInstance. The header is hidden
     * for an empty list, but the web row can still appear on its own.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ダイアログのタイトルを設定
        val title: String = arguments!!.get(KEY_DIALOG_TITLE) as String
        requireView().findViewById<TextView>(ViewIds.title).text = title

        // アルバムリストを取得
        val albums: List<CDRecoApiAlbumResponseResult> =
            arguments!!.get(KEY_ALBUM_ITEMS) as List<CDRecoApiAlbumResponseResult>

        // アルバムリストが空の場合、アルバムリストの項目を非表示
        requireView().findViewById<TextView>(ViewIds.albumListHeader).visibility =
            if (albums.isEmpty()) View.GONE else View.VISIBLE

        // アルバムリストの表示を設定
        requireView().findViewById<RecyclerView>(ViewIds.albumList).
        apply {
            layoutManager =
                LinearLayoutManager(this@CdJournalMenuDialog.context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(requireContext(),
                DividerItemDecoration.VERTICAL).apply {
                    setDrawable(ContextCompat.getDrawable(requireContext(),
                        R.drawable.menu_dialog_divider)!!)
            })
            // The click listener, flag and list are all set before notifyDataSetChanged, so the
            // first layout already uses the final item count.
            adapter = this@CdJournalMenuDialog.adapter.apply {
                // Selection calls the listener and then dismiss(); dismiss does not go through
                // onCancel, so onMenuDismissed is not also sent.
                itemClickListener = { album, position ->
                    listener?.onAlbumSelected(album, position)
                    dismiss()
                }
                showWebSearchMenu =
                    arguments!!.get(KEY_SHOW_WEB_SEARCH_MENU) as Boolean
                this.albums = albums
                notifyDataSetChanged()
            }
        }
    }

    /**
     * setStyle has to run before super.onCreateDialog builds the dialog, or the no-title
     * minimum-width theme would not apply.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth
        )
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * If the activity is not a DialogFactory, or what it returns is not a CdJournalMenuListener,
     * the listener stays null and selections and cancels are silently dropped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = (activity as? BaseDialogFragment.DialogFactory)
            ?.createDialog(CdJournalMenuDialog::class.java) as? CdJournalMenuListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_cd_journal_list_menu_dialog,
            container
        )
    }

    /**
     * Only a cancel, such as back or an outside touch, reports onMenuDismissed; a row selection
     * does not.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        listener?.onMenuDismissed()
    }

    /**
     * The listener is dropped before the view is torn down, so later clicks or cancels do not
     * reach the activity.
     */
    override fun onDestroyView() {
        listener = null

        super.onDestroyView()
    }

    /**
     * Implemented by the object the activity's factory returns. A null album in onAlbumSelected
     * means the web search row was chosen.
     */
    interface CdJournalMenuListener : BaseDialogFragment.DialogProvider {
        fun onAlbumSelected(album: CDRecoApiAlbumResponseResult?, position: Int)

        fun onMenuDismissed()
    }

    companion object {
        private const val KEY_DIALOG_TITLE = "KEY_DIALOG_TITLE"
        private const val KEY_ALBUM_ITEMS = "KEY_ALBUM_ITEMS"
        private const val KEY_SHOW_WEB_SEARCH_MENU = "KEY_SHOW_WEB_SEARCH_MENU"

        /**
         * Packs the title, list and flag under the keys that onViewCreated casts back to String,
         * List and Boolean, so all three must be present.
         */
        fun newInstance(
            title: String,
            albumInfos: List<CDRecoApiAlbumResponseResult>,
            showSearchMenu: Boolean
        ): CdJournalMenuDialog =
            CdJournalMenuDialog().apply {
                arguments = bundleOf(
                    KEY_DIALOG_TITLE to title,
                    KEY_ALBUM_ITEMS to albumInfos,
                    KEY_SHOW_WEB_SEARCH_MENU to showSearchMenu
                )
            }
    }
}
