/*
 * Wraps a View layout-change listener and passes itself to block along with the view's new and old
 * bounds, so block can detach or dispose it. attach records the current orientation before
 * registering. If a callback arrives under a different orientation, the wrapper disposes itself
 * and skips block. detach only unregisters, so attach may be called again, while dispose also
 * makes any later attach throw.
 */
package app.view

import android.content.res.Configuration
import android.view.View

class LayoutChangeDisposable(
    private val target: View,
    private val block: (LayoutChangeDisposable, Int, Int, Int, Int, Int, Int, Int, Int) -> Unit)
    :
        View.OnLayoutChangeListener,
        Disposable
{
    private var orientation: Int = Configuration.ORIENTATION_UNDEFINED
    
    private var disposed = false
    
    fun attach(): LayoutChangeDisposable
    {
        if (disposed) throw IllegalStateException("Already disposed.")
        
        orientation = target.resources.configuration.orientation
        
        target.addOnLayoutChangeListener(this)
        
        return this
    }
    
    fun detach()
    {
        orientation = Configuration.ORIENTATION_UNDEFINED
        
        target.removeOnLayoutChangeListener(this)
    }
    
    override fun dispose()
    {
        detach()
        
        disposed = true
    }
    
    override fun onLayoutChange(
        v: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
    {
        if (target.resources.configuration.orientation != orientation)
        { 
            dispose()
            
            timber.log.Timber.d("Ignored callback, because device orientation has been changed.")
            
            return
        }

        // The bounds follow the listener's order: new left, top, right and bottom, then the old
        // four.
        block(this, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }
}
