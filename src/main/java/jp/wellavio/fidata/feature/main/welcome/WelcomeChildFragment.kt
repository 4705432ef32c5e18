/*
 * Inflates the welcome layout and, once the view exists, shows image titles for Japanese and text
 * titles for any other language. newInstance builds the fragment with a ModelType stored in its
 * arguments.
 */
package jp.wellavio.fidata.feature.main.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType
import java.util.Locale

class WelcomeChildFragment : Fragment() {

    /**
     * The language is read each time the view is created, so a locale change shows up on
     * recreation. Both branches set all four views, so none keeps its layout default.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val locale = Locale.getDefault()
        val languageCode = locale.language

        if (languageCode == "ja") {
            // Japanese locale
            (this.view?.findViewById<View>(R.id.titleGbassStart) as TextView).visibility = View.GONE
            (this.view?.findViewById<View>(R.id.textTitleGbass2) as TextView).visibility = View.GONE

            (this.view?.findViewById<View>(R.id.imageTitleFidata) as ImageView).visibility = View.VISIBLE
            (this.view?.findViewById<View>(R.id.imageTitleFidataGbass2) as ImageView).visibility = View.VISIBLE
        } else {
            // English or any other locales
            (this.view?.findViewById<View>(R.id.titleGbassStart) as TextView).visibility = View.VISIBLE
            (this.view?.findViewById<View>(R.id.textTitleGbass2) as TextView).visibility = View.VISIBLE

            (this.view?.findViewById<View>(R.id.imageTitleFidata) as ImageView).visibility = View.GONE
            (this.view?.findViewById<View>(R.id.imageTitleFidataGbass2) as ImageView).visibility = View.GONE
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.fragment_wizard_child_welcome_fidata,
                container,
                false
        )
    }

    companion object {
        /**
         * bundleOf stores the value under KEY_MODEL_TYPE and throws IllegalArgumentException if
         * ModelType is a type a Bundle can't hold.
         */
        fun newInstance(modelType: ModelType): WelcomeChildFragment {
            return WelcomeChildFragment().apply {
                arguments = bundleOf("KEY_MODEL_TYPE" to modelType)
            }
        }
    }
}
