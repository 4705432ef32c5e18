/*
 * Callbacks a MediaLibrary sends around a sync and for changed container object ids.
 */
package jp.wellavio.fidata.feature.mediaserver

interface MediaLibraryDelegate {
    fun libraryDidStartSync(library: MediaLibrary)
    fun libraryDidFinishSync(library: MediaLibrary)
    fun libraryDidUpdatesContainer(objectIds: List<String>)
}
