/*
 * Builds JSON query strings for the CDReco client: a lookup by code, an album search by title and
 * artist, and a paged lookup. Search text first goes through sanitizeQuery, which escapes it for a
 * JSON string and strips bracketed parts, noise words and separators. The rest is rewritten as
 * space-separated +token terms, with tokens that hold special characters quoted.
 */
package app.preferences

import app.cache.provider.CDRecoApi
import io.reactivex.Single
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponse
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponse

class RecoApiImpl(private val client: CDRecoApi) : ServerDiscovery {
    /**
     * CDRecoサーバーに問い合わせする前に文字列を整形する
     * @param query 整形する文字列
     * @return 整形済みの文字列
     */
    private fun sanitizeQuery(query: String): String {
        var q = query
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; the input a"b becomes a\"b.
        q = q.replace("\\", "\\\\").replace("\"", "\\\"")
        val bracketRegex = Regex("\\[.+?\\]")
        var removed = q.replace(bracketRegex, "")
        // If removing every [..] group empties the text, as for "[Live]", only the first [ and ]
        // are dropped and the remaining groups stripped, giving "Live". The same fallback follows
        // for () and <>.
        if(removed == ""){
            removed = q
            removed = removed.replaceFirst("[", "")
            removed = removed.replaceFirst("]", "")
            removed = removed.replace(bracketRegex, "")
        }
        q = removed
        val parensRegex = Regex("\\(.+?\\)")
        removed = q.replace(parensRegex, "")
        if(removed == ""){
            removed = q
            removed = removed.replaceFirst("(", "")
            removed = removed.replaceFirst(")", "")
            removed = removed.replace(parensRegex, "")
        }
        q = removed
        val angleParenRegex = Regex("\\<.+?\\>")
        removed = q.replace(angleParenRegex, "")
        if(removed == ""){
            removed = q
            removed = removed.replaceFirst("<", "")
            removed = removed.replaceFirst(">", "")
            removed = removed.replace(angleParenRegex, "")
        }
        q = removed
        // Removed wherever they occur, not only at the start of the text.
        q = q.replace("the ", "")
        q = q.replace("The ", "")
        q = q.replace("THE ", "")
        q = q.replace("ザ・", "")
        q = q.replace("", "")
        q = q.replace("", "")
        q = q.replace("", "")
        q = q.replace("", "")
        q = q.replace("", "")
        q = q.replace("", "")
        // Tilde variants, the ideographic comma and the listed joining words become single spaces,
        // which splits names into separate tokens.
        q = q.replace("~", " ")
        q = q.replace("〜", " ")
        q = q.replace("～", " ")
        q = q.replace("、", " ")
        q = q.replace(" Feat. ", " ")
        q = q.replace(" feat. ", " ")
        q = q.replace(" With ", " ")
        q = q.replace(" with ", " ")
        q = q.replace(" From ", " ")
        q = q.replace(" x ", " ")
        q = q.replace(" & ", " ")
        q = q.replace(" / ", " ")
        q = q.trim()
        // III is removed before II so that III leaves no stray I; a trailing " I" is then dropped.
        q = q.replace("III", "")
        q = q.replace("II", "")
        if (q != " I") {
            q = q.removeSuffix(" I")
        }
        q = q.trim()
        if (q == "秦基博") q = "秦 基 博"
        if (q == "長渕剛") q = "長 渕 剛"
        q = q.trim()
        var out = ""
        q.split(" ").forEach {
            val token = it.trim()
            if (token.isEmpty()) return@forEach
            // Tokens holding ( ) ~ + < > - * or equal to OR are wrapped in escaped quotes, and the
            // rest get a bare + prefix. "Blue Sky-High" gives +Blue +\"Sky-High\", and empty input
            // gives an empty string.
            val forcePhrase = token.contains("(") ||
                    token.contains(")") ||
                    token.contains("~") ||
                    token.contains("+") ||
                    token.contains("<") ||
                    token.contains(">") ||
                    token.contains("-") ||
                    token.contains("*") ||
                    token == "OR"
            out = if (out == "") {
                if (!forcePhrase) (out + "+" + token)
                else (out + "+\\\"" + token + "\\\"")
            } else {
                if (!forcePhrase) (out + " +" + token)
                else (out + " +\\\"" + token + "\\\"")
            }
        }
        return out
    }

    override fun fetchAlbumByCode(code: String): Single<CDRecoApiArtistResponseType2> {
        val query = "{\"type\":2,\"namecd\":\"$code\"}"
        return client.fetchArtist(query)
    }

    override fun searchAlbum(album: String, artist: String): Single<CDRecoApiAlbumResponse> {
        val title = sanitizeQuery(album)
        val asin = sanitizeQuery(artist)
        val query = "{\"type\":1,\"titlenm\":\"$title\",\"namenm\":\"$asin\"}"
        return client.fetchAlbum(query)
    }

    override fun fetchTracks(code: String, page: Int, counter: Int): Single<CDRecoApiNewsResponse> {
        // page is sent unchanged as the offset and counter as the limit, both as JSON strings.
        val query = "{\"namecd\":\"$code\",\"offset\":\"$page\",\"limit\":\"$counter\"}"
        return client.fetchNews(query)
    }
}
