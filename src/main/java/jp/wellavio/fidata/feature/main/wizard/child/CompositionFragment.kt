/*
 * Builds one wizard page on a shared layout with a fixed title, a message and an animated image
 * chosen from the model type passed to newInstance. A Fresco controller plays the image
 * automatically, and restartAnimation restarts that same controller's animation. The layout's two
 * supplementary text views are hidden for every model.
 */
package jp.wellavio.fidata.feature.main.wizard.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.wellavio.fidata.R.id as ResourceIds
import app.ui.ext.disableCache
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.drawee.drawable.ScalingUtils
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType
import jp.wellavio.fidata.feature.main.wizard.Replayable

class CompositionFragment : Fragment(), Replayable {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wizard_child_basic, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // タイトル
        view.findViewById<TextView>(ResourceIds.title).text = getString(R.string.wizard_title_composition)

        // 説明文・画像の設定
        val modelType = arguments!!["KEY_MODEL_TYPE"] as ModelType
        // FIDATA gets one image, while UNKNOWN and SOUNDGENIC fall into else and get the other.
        // Both branches set the same message string, so only the image varies by model.
        val builder = when (modelType) {
            ModelType.FIDATA -> {
                view.findViewById<TextView>(ResourceIds.message).text = getString(R.string.wizard_composition)
                // 画像
                ImageRequestBuilder.newBuilderWithResourceId(R.drawable.wizard_nwa)
            }
            else -> {
                view.findViewById<TextView>(ResourceIds.message).text = getString(R.string.wizard_composition)
                // 画像
                ImageRequestBuilder.newBuilderWithResourceId(R.drawable.wizard_nwa_rahf)
            }
        }
        // This is called before build() so that the setting is carried by the request that build()
        // produces.
        builder.disableCache()
        builder.build()?.also { request ->
            val controller = Fresco.newDraweeControllerBuilder().apply {
                setImageRequest(request)
                autoPlayAnimations = true
            }.build()
            view.findViewById<SimpleDraweeView>(ResourceIds.image).controller = controller
            view.findViewById<SimpleDraweeView>(ResourceIds.image).hierarchy.apply {
                actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            }
        }

        // Model Type に関わらず補足の文言は表示させない
        view.findViewById<TextView>(ResourceIds.case1_message).visibility = View.GONE
        view.findViewById<TextView>(ResourceIds.case1_detail).visibility = View.GONE
    }

    override fun restartAnimation() {
        // This does nothing while the view is absent, or while the controller has no animatable
        // yet, for example before the animated image has loaded.
        view?.findViewById<SimpleDraweeView>(ResourceIds.image)?.also { draweeView ->
            draweeView.controller?.animatable?.also { animatable ->
                animatable.stop()
                // Stopping first lets start begin playback anew even if the animation is already
                // running.
                animatable.start()
            }
        }
    }

    companion object Factory {
        /**
         * This puts the model into arguments under KEY_MODEL_TYPE. A fragment created any other
         * way has null arguments, and onViewCreated then throws at arguments!!.
         */
        fun newInstance(modelType: ModelType): CompositionFragment {
            return CompositionFragment().also {
                it.arguments = bundleOf("KEY_MODEL_TYPE" to modelType)
            }
        }
    }
}
