/*
 * Shows the wizard's start page, with back and next buttons. Taps on them are forwarded to a
 * StartListener that the host sets through setListener.
 */
package jp.wellavio.fidata.feature.main.wizard.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType

class LetsStartFragment : Fragment() {

    /**
     * This is a plain field, so it is not restored when the system recreates the fragment. Until
     * setListener is called again, taps are ignored.
     */
    private var listener: StartListener? = null

    companion object Factory {
        /**
         * It stores the model type under KEY_MODEL_TYPE, like the other wizard pages.
         */
        fun newInstance(modelType: ModelType) = LetsStartFragment().apply {
            arguments = bundleOf(
                "KEY_MODEL_TYPE" to modelType
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ResourceIds.backButton).setOnClickListener {
            listener?.onBackClicked()
        }
        requireView().findViewById<TextView>(ResourceIds.nextButton).setOnClickListener {
            listener?.onNextClicked()
        }
    }

    /**
     * Passing null detaches the host, and later taps then do nothing.
     */
    fun setListener(listener: StartListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wizard_child_lets_start, container, false)
    }
}
