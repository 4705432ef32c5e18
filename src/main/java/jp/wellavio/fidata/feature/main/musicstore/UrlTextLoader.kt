/*
 * Fetches text from a URL with a plain GET in the loader's background work and returns it as one
 * string.
 */
package jp.wellavio.fidata.feature.main.musicstore

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class UrlTextLoader(context: Context, private val urlStr: String) : CachedLoader<String>(context) {
    override fun loadInBackground(): String {
        val url = URL(urlStr)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connect()
        val reader = BufferedReader(InputStreamReader(connection.inputStream))
        val stringBuilder = StringBuilder()
        try {
            // Lines are appended with no separator, so line breaks in the response are dropped.
            // The finally block closes the reader and the connection even if reading throws.
            reader.readLines().forEach {
                stringBuilder.append(it)
            }
        } finally {
            reader.close()
            connection.disconnect()
        }
        return stringBuilder.toString()
    }
}
