package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.LifecycleObserver

/**
 * Extends LifecycleObserver so the presenter can follow the page's lifecycle.
 */
interface SettingPageView : LifecycleObserver {
    fun setLoading(isLoading: Boolean)

    fun dismiss()
}
