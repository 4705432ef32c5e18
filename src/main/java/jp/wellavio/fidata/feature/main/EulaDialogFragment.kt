/*
 * Shows a dialog that cannot be cancelled, with agreement text read from an asset file and a
 * switch for enabling logs. The switch starts from the fragment arguments that newInstance sets,
 * and each toggle rewrites those arguments. The agree button therefore reports the switch's latest
 * state, and that state survives recreation. The listener comes from the hosting activity in
 * onAttach, if that activity is a DialogFactory, and onDetach clears it.
 */
package jp.wellavio.fidata.feature.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import jp.wellavio.fidata.R.id as ResourceIds

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

import java.io.BufferedReader
import java.io.InputStreamReader

class EulaDialogFragment: BaseDialogFragment() {

	private var listener: EulaListener? = null

	interface EulaListener: BaseDialogFragment.DialogProvider {
		fun onAgree(logEnable: Boolean)
	}

	companion object {
		fun newInstance(logEnable: Boolean): EulaDialogFragment {
			val fragment = EulaDialogFragment()
			fragment.arguments = bundleOf("KEY_LOG_ENABLE" to logEnable)
			return fragment
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val sb = StringBuilder()
		// Each line gets a trailing newline, so the text always ends with one even if the file
		// does not.
		BufferedReader(InputStreamReader(requireActivity().assets.open(getString(R.string.eula_text_file_name)))).use { br ->
			for (s in br.lineSequence()) {
				sb.append(s).append('\n')
			}
		}
		// Together with setCanceledOnTouchOutside below, this blocks back-press and outside-tap
		// dismissal, leaving the agree button as the way out.
		isCancelable = false
		val contentView = View.inflate(requireContext(), R.layout.fragment_setting_page_eula_first, null)
		contentView.findViewById<TextView>(ResourceIds.eulaText).text = sb.toString()
		contentView.findViewById<Switch>(ResourceIds.logEnableSwitch).let {
			// requireArguments throws on a fragment built without newInstance, and a missing key
			// makes the Boolean cast fail.
			it.isChecked = requireArguments().get("KEY_LOG_ENABLE") as Boolean
			it.setOnCheckedChangeListener { _, checked: Boolean ->
				arguments = bundleOf("KEY_LOG_ENABLE" to checked)
			}
		}
		return AlertDialog.Builder(requireContext()).apply {
			setTitle(R.string.eula_title)
			setView(contentView)
			// If onAttach found no listener, agreeing only closes the dialog.
			setPositiveButton(R.string.eula_agree_btn) {_,_ ->
				listener?.onAgree(requireArguments().get("KEY_LOG_ENABLE") as Boolean)
			}
		}.create().apply {
			setCanceledOnTouchOutside(false)
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		val factory = activity
		listener = if (factory != null && factory is BaseDialogFragment.DialogFactory) {
			factory.createDialog(EulaDialogFragment::class.java) as? EulaListener
		} else {
			null
		}
	}

	override fun onDetach() {
		listener = null
		super.onDetach()
	}
}
