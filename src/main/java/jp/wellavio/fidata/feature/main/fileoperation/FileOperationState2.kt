/*
 * Tracks a file operation through a set of states, each tied to an operation kind that supplies
 * string resources for the dialog title, progress status and error message. The states split into
 * an inactive pair, preparing states, executing states and a final DONE. DONE counts as active but
 * is neither preparing nor executing. OperationType also maps action strings to kinds through
 * rawValue, and the companion turns a kind into its running state.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import androidx.annotation.StringRes
import jp.wellavio.fidata.R

enum class FileOperationState2(val operationType: OperationType) {
    NONE(OperationType.UNKNOWN),
    IDLE(OperationType.UNKNOWN),
    PREPARE_COPY(OperationType.COPY),
    COPYING(OperationType.COPY),
    PREPARE_MOVE(OperationType.MOVE),
    MOVING(OperationType.MOVE),
    PREPARE_DELETE(OperationType.DELETE),
    DELETING(OperationType.DELETE),
    PREPARE_MAKE_FOLDER(OperationType.MKDIR),
    MAKING_FOLDER(OperationType.MKDIR),
    PREPARE_RENAME(OperationType.RENAME),
    RENAMING(OperationType.RENAME),
    PREPARE_EDIT_TAG(OperationType.EDIT_TAG),
    FETCHING_TAG(OperationType.GET_TAG),
    EDITING_TAG(OperationType.EDIT_TAG),
    DONE(OperationType.UNKNOWN);

    /**
     * Only NONE and IDLE are inactive; all preparing and executing states, plus DONE, count as
     * active.
     */
    val isActive: Boolean
        get() {
            return when (this) {
                IDLE, NONE -> false
                else -> true
            }
        }

    /**
     * FETCHING_TAG is grouped with the prepare states, so fetching tags counts as preparation
     * before EDITING_TAG rather than as execution.
     */
    val isPreparing: Boolean
        get() {
            return this == PREPARE_COPY
                    || this == PREPARE_MOVE
                    || this == PREPARE_MAKE_FOLDER
                    || this == PREPARE_RENAME
                    || this == PREPARE_DELETE
                    || this == PREPARE_EDIT_TAG
                    || this == FETCHING_TAG
        }

    /**
     * The six running states; NONE, IDLE, DONE and FETCHING_TAG give false here.
     */
    val isExecuting: Boolean
        get() {
            return this == MOVING
                    || this == COPYING
                    || this == MAKING_FOLDER
                    || this == RENAMING
                    || this == DELETING
                    || this == EDITING_TAG
        }

    /**
     * Each kind carries rawValue, the action string matched by findByAction, plus resource ids
     * that are null where the kind has no such text.
     */
    enum class OperationType(
        val rawValue: String
    ) {
        /**
         * Returns null for title, status and error alike, so callers must handle null for this
         * kind.
         */
        UNKNOWN("unknown") {
            override val titleId: Int? = null

            @StringRes
            override val statusMessageId: Int? = null

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return null
            }
        },
        COPY("copy") {
            override val titleId
                @StringRes
                get() = R.string.dialog_fragment_file_operation_copy

            override val statusMessageId
                @StringRes
                get() = R.string.file_operation_processing_status_copying

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return R.string.file_operation_error_copy
            }
        },
        MOVE("move") {
            override val titleId
                @StringRes
                get() = R.string.dialog_fragment_file_operation_move

            override val statusMessageId
                @StringRes
                get() = R.string.file_operation_processing_status_moving

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return R.string.file_operation_error_move
            }
        },
        /**
         * rawValue is "remove", so findByAction("delete") finds no match.
         */
        DELETE("remove") {
            override val titleId
                @StringRes
                get() = R.string.dialog_fragment_file_operation_delete

            override val statusMessageId
                @StringRes
                get() = R.string.file_operation_processing_status_deleting

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return R.string.file_operation_error_delete
            }
        },
        /**
         * MKDIR, RENAME, EDIT_TAG and GET_TAG have no status message, so only COPY, MOVE and
         * DELETE provide progress text.
         */
        MKDIR("mkdir") {
            override val titleId
                @StringRes
                get() = R.string.file_operation_make_folder_dialog_title

            @StringRes
            override val statusMessageId: Int? = null

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return R.string.file_operation_error_make_directory
            }
        },
        RENAME("rename") {
            override val titleId
                @StringRes
                get() = R.string.dialog_fragment_file_operation_edit_file_name


            @StringRes
            override val statusMessageId: Int? = null

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return R.string.file_operation_error_rename
            }
        },
        EDIT_TAG("editTag") {
            override val titleId
                @StringRes
                get() = R.string.dialog_fragment_file_operation_edit_metadata

            @StringRes
            override val statusMessageId: Int? = null

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return R.string.file_operation_error_edit_metadata
            }
        },
        /**
         * Shares the edit-metadata title with EDIT_TAG and is the only kind whose error text
         * depends on timeout.
         */
        GET_TAG("getTag") {
            override val titleId
                @StringRes
                get() = R.string.dialog_fragment_file_operation_edit_metadata

            @StringRes
            override val statusMessageId: Int? = null

            @StringRes
            override fun getErrorMessageId(timeout: Boolean): Int? {
                return if (timeout) {
                    R.string.file_operation_error_edit_metadata_timeout
                } else {
                    R.string.file_operation_error_get_metadata
                }
            }
        };

        abstract val titleId: Int?
        abstract val statusMessageId: Int?

        @StringRes
        abstract fun getErrorMessageId(timeout: Boolean): Int?

        companion object {
            // Scans every kind and returns the first whose rawValue equals action exactly, case
            // included, or null if none does; "copy" gives COPY.
            fun findByAction(action: String): OperationType? {
                return OperationType.values().filter { it.rawValue == action }.firstOrNull()
            }
        }
    }

    companion object {

        /**
         * Maps a kind to the state it runs in. GET_TAG yields FETCHING_TAG, for which isPreparing
         * is true, and UNKNOWN yields null.
         */
        fun fromOperationType(operationType: OperationType): FileOperationState2? {
            return when (operationType) {
                OperationType.COPY -> COPYING
                OperationType.DELETE -> DELETING
                OperationType.EDIT_TAG -> EDITING_TAG
                OperationType.GET_TAG -> FETCHING_TAG
                OperationType.MKDIR -> MAKING_FOLDER
                OperationType.MOVE -> MOVING
                OperationType.RENAME -> RENAMING
                else -> null
            }
        }
    }
}
