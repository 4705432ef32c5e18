package jp.wellavio.fidata.feature.main.wizard.selectserver

interface WizardChildSelectServerView {
  fun showServers(servers: List<ServerItemData>)
  fun showSelectedServer(server: ServerItemData?)

  /**
   * Selection and check marks are matched by udn, so items with equal UDNs count as the same
   * server even when other fields differ.
   */
  interface ServerItem {
    val friendlyName: String
    val modelName: String
    val udn: String

    // Two items denote the same server when their UDNs match.
    fun isSameServer(other: ServerItem?): Boolean {
      // Null means no selection, so nothing matches it.
      if (other == null) {
        return false
      }
      return udn == other.udn
    }
  }
}
