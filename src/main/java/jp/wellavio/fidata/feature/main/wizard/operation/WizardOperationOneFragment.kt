/*
 * Shows the first operation step of the wizard in the shared basic layout. It sets a combined
 * title, makes the detail header visible with its text, hides the case rows, and loads an
 * auto-playing two-pane image through Fresco. onCreateView inflates the layout, then onViewCreated
 * fills each view by id. Later, restartAnimation replays the same image view through Replayable.
 */
package jp.wellavio.fidata.feature.main.wizard.operation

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

class WizardOperationOneFragment : Fragment(), Replayable {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "%s %s" format joins the two strings with one space, so "A" and "B" give "A B".
        requireView().findViewById<TextView>(app.resources.R.id.wizardTitle).text =
            String.format(
                "%s %s",
                getString(R.string.wizard_title_operation),
                getString(R.string.wizard_one_half)
            )
        requireView().findViewById<TextView>(app.resources.R.id.wizardDetailHeader).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(app.resources.R.id.wizardDetailHeader).text =
            getString(R.string.wizard_operation1_detail_header)
        requireView().findViewById<TextView>(app.resources.R.id.wizardDetail).text =
            getString(R.string.wizard_operation1)
        // GONE rather than INVISIBLE, so the case rows take no space in the layout.
        requireView().findViewById<TextView>(app.resources.R.id.wizardCase).visibility =
            View.GONE
        requireView().findViewById<TextView>(app.resources.R.id.wizardCaseDetail).visibility =
            View.GONE

        val imageRequestBuilder = ImageRequestBuilder
            .newBuilderWithResourceId(R.drawable.wizard_twopane)
        // The cache setting is applied before build() so that it is part of the built request.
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
        // FIT_CENTER scales the image to fit inside the view while keeping its aspect ratio.
        requireView().findViewById<SimpleDraweeView>(app.resources.R.id.wizardImage)
            .hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
    }

    // Restarts the wizard image's animation when the view exists.
    override fun restartAnimation() {
        // Each safe call makes this a no-op when the view is gone or no animated image has loaded
        // yet.
        view?.findViewById<SimpleDraweeView>(app.resources.R.id.wizardImage)
            ?.controller
            ?.animatable?.apply {
                // Stopping first lets start() begin again even when the animation is already
                // running.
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
        // The model type is kept in the arguments Bundle, which the framework restores when it
        // recreates the fragment.
        fun newInstance(modelType: ModelType) =
            WizardOperationOneFragment().apply {
                arguments = bundleOf(
                    "KEY_MODEL_TYPE" to modelType
                )
            }
    }
}
