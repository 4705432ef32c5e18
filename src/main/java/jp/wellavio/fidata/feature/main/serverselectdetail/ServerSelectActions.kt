/*
 * Declares two start-up commands: observing the default device and the current server.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

interface ServerSelectActions {

    fun observeDefaultDevice()

    fun observeCurrentServer()
}
