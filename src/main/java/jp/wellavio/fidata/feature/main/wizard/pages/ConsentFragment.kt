/*
 * Shows the consent step of the wizard: it fills the shared child layout with a title, text that
 * depends on the model type, and an animated image loaded through Fresco. The model type travels
 * in the fragment arguments. newInstance writes it and onViewCreated reads it back, so the
 * fragment must be created through that factory. restartAnimation, from Replayable, replays the
 * image once its controller exists.
 */
package jp.wellavio.fidata.feature.main.wizard.pages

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

class ConsentFragment : Fragment(), Replayable {

    companion object Factory {
        /**
         * This is the only place KEY_MODEL_TYPE is written, and onViewCreated reads the same key,
         * so both strings must stay equal.
         */
        fun newInstance(modelType: ModelType) = ConsentFragment().apply {
            arguments = bundleOf(
                "KEY_MODEL_TYPE" to modelType
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ResourceIds.titleText).text =
            "${getString(R.string.wizard_title_install)} ${getString(
                R.string.wizard_two_half
            )}"
        // This throws if the arguments are absent, and the cast throws if the key holds no
        // ModelType.
        val modelType = arguments!!["KEY_MODEL_TYPE"] as ModelType
        // FIDATA hides both case texts. Every other model type fills them with its own strings and
        // loads the other drawable.
        val builder = when (modelType) {
            ModelType.FIDATA -> {
                requireView().findViewById<TextView>(ResourceIds.descriptionText).text =
                    getString(R.string.wizard_install2)
                requireView().findViewById<TextView>(ResourceIds.caseText).visibility = View.GONE
                requireView().findViewById<TextView>(ResourceIds.caseDetailText).visibility = View.GONE
                ImageRequestBuilder
                    .newBuilderWithResourceId(R.drawable.wizard_plug_consent)
            }
            else -> {
                requireView().findViewById<TextView>(ResourceIds.descriptionText).text =
                    getString(R.string.wizard_install2_rahf)
                requireView().findViewById<TextView>(ResourceIds.caseText).text =
                    getString(R.string.wizard_install2_case_rahf)
                requireView().findViewById<TextView>(ResourceIds.caseDetailText).text =
                    getString(R.string.wizard_install2_case_detail_rahf)
                ImageRequestBuilder
                    .newBuilderWithResourceId(R.drawable.wizard_plug_consent_rahf)
            }
        }
        // It is applied to the builder before build(), so the built request carries it.
        builder.disableCache()
        val request = builder.build()
        // If no request is built, the drawee gets no controller and restartAnimation has nothing
        // to replay.
        if (request != null) {
            val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build()
            requireView().findViewById<SimpleDraweeView>(ResourceIds.animationView).controller = controller
            // FIT_CENTER keeps the whole image inside the view without changing its aspect ratio.
            requireView().findViewById<SimpleDraweeView>(ResourceIds.animationView).hierarchy.actualImageScaleType =
                ScalingUtils.ScaleType.FIT_CENTER
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wizard_child_basic, container, false)
    }

    override fun restartAnimation() {
        val drawee = view?.findViewById<SimpleDraweeView>(ResourceIds.animationView)
        val controller = drawee?.controller
        // Each safe call makes this a no-op until the view exists and the loaded image exposes an
        // animatable.
        val animatable = controller?.animatable
        // Stopping first makes start play the animation again from a stopped state.
        animatable?.stop()
        animatable?.start()
    }
}
