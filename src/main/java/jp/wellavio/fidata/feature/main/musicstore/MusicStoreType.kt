/*
 * Store types that each build a search URL from an album title and an artist.
 */
package jp.wellavio.fidata.feature.main.musicstore

enum class MusicStoreType (rawValue : Int){
    MORA(1),
    EONKYO(2);

    /**
     * The title goes right after the store's query prefix, and a separator is added only when both
     * parts are non-empty; the artist is always appended last. For example, title "A" and artist
     * "B" give "A+B" for the first type and "A%20B" for the second, and an empty title gives just
     * the artist.
     */
    fun buildSearchUrl(albumTitle: String, artist: String) =
        StringBuilder().also { builder ->
            when (this) {
                MORA -> {
                    builder.append("http://mora.jp/search/top?cpid=YOUR_CPID&")
                            .append("keyWord=").append(albumTitle)
                    if (albumTitle.isNotEmpty() && artist.isNotEmpty()) {
                        builder.append("+")
                    }
                }
                EONKYO -> {
                    builder.append("http://www.e-onkyo.com/search/search.aspx?")
                            .append("q=").append(albumTitle)
                    if (albumTitle.isNotEmpty() && artist.isNotEmpty()) {
                        builder.append("%20")
                    }
                }
            }
        }.append(artist).toString()
}
