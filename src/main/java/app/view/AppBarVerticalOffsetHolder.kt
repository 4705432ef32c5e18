/*
 * Records the latest vertical offset an AppBarLayout reports, so it can be saved to a Bundle and
 * restored from one. attach registers the holder as the layout's offset listener and returns it
 * for chaining. dispose unregisters it, and calling attach after dispose throws. Int.MIN_VALUE
 * marks an unknown offset, so saveState writes nothing until an offset has been reported or
 * restored.
 */
package app.view

import android.os.Bundle
import com.google.android.material.appbar.AppBarLayout

class AppBarVerticalOffsetHolder(private val appBarLayout: AppBarLayout) : AppBarLayout.OnOffsetChangedListener, Disposable
{
    // Int.MIN_VALUE means no offset has been recorded yet.
    private var verticalOffset = Int.MIN_VALUE
    
    private var disposed = false

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int)
    {
        this.verticalOffset = verticalOffset
    }

    fun getVerticalOffset() = 
        verticalOffset

    fun hasVerticalOffset() =
        verticalOffset != Int.MIN_VALUE

    fun restoreState(savedInstanceState: Bundle?)
    {
        // Keeps the current offset when the bundle is null or lacks the key.
        savedInstanceState?.takeIf { it.containsKey(KEY_APPBAR_Y_OFFSET) }?.let {
            verticalOffset = it.getInt(KEY_APPBAR_Y_OFFSET)
        }
    }

    fun saveState(outState: Bundle)
    {
        if (verticalOffset == Int.MIN_VALUE) return

        outState.putInt(KEY_APPBAR_Y_OFFSET, verticalOffset)
        timber.log.Timber.d("Save appbar offset: $verticalOffset")
    }
    
    override fun dispose()
    {
        appBarLayout.removeOnOffsetChangedListener(this)
        disposed = true
    }
    
    fun attach(): AppBarVerticalOffsetHolder
    {
        if (disposed) throw IllegalStateException("Already disposed.")
        
        appBarLayout.addOnOffsetChangedListener(this)
        
        return this
    }

    companion object
    {
        private const val KEY_APPBAR_Y_OFFSET = "AppBarVerticalOffsetHolder.KEY_APPBAR_Y_OFFSET"
    }
}
