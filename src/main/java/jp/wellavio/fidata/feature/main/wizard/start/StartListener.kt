/*
 * Callbacks LetsStartFragment fires when its next or back button is tapped.
 */
package jp.wellavio.fidata.feature.main.wizard.start

interface StartListener {
    fun onNextClicked()
    fun onBackClicked()
}
