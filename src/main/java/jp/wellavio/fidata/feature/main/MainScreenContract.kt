package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData

/**
 * The app theme as the screens see it: the theme and background colour to show, and the events
 * that change them. ThemeViewModel implements it.
 */
interface MainScreenContract {
    val resultLiveData: LiveData<Pair<AppTheme, Int>>
    val errorLiveData: LiveData<Pair<AppTheme, Int>>
    val currentItem: AppTheme

    fun onOpen()
    fun onClose()
    fun onDismiss()
    fun onRefresh()
    fun onSelect(backgroundColor: Int)
}
