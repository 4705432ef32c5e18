/*
 * AsyncTaskLoader that keeps the last delivered result and hands it back on restart instead of
 * loading again.
 */
package jp.wellavio.fidata.feature.main.musicstore

import android.content.Context

abstract class CachedLoader<D : Any?>(context: Context) : androidx.loader.content.AsyncTaskLoader<D>(context) {

    private var cachedResult : D? = null

    private var wasReset: Boolean = false

    override fun deliverResult(data : D?) {
        cachedResult = data
        super.deliverResult(data)
    }

    override fun onReset() {
        super.onReset()
        wasReset = true
    }

    // Hands out the cached result if there is one, otherwise loads again.
    override fun onStartLoading() {
        when(val result = cachedResult) {
            // With no cached result, a loader that was reset reloads only if its content changed.
            // takeContentChanged also clears that flag.
            null -> if (!wasReset || takeContentChanged()) forceLoad()
            else -> {
                deliverResult(result)
                if (takeContentChanged()) forceLoad()
            }
        }
    }
}
