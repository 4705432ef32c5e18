/*
 * Shows a dialog for choosing a genre, with an editable text field above a list of preset genre
 * names. Tapping a row copies its name into the field and moves the check mark to that row.
 * Pressing Done on the keyboard moves the check to whatever the field now holds, if that text
 * matches a row. The starting value comes from the fragment's arguments, and OK sends the field's
 * text to a listener, while Cancel and any other cancellation report onCancelled. The listener is
 * obtained from the parent fragment in onAttach and cleared in onDetach.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class GenreDialogFragment : BaseDialogFragment() {
    private var listener: GenreDialogListener? = null

    /**
     * Built lazily from the fragment's context on first use, which happens in onCreateDialog;
     * touching it before the fragment is attached would throw on context!!.
     */
    private val adapter: GenreAdapter by lazy {
        GenreAdapter(context!!)
    }

    interface GenreDialogListener : BaseDialogFragment.DialogProvider {
        fun onCancelled()
        fun onValueConfirmed(value: String)
    }

    companion object GenreDialogFactory {
        /**
         * Stores the starting value in the arguments bundle, so it is still present when the
         * system recreates the fragment.
         */
        fun newInstance(currentValue: String) =
            GenreDialogFragment()
                .apply {
                    arguments = bundleOf("KEY_CURRENT_VALUE" to currentValue)
                }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = activity!!.layoutInflater
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.fragment_metadata_genre, null, false)
        view.findViewById<RecyclerView>(R.id.genre_list).apply {
            layoutManager = LinearLayoutManager(this@GenreDialogFragment.context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(this@GenreDialogFragment.context!!, RecyclerView.VERTICAL).apply {
                ContextCompat.getDrawable(this@GenreDialogFragment.context!!, R.drawable.cd_ripping_track_list_divider)
                    ?.let {
                        setDrawable(it)
                    }
            })
        }
        view.findViewById<RecyclerView>(R.id.genre_list).adapter = adapter
        // The field and check are seeded only on a fresh dialog, so a recreated dialog does not
        // overwrite the field with the original value.
        if (savedInstanceState == null) {
            val currentValue = arguments!!["KEY_CURRENT_VALUE"] as String
            view.findViewById<EditText>(R.id.genre_edit_text).setText(currentValue, TextView.BufferType.EDITABLE)
            // Puts the cursor at the end of the text, e.g. offset 4 for a four-letter value.
            view.findViewById<EditText>(R.id.genre_edit_text).setSelection(currentValue.length)
            // Checks a row only when the value equals one of the localized genre names exactly;
            // any other value leaves every row unchecked.
            adapter.setSelectedGenre(currentValue)
        }
        // A row tap fills the field and moves the check; nothing reaches the listener until OK is
        // pressed.
        adapter.setOnGenreSelectedListener { genre ->
            view.findViewById<EditText>(R.id.genre_edit_text).apply {
                setText(genre, TextView.BufferType.EDITABLE)
                setSelection(genre.length)
            }
            adapter.setSelectedGenre(genre)
        }
        // Done only syncs the check mark with the typed text; returning false leaves the event
        // unconsumed, so the default editor action still runs.
        view.findViewById<EditText>(R.id.genre_edit_text).setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val genre = textView?.text.toString()
                adapter.setSelectedGenre(genre)
            }
            false
        }
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.cd_metadata_genre)
        builder.setView(view)
        // Reads the field rather than the adapter's selection, so typed text that is not in the
        // list is passed through unchanged.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            listener?.onValueConfirmed(view.findViewById<EditText>(R.id.genre_edit_text).text.toString())
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            listener?.onCancelled()
        }
        val dialog = builder.create()

        // Keeps the soft keyboard from opening automatically when the dialog appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent is not a DialogFactory, or its result is not a GenreDialogListener, the
        // listener stays null and confirmations are silently dropped.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(GenreDialogFragment::class.java) as? GenreDialogListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for cancellations other than the Cancel button, so both paths report onCancelled.
        listener?.onCancelled()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * The declaration order here is the order of the rows in the list, and each label is read from
     * a string resource.
     */
    private enum class Genre(@StringRes val stringId: Int) {
        Soul(R.string.cd_metadata_genre_soul),
        Anime(R.string.cd_metadata_genre_anime),
        Industrial(R.string.cd_metadata_genre_industrial),
        Electronic(R.string.cd_metadata_genre_electronic),
        Alternative(R.string.cd_metadata_genre_alternative),
        Country(R.string.cd_metadata_genre_country),
        Classical(R.string.cd_metadata_genre_classic),
        SoundTrack(R.string.cd_metadata_genre_soundtrack),
        Jazz(R.string.cd_metadata_genre_jazz),
        Fusion(R.string.cd_metadata_genre_fusion),
        Dance(R.string.cd_metadata_genre_dance),
        Electoronica(R.string.cd_metadata_genre_electronica),
        Children(R.string.cd_metadata_genre_children),
        Thecno(R.string.cd_metadata_genre_techno),
        Trans(R.string.cd_metadata_genre_trans),
        NewAge(R.string.cd_metadata_genre_newage),
        House(R.string.cd_metadata_genre_house),
        HipHop(R.string.cd_metadata_genre_hiphop),
        Rap(R.string.cd_metadata_genre_rap),
        Folk(R.string.cd_metadata_genre_folk),
        NewMusic(R.string.cd_metadata_genre_newmusic),
        Spoken(R.string.cd_metadata_genre_spoken),
        Blues(R.string.cd_metadata_genre_blues),
        RhythmAndBlues(R.string.cd_metadata_genre_rhythmandblues),
        Holiday(R.string.cd_metadata_genre_holiday),
        JPop(R.string.cd_metadata_genre_jpop),
        Pops(R.string.cd_metadata_genre_pop),
        Rock(R.string.cd_metadata_genre_rock),
        World(R.string.cd_metadata_genre_world),
        Enka(R.string.cd_metadata_genre_enka),
        Religious(R.string.cd_metadata_genre_religious),
        Others(R.string.cd_metadata_genre_other),
    }

    private class GenreAdapter(val context: Context) : RecyclerView.Adapter<GenreAdapter.GenreViewHolder>() {
        class GenreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val genreName: TextView = itemView.findViewById(R.id.genreName)
            val checkMark: ImageView = itemView.findViewById(R.id.checkMark)
        }

        /**
         * Resolved once to localized strings in enum order; all selection matching compares
         * against these strings, not against enum values.
         */
        private val genres: List<String> by lazy {
            mutableListOf<String>().apply {
                Genre.values().forEach { genre ->
                    add(context.getString(genre.stringId))
                }
            }
        }
        /**
         * May hold text that matches no row, e.g. a typed genre, in which case no row shows a
         * check.
         */
        private var selectedGenre: String? = null
        private var genreSelectedListener: ((String) -> Unit)? = null

        /**
         * Does nothing when the value is unchanged; otherwise only the previous and new rows are
         * rebound, and only those found in the list. Moving from the Jazz row (index 8) to the
         * Rock row (index 27) refreshes exactly those two rows, while switching to unlisted text
         * refreshes only the old row.
         */
        fun setSelectedGenre(selectedGenre: String?) {
            if (selectedGenre == this.selectedGenre) {
                return
            }

            val beforeSelectedGenre = this.selectedGenre
            this.selectedGenre = selectedGenre

            val beforeIndex = genres.indexOf(beforeSelectedGenre)
            if (beforeIndex != -1) {
                notifyItemChanged(beforeIndex)
            }
            val afterIndex = genres.indexOf(selectedGenre)
            if (afterIndex != -1) {
                notifyItemChanged(afterIndex)
            }
        }

        fun setOnGenreSelectedListener(listener: ((String) -> Unit)?) {
            this.genreSelectedListener = listener
        }

        override fun getItemCount(): Int = genres.size

        override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
            val genre = genres[position]
            holder.genreName.text = genre
            // INVISIBLE rather than GONE keeps the mark's space, so row layout does not shift when
            // the selection changes.
            holder.checkMark.visibility = if (genre == selectedGenre) View.VISIBLE else View.INVISIBLE
            // The click handler is reattached on every bind, so a recycled row always reports the
            // genre it currently shows.
            holder.itemView.setOnClickListener { genreSelectedListener?.invoke(genre) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.parts_fragment_metadata_genre_list, parent, false)
            return GenreViewHolder(itemView)
        }
    }
}
