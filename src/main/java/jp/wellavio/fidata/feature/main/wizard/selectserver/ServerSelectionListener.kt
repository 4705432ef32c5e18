/*
 * Callback the server-selection fragment invokes once a server row is clicked.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver

interface ServerSelectionListener {
  fun onSelectionCompleted()
}
