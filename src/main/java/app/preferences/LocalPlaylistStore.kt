package app.preferences

import h.a.b
import h.a.v
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface LocalPlaylistStore {
    fun observePlaylists(): v<List<OHItem>>
    fun saveItem(item: OHItem): b

    fun reset(): b

    /**
     * The empty companion lets extension functions be declared on LocalPlaylistStore itself.
     */
    companion object
}
