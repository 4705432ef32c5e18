/*
 * Builds Fresco image requests for a SimpleDraweeView, decoded at a requested size and, if asked,
 * bypassing both the disk and memory caches.
 */
package app.ui.ext

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

/** Frescoにキャッシュ無しのオプションを設定する拡張関数 */
fun ImageRequestBuilder.disableCache(): ImageRequestBuilder {
    this.disableDiskCache()
    this.disableMemoryCache()
    return this
}

fun SimpleDraweeView.loadImage(uriString: String, width: Int, height: Int, useCache: Boolean = true) {
    val builder: ImageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uriString))
    // ResizeOptions lets Fresco downsample to about width × height; run either keeps the builder
    // as is or turns off caching.
    val imageRequest = builder.setResizeOptions(ResizeOptions(width, height)).run {
        if (useCache) this else this.disableCache()
    }.build()

    // Passing in the old controller lets Fresco reuse it instead of building a new one for each
    // load.
    controller = Fresco.newDraweeControllerBuilder().setOldController(controller).setImageRequest(imageRequest).build()
}
