package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType

class WizardChildConfirmDefaultDeviceFragment : DaggerFragment(), WizardChildConfirmDefaultDeviceView {

    companion object {

        /**
         * bundleOf throws IllegalArgumentException unless ModelType is a type a Bundle can hold.
         * Keeping it in arguments lets it survive fragment recreation.
         */
        fun newInstance(modelType: ModelType): WizardChildConfirmDefaultDeviceFragment {
            return WizardChildConfirmDefaultDeviceFragment().apply {
                arguments = bundleOf(
                    "KEY_MODEL_TYPE" to modelType
                )
            }
        }
    }

    /**
     * Lazy defers building the presenter until first use in onViewCreated, after DaggerFragment
     * has injected in onAttach.
     */
    @Inject
    lateinit var lazyPresenter: Lazy<ConfirmDefaultDevicePresenter>

    private val presenter: ConfirmDefaultDevicePresenter by lazy { lazyPresenter.get() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated can run again after the view is recreated. Each view gets its own
        // lifecycle, so observers are bound to the current view.
        viewLifecycleOwner.lifecycle.addObserver(presenter)
    }

    /**
     * Called from observers on the view lifecycle, which deliver only while at least STARTED,
     * after the view exists.
     */
    override fun setDefaultDevice(item: DefaultDeviceItem?) {
        (view?.findViewById<View>(R.id.default_device_name) as TextView)
            .text = item?.displayName ?: getString(R.string.not_selected)
    }

    override fun setSelectedDevice(item: DefaultDeviceItem?) {
        (view?.findViewById<View>(R.id.selected_device_name) as TextView)
            .text = item?.displayName ?: getString(R.string.not_selected)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_wizard_child_confirm_default_device, container, false)
    }
}
