package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.LifecycleOwner

/**
 * Extends LifecycleOwner so observers can be tied to the page's lifecycle.
 */
internal interface SettingPageView : LifecycleOwner {
    fun setLoading(isLoading: Boolean)

    fun dismiss()
}
