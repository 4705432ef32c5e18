/*
 * Converts the paging block of a news response, made of three integers (count, offset and limit)
 * plus a results array of CDRecoApiNewsResponseDataResult items read through a list adapter from
 * Moshi. fromJson accepts the keys in any order and treats null and absent alike for every field.
 * After the object closes, it throws one NullPointerException naming each field that never
 * received a value. toJson writes the four keys in declaration order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class CDRecoApiNewsResponseDataAdapter extends NamedJsonAdapter<CDRecoApiNewsResponseData> {
  private final JsonAdapter<List<CDRecoApiNewsResponseDataResult>> resultsAdapter;

  public CDRecoApiNewsResponseDataAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(CDRecoApiNewsResponseData)");
    // Types.newParameterizedType builds the List<CDRecoApiNewsResponseDataResult> type, so Moshi
    // returns a list adapter whose elements are read by whatever adapter it supplies for that
    // class.
    this.resultsAdapter = moshi.adapter(Types.newParameterizedType(List.class, CDRecoApiNewsResponseDataResult.class));
  }

  private static final Options options = 
      Options.of("count",
      "offset",
      "limit",
      "results");

  @Override public CDRecoApiNewsResponseData fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    int count = 0;
    // Flags are needed because 0 is a legal count or offset: an object with count 0 sets countBit$
    // to 1, while one without count leaves it at 0 and fails.
    int countBit$ = 0x0;
    int offset = 0;
    int offsetBit$ = 0x0;
    int limit = 0;
    int limitBit$ = 0x0;
    java.util.List<jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult> results = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // No relation between count, offset, limit and the size of results is checked; each
          // value is stored as read.
          count = reader.nextInt();
          countBit$ = 0x1;
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          offset = reader.nextInt();
          offsetBit$ = 0x1;
          break;
        }
        case 2: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          limit = reader.nextInt();
          limitBit$ = 0x1;
          break;
        }
        case 3: {
          // An empty array gives an empty list and passes; only a null list fails the check below.
          results = this.resultsAdapter.fromJson(reader);
          break;
        }
        default: {
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (countBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "count");
    }
    if (offsetBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "offset");
    }
    if (limitBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "limit");
    }
    if (results == null) {
      missing = KotshiUtils.appendNullableError(missing, "results");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new CDRecoApiNewsResponseData(
        count,
        offset,
        limit,
        results);
  }

  @Override public void toJson(JsonWriter writer, CDRecoApiNewsResponseData object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("count");
    writer.value(object.getCount());
    writer.name("offset");
    writer.value(object.getOffset());
    writer.name("limit");
    writer.value(object.getLimit());
    writer.name("results");
    // The nested list is written with the same adapter used for reading, so elements are formatted
    // the way fromJson expects them.
    this.resultsAdapter.toJson(writer, object.getResults());
    writer.endObject();
  }
}
