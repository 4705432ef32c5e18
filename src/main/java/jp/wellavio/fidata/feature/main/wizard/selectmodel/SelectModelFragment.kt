/*
 * Lets the user pick a model by tapping one of two images and reports FIDATA or SOUNDGENIC to a
 * listener set from outside through setOnModelSelectedListener. The click handlers are attached in
 * onViewCreated, after onCreateView inflates the select-model layout.
 */
package jp.wellavio.fidata.feature.main.wizard.selectmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType

class SelectModelFragment : Fragment() {

    /**
     * A plain field, not saved in arguments, so it is null after recreation until set again; while
     * it is null, taps do nothing.
     */
    private var listener: OnModelSelectedListener? = null

    private fun onFidataClick(view: View) {
        listener?.onModelSelected(ModelType.FIDATA)
    }

    private fun onSoundgenicClick(view: View) {
        listener?.onModelSelected(ModelType.SOUNDGENIC)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(
            app.resources.R.id.fidataImage
        ).setOnClickListener {
            onFidataClick(it)
        }
        requireView().findViewById<ImageView>(
            app.resources.R.id.soundgenicImage
        ).setOnClickListener {
            onSoundgenicClick(it)
        }
    }

    /**
     * Passing null detaches the current listener.
     */
    fun setOnModelSelectedListener(listener: OnModelSelectedListener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_wizard_child_select_model, container, false)

    companion object {
        // modelType is stored in the arguments under "KEY_MODEL_TYPE", the same key the wizard
        // step fragments use.
        fun newInstance(modelType: ModelType) =
            SelectModelFragment().apply {
                arguments = bundleOf(
                    "KEY_MODEL_TYPE" to modelType
                )
            }
    }
}
