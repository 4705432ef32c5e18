/*
 * Immutable record of a server device UDN with lists of object IDs, titles and container flags.
 */
package app.json.adapter

data class ContainerHierarchyEntity(
    val serverDeviceUdn: String,
    val objectIds: List<String>,
    val titles: List<String>,
    val isMusicRootContainer: List<Boolean>,
    val isCDContainer: List<Boolean>
)
