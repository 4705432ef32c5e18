/*
 * Wraps a global-layout listener on a view's ViewTreeObserver and passes itself to block on each
 * layout pass, so block can detach or dispose it. attach records the current orientation before
 * registering. If a later callback sees a different orientation, the wrapper disposes itself and
 * skips block. detach only unregisters, so attach may be called again, but after dispose attach
 * throws.
 */
package app.view

import android.content.res.Configuration
import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutDisposable(
    private val target: View,
    private val block: (GlobalLayoutDisposable) -> Unit)
    :
        ViewTreeObserver.OnGlobalLayoutListener,
        Disposable
{
    private var orientation: Int = Configuration.ORIENTATION_UNDEFINED
    
    private var disposed = false
    
    fun attach(): GlobalLayoutDisposable
    {
        if (disposed) throw IllegalStateException("Already disposed.")
        
        orientation = target.resources.configuration.orientation
        
        target.viewTreeObserver.addOnGlobalLayoutListener(this)
        
        return this
    }
    
    fun detach()
    {
        orientation = Configuration.ORIENTATION_UNDEFINED
        
        target.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
    
    override fun dispose()
    {
        detach()
        
        disposed = true
    }
    
    override fun onGlobalLayout()
    {
        if (target.resources.configuration.orientation != orientation)
        { 
            dispose()
            
            timber.log.Timber.d("Ignored callback, because device orientation has been changed.")
            
            return
        }
        
        // Runs on every layout pass while attached; to act only once, block can detach or dispose
        // the instance it receives.
        block(this)
    }
}
