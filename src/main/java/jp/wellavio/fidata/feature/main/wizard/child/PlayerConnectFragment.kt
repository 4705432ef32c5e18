/*
 * Builds one wizard page on a shared layout with a fixed title. From the model type given to
 * newInstance, it also sets a message, an animated image and the two supplementary text views.
 * Only FIDATA fills those supplementary views, and every other model hides them. Fresco loads the
 * image with auto-play, and restartAnimation restarts that controller's animation.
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

class PlayerConnectFragment : Fragment(), Replayable {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wizard_child_basic, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // タイトル
        view.findViewById<TextView>(ResourceIds.title).text = getString(R.string.wizard_title_connect_to_player)

        // 説明文・画像の設定
        val modelType = arguments!!["KEY_MODEL_TYPE"] as ModelType
        // UNKNOWN and SOUNDGENIC both take else, so they get the _rahf message and image and no
        // supplementary text.
        val builder = when (modelType) {
            ModelType.FIDATA -> {
                // 説明文
                view.findViewById<TextView>(ResourceIds.message).text = getString(R.string.wizard_connect_to_player)
                // The supplementary texts are set here, but their visibility stays as the layout
                // declares it, because only the else branch changes visibility.
                view.findViewById<TextView>(ResourceIds.case1_message).text = getString(R.string.wizard_connect_to_player_case)
                view.findViewById<TextView>(ResourceIds.case1_detail).text = getString(R.string.wizard_connect_to_player_case_detail)
                // 画像
                ImageRequestBuilder.newBuilderWithResourceId(R.drawable.wizard_plug_naplayer)
            }
            else -> {
                // 説明文
                view.findViewById<TextView>(ResourceIds.message).text = getString(R.string.wizard_connect_to_player_rahf)
                // 補足の説明文は表示させない
                view.findViewById<TextView>(ResourceIds.case1_message).visibility = View.GONE
                view.findViewById<TextView>(ResourceIds.case1_detail).visibility = View.GONE
                // 画像
                ImageRequestBuilder.newBuilderWithResourceId(R.drawable.wizard_plug_naplayer_rahf)
            }
        }
        // This is applied before build() so that the request carries the setting.
        builder.disableCache()
        builder.build()?.also { request ->
            val controller = Fresco.newDraweeControllerBuilder().apply {
                setImageRequest(request)
                autoPlayAnimations = true
            }.build()
            view.findViewById<SimpleDraweeView>(ResourceIds.image).controller = controller
            view.findViewById<SimpleDraweeView>(ResourceIds.image).hierarchy.apply {
                // FIT_CENTER fits the whole image inside the view, keeps its aspect ratio and
                // centers it.
                actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            }
        }
    }

    override fun restartAnimation() {
        // This does nothing while the view is absent, or while the controller has no animatable
        // yet, for example before the image has loaded.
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
         * This stores the model under KEY_MODEL_TYPE for onViewCreated. Without it, arguments is
         * null and onViewCreated throws at arguments!!.
         */
        fun newInstance(modelType: ModelType): PlayerConnectFragment {
            return PlayerConnectFragment().also {
                it.arguments = bundleOf("KEY_MODEL_TYPE" to modelType)
            }
        }
    }
}
