/*
 * Declares the actions for a discography screen: loading the primary or secondary album, picking a
 * store for either album and opening the search menu.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LifecycleObserver

interface DiscographyFragmentView : LifecycleObserver {

    fun loadPrimaryAlbum()

    fun selectEonkyo(isSecondaryInfo: Boolean)

    fun selectMora(isSecondaryInfo: Boolean)

    fun onSearchMenuClicked()

    fun loadSecondaryAlbum()
}
