/*
 * Presenter contract that the footer fragment registers as an observer of its view lifecycle.
 */
package jp.wellavio.fidata.feature.main.footer

import androidx.lifecycle.LifecycleObserver

interface FooterPresenter : LifecycleObserver {

    fun refreshThemeColor()
}
