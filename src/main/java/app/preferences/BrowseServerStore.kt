/*
 * Contract for saving, reading and clearing one browse server UDN.
 */
package app.preferences

interface BrowseServerStore {

    fun setServerDeviceUdn(serverDeviceUdn: String)

    fun getServerDeviceUdn(): String?

    fun reset()
}
