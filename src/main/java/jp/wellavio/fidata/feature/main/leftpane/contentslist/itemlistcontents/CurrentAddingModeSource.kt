package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import app.result.Result

/**
 * Abstraction for deciding which adding-mode the media content should be added with.
 */
interface CurrentAddingModeSource {

    /**
     * Mode the content is added with; CurrentAddingMode pairs it with the caller's extra value and
     * the shuffle flag.
     */
    enum class AddingMode {
        NEW,

        NOW,

        NEXT,

        LATER
    }

    /**
     * Represents the current adding mode that the user wants, together with an extra nullable
     * information and whether the contents should be shuffled.
     */
    data class CurrentAddingMode(
        val addingMode: AddingMode,
        val extra: Any?,
        val shuffle: Boolean
    )

    /**
     * Start the process of loading the "current" adding mode. Its result is delivered through
     * [currentAddingModeEvents].
     */
    fun loadCurrentAddingMode(extra: Any?, shuffle: Boolean = false)

    /**
     * Results of loading the current adding mode.
     */
    val currentAddingModeEvents: LiveData<Result<CurrentAddingMode>>
}
