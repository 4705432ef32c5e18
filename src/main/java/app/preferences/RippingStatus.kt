/*
 * Maps each ripping state to its string code.
 */
package app.preferences

enum class RippingStatus(val value: String) {
    NotTarget(""),
    Processing("processing"),
    Retrying("retrying"),
    Done("done"),
    Waiting("waiting"),
    Abort("abort"),
    ErrorNoSpace("enospc");

    companion object {
        /**
         * An empty string gives NotTarget; an unknown code makes first() throw
         * NoSuchElementException.
         */
        fun fromStatus(status: String): RippingStatus = values().filter { it.value == status }.first()
    }
}
