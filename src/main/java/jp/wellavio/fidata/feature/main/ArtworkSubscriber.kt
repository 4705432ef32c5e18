package jp.wellavio.fidata.feature.main

import android.graphics.Bitmap
import f.a.c.h.a
import f.a.d.c_2
import f.a.i.g.b

class ArtworkSubscriber internal constructor(
    private val dataSource: c_2<a<f.a.i.j.c_2>>,
    private val useAverageColor: Boolean,
    private val activity: MainActivity
) : b() {

    override fun g(bitmap: Bitmap?) {
        if (dataSource.W0() && bitmap != null) {
            try {
                // Set average color
                if (useAverageColor) {
                    // Averaging 16x16 = 256 pixels is far cheaper than the full image; filtering
                    // is off.
                    val scaledbitmap = Bitmap.createScaledBitmap(bitmap, 16, 16, false)
                    val averageColor = MainActivity.averageColorOf(activity, scaledbitmap)
                    scaledbitmap.recycle()
                    activity.presenter.selectItem(averageColor)
                }
            } catch (e: Exception) {
            } finally {
                // Runs even when averaging throws. Errors are swallowed, so the colour is simply
                // left unchanged.
                dataSource.close()
            }
        }
    }

    override fun e(dataSource: c_2<a<f.a.i.j.c_2>>) {}
}
