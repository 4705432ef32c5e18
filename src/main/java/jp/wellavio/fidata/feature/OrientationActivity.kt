/*
 * Base activity for injected screens that locks phones to portrait and leaves tablets free to
 * rotate, choosing by the isTablet boolean resource right after the activity is created.
 */
package jp.wellavio.fidata.feature

import android.content.pm.ActivityInfo
import android.os.Bundle

import dagger.android.support.DaggerAppCompatActivity

import jp.wellavio.fidata.R

abstract class OrientationActivity : DaggerAppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    
    applyScreenOrientation()
  }

  private fun applyScreenOrientation() {
    requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) {
      ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    } else {
      ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
  }

}
