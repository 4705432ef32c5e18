/*
 * Hosts the shortcut list on screen. Display calls from the presenter are forwarded to the
 * inflated ShortcutView. Taps and finished reorders from that view go back to the presenter, which
 * also observes this fragment's lifecycle.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

class ShortcutFragment : DaggerFragment(), ShortcutDisplay {
    @Inject lateinit var lazyPresenter: dagger.Lazy<ShortcutListView>
    /**
     * Calls the injected provider once, on first use, so that use must come after injection has
     * set lazyPresenter.
     */
    private val presenterLazy = lazy { lazyPresenter.get() }
    private val presenter: ShortcutListView get() = presenterLazy.value

    override fun showItems(shortcutList: List<ShortcutDisplay.ShortcutItemInfo>, selectedItem: ShortcutDisplay.ShortcutItemInfo?) {
        // Throws if called while no view exists or the layout has no shortcut_view.
        view?.findViewById<ShortcutView>(R.id.shortcut_view)!!.replaceItems(shortcutList, selectedItem)
    }

    override fun setThemeColor(theme: AppTheme) {
        view?.findViewById<ShortcutView>(R.id.shortcut_view)!!.setThemeColor(theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_shortcut, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<ShortcutView>(R.id.shortcut_view)!!.apply {
            setOnItemSelectedListener {
                presenter.onItemClick(it)
            }
            setOnOrderChangeListener {
                presenter.showItems(it)
            }
        }

        // Nothing earlier in this method touches presenter, so it is normally first resolved here.
        lifecycle.addObserver(presenter)
    }

    companion object Factory {
        fun createFragment(): Fragment {
            return ShortcutFragment()
        }
    }
}
