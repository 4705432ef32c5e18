/*
 * Shows the power-on step of the wizard in the shared basic layout. It sets the title, detail
 * text, case row and case detail text, and loads an auto-playing power-on image through Fresco,
 * scaled to fit the view. Unlike the operation steps, it leaves the detail header untouched and
 * fills the case rows instead of hiding them. restartAnimation replays the same image through
 * Replayable once the view exists.
 */
package jp.wellavio.fidata.feature.main.wizard.poweron

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui.ext.disableCache
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType
import jp.wellavio.fidata.feature.main.wizard.Replayable

class WizardPowerOnFragment : Fragment(), Replayable{
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is a single string here, with no half label appended.
        requireView().findViewById<TextView>(app.resources.R.id.wizardTitle).text =
            getString(R.string.wizard_title_power_on)
        requireView().findViewById<TextView>(app.resources.R.id.wizardDetail).text =
            getString(R.string.wizard_power_on)
        requireView().findViewById<TextView>(app.resources.R.id.wizardCase).text =
            getString(R.string.wizard_power_on_case)
        requireView().findViewById<TextView>(app.resources.R.id.wizardCaseDetail).text =
            getString(R.string.wizard_power_on_case_detail)

        val imageRequestBuilder = ImageRequestBuilder
            .newBuilderWithResourceId(R.drawable.wizard_power_on)
        // Applied before build() so the built request carries the cache setting.
        imageRequestBuilder.disableCache()
        val imageRequest = imageRequestBuilder.build()
        val controller = Fresco
            .newDraweeControllerBuilder()
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()
        requireView().findViewById<SimpleDraweeView>(
            app.resources.R.id.wizardImage
        ).controller = controller
        requireView().findViewById<SimpleDraweeView>(app.resources.R.id.wizardImage)
            .hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
    }

    // Restarts the wizard image's animation when the view exists.
    override fun restartAnimation() {
        // Does nothing while the view is absent or no animated image has loaded.
        view?.findViewById<SimpleDraweeView>(app.resources.R.id.wizardImage)
            ?.controller
            ?.animatable?.apply {
                // stop() comes first, so start() runs the animation again even if it was still
                // playing.
                stop()
                start()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_wizard_child_basic, container, false)

    companion object {
        // The arguments hold the model type so it survives fragment recreation, where constructor
        // values would not.
        fun newInstance(modelType: ModelType) =
            WizardPowerOnFragment().apply {
                arguments = bundleOf(
                    "KEY_MODEL_TYPE" to modelType
                )
            }
    }
}
