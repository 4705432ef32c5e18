/*
 * Takes a Context through injection without keeping it, and its release method does nothing.
 */
package app.di2

import android.content.Context
import javax.inject.Inject

class AppInitializer @Inject constructor(context: Context) {

    fun release() {
    }
}
