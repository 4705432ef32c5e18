/*
 * Receives a decoded bitmap from the image pipeline. When average color is wanted, it shrinks the
 * bitmap to 16x16, has MainActivity compute the color from that, and hands the color to the
 * presenter's selectItem.
 */
package jp.wellavio.fidata.feature.main

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

class ArtworkSubscriber internal constructor(
    private val dataSource: DataSource<CloseableReference<CloseableImage>>,
    private val useAverageColor: Boolean,
    private val activity: MainActivity
) : BaseBitmapDataSubscriber() {

    override fun onNewResultImpl(bitmap: Bitmap?) {
        // Acts only on the final result with a non-null bitmap. The data source is closed
        // afterwards even if the color step throws.
        if (dataSource.isFinished && bitmap != null) {
            try {
                // Set average color
                if (useAverageColor) {
                    val scaledbitmap = Bitmap.createScaledBitmap(bitmap, 16, 16, false)
                    val averageColor = MainActivity.averageColorOf(activity, scaledbitmap)
                    // The scaled copy is recycled once its color is taken.
                    scaledbitmap.recycle()
                    activity.presenter.selectItem(averageColor)
                }
            } catch (e: Exception) {
            } finally {
                dataSource.close()
            }
        }
    }

    /**
     * Failures are ignored.
     */
    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
}
