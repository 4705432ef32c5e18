package util.logging

import timber.log.Timber

/**
 * The app's log: messages go to the tree that App plants.
 */
object Logger {

    fun log(message: String?) {
        Timber.i(message)
    }

    fun debug(message: String?) {
        Timber.d(message)
    }
}
