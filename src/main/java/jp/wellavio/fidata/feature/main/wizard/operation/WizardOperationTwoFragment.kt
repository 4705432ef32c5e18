/*
 * Shows the second operation step of the wizard in the shared basic layout. It joins the operation
 * title with the second half label, makes the detail header visible with its text, hides the case
 * rows, and loads an auto-playing add-music image through Fresco. onCreateView inflates the layout
 * before onViewCreated finds and fills each view by id. restartAnimation later replays that image
 * view through Replayable.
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

class WizardOperationTwoFragment : Fragment(), Replayable {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(app.resources.R.id.wizardTitle).text =
            String.format(
                "%s %s",
                getString(R.string.wizard_title_operation),
                getString(R.string.wizard_two_half)
            )
        // Visibility is set explicitly so the header shows whatever the layout's default is.
        requireView().findViewById<TextView>(app.resources.R.id.wizardDetailHeader).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(app.resources.R.id.wizardDetailHeader).text =
            getString(R.string.wizard_operation2_detail_header)
        requireView().findViewById<TextView>(app.resources.R.id.wizardDetail).text =
            getString(R.string.wizard_operation2)
        // The case rows are set GONE, so they take up no layout space.
        requireView().findViewById<TextView>(app.resources.R.id.wizardCase).visibility =
            View.GONE
        requireView().findViewById<TextView>(app.resources.R.id.wizardCaseDetail).visibility =
            View.GONE

        val imageRequestBuilder = ImageRequestBuilder
            .newBuilderWithResourceId(R.drawable.wizard_add_music)
        imageRequestBuilder.disableCache()
        val imageRequest = imageRequestBuilder.build()
        // Auto-play starts an animated image as soon as it has loaded, with no call to
        // restartAnimation needed.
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
        // view is null before onCreateView and after the view is destroyed, and animatable stays
        // null until an animated image loads; the safe calls turn both cases into a no-op.
        view?.findViewById<SimpleDraweeView>(app.resources.R.id.wizardImage)
            ?.controller
            ?.animatable?.apply {
                stop()
                start()
            }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to its container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_wizard_child_basic, container, false)

    companion object {
        fun newInstance(modelType: ModelType) =
            WizardOperationTwoFragment().apply {
                arguments = bundleOf(
                    "KEY_MODEL_TYPE" to modelType
                )
            }
    }
}
