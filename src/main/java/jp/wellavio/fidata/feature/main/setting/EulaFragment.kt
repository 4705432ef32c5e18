/*
 * Displays the EULA text on a settings page. The text comes from an asset file whose name is a
 * string resource, is read line by line into one string and is placed in a TextView once the view
 * exists. The page title and enter/exit animations come from TransitionProvider.
 */
package jp.wellavio.fidata.feature.main.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.wellavio.fidata.R
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * EULA を表示します。
 */
internal class EulaFragment : Fragment(),
    TransitionProvider {

    companion object {
        fun newInstance(): EulaFragment {
            return EulaFragment()
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Fragment and TransitionProvider both supply this method, so Kotlin requires an override;
        // it picks TransitionProvider's version.
        return super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting_page_eula, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sb = StringBuilder()
        val inputStream = activity!!.assets.open(getString(R.string.eula_text_file_name))
        // use closes the reader, and with it the asset stream, even if reading throws.
        BufferedReader(InputStreamReader(inputStream)).use { reader ->
            var line: String?
            while (true) {
                // readLine strips line terminators, so appending '\n' after each line gives every
                // line, the last included, a single newline ending.
                line = reader.readLine() ?: break
                sb.append(line)
                sb.append('\n')
            }
        }

        (this.view?.findViewById<View>(app.resources.R.id.eulaText) as TextView).text = sb.toString()
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.fragment_setting_page_about_this_app_eula)
    }
}
