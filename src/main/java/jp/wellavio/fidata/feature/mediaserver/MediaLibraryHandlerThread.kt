/*
 * A callable that creates, starts and returns a new HandlerThread named MediaLibrary on every
 * invoke.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.os.HandlerThread

internal object MediaLibraryHandlerThread : () -> HandlerThread {
    override fun invoke(): HandlerThread {
        return HandlerThread("MediaLibrary").also { it.start() }
    }
}
