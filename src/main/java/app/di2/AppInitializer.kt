package app.di2

import android.content.Context

class AppInitializer(context: Context) {

    fun release() {
    }
}
