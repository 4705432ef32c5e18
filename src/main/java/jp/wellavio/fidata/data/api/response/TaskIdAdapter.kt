/*
 * Moshi adapter that reads task ids leniently into an Int and writes them back as a plain number.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import java.io.IOException

class TaskIdAdapter {
    // Accepts a plain number or a "id:..." string; anything else yields 0
    @FromJson
    fun fromJson(reader: JsonReader): Int {
        try {
            if (reader.peek() == JsonReader.Token.NUMBER)
                return reader.nextInt()
            else if(reader.peek() == JsonReader.Token.STRING){
                // The string is consumed either way, so one without a colon falls through to
                // return 0.
                val str = reader.nextString()
                if(str.contains(":"))
                    // Keeps the text before the first colon, e.g. "12:abc" becomes 12.
                    return str.split(":")[0].toInt()
            } else reader.skipValue()
        }
        catch(e: IOException){}
        // Reached for colon-less strings, skipped tokens and caught IOExceptions.
        return 0
    }
    @ToJson
    fun toJson(taskId: Int): Int {
        return taskId
    }
}
