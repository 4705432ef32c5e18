/*
 * Connects the shortcut list view to its theme and shortcut view models, and logs the selected
 * item. Two ON_CREATE handlers start observing the theme and the item list with the owner's
 * lifecycle. View events are passed to the view model after a cast to its item type.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.preferences.PlayerController
import javax.inject.Inject

class ShortcutPresenterImpl @Inject constructor(
    private val view: ShortcutDisplay,
    private val appThemeViewModel: ThemeProvider,
    private val shortcutViewModel: ShortcutContract,
    private val fidataControllerRepository: PlayerController,
) : ShortcutListView {

    override fun onItemClick(shortcutItem: ShortcutDisplay.ShortcutItemInfo) {
        // The cast throws unless the clicked item is a ShortcutContract.ShortcutItemData.
        shortcutViewModel.selectItem(shortcutItem as ShortcutContract.ShortcutItemData)
        fidataControllerRepository.logMusicContainer(shortcutItem.title)
    }

    override fun showItems(shortcutList: List<ShortcutDisplay.ShortcutItemInfo>) {
        // An unchecked cast: elements are only checked when the view model reads them.
        shortcutViewModel.setItems(shortcutList as List<ShortcutContract.ShortcutItemData>)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        // Null theme values are ignored. The current theme is also applied right away so the view
        // is styled before the first change.
        appThemeViewModel.themeLiveData.observe(lifecycleOwner, Observer { appTheme ->
            appTheme?.let {
                view.setThemeColor(it)
            }
        })
        view.setThemeColor(appThemeViewModel.getCurrentTheme())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initShortcutList(lifecycleOwner: LifecycleOwner) {
        shortcutViewModel.itemsLiveData.observe(lifecycleOwner, Observer { shortcutList ->
            shortcutList?.let {
                // The item value is a pair whose two parts are passed to the view as separate
                // arguments.
                view.showItems(it.first, it.second)
            }
        })
    }
}
