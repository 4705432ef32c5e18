/*
 * Passes each back press straight to the view's goBack, which pops one child screen.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

import javax.inject.Inject

class SearchConditionPresenterImpl
@Inject
constructor(private val view: SearchConditionListView) : SearchConditionPresenter {

    override fun onBackPressed() {
        view.goBack()
    }
}
