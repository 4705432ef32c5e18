/*
 * Converts between CDRecoApiArtistResponseType2 and a JSON object that holds status, path and a
 * data array, using the Moshi streaming API. fromJson reads the keys in any order and records
 * which scalar fields received a non-null value. It hands the array to a list adapter obtained
 * from Moshi, then throws one NullPointerException naming every field that is absent or null.
 * toJson writes the three keys back in a fixed order.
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

public final class CDRecoApiArtistResponseType2Adapter extends NamedJsonAdapter<CDRecoApiArtistResponseType2> {
  private final JsonAdapter<List<CDRecoApiArtistResponseType2Data>> dataAdapter;

  public CDRecoApiArtistResponseType2Adapter(Moshi moshi) {
    super("KotshiJsonAdapter(CDRecoApiArtistResponseType2)");
    // The element adapter is resolved once here, so the Moshi instance must already be able to
    // supply an adapter for CDRecoApiArtistResponseType2Data.
    this.dataAdapter = moshi.adapter(Types.newParameterizedType(List.class, CDRecoApiArtistResponseType2Data.class));
  }

  /**
   * selectName returns a key's position in this list, so case 0 is status, 1 is path and 2 is
   * data; reordering the names changes which case handles which key.
   */
  private static final Options options = 
      Options.of("status",
      "path",
      "data");

  @Override public CDRecoApiArtistResponseType2 fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    int status = 0;
    int statusBit$ = 0x0;
    java.lang.String path = null;
    int pathBit$ = 0x0;
    java.util.List<jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2Data> data = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          // A JSON null is consumed but leaves statusBit$ at 0, so it is reported exactly like an
          // absent key; a later duplicate null after a real value keeps that value.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // nextInt fails with a data exception for values such as 1.5 or 3000000000 that do not
          // fit in an int.
          status = reader.nextInt();
          statusBit$ = 0x1;
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          path = reader.nextString();
          pathBit$ = 0x1;
          break;
        }
        case 2: {
          // There is no null check here: a null array goes to the list adapter, and if that yields
          // null, the data == null test below catches it.
          data = this.dataAdapter.fromJson(reader);
          break;
        }
        default: {
          // selectName does not consume an unknown key, so both the name and its whole value,
          // nested or not, must be skipped to keep the reader aligned.
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (statusBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "status");
    }
    if (pathBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "path");
    }
    if (data == null) {
      missing = KotshiUtils.appendNullableError(missing, "data");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new CDRecoApiArtistResponseType2(
        status,
        path,
        data);
  }

  @Override public void toJson(JsonWriter writer, CDRecoApiArtistResponseType2 object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("status");
    writer.value(object.getStatus());
    writer.name("path");
    writer.value(object.getPath());
    writer.name("data");
    // getAlbums supplies the list written under data, the same key fromJson reads it from.
    this.dataAdapter.toJson(writer, object.getAlbums());
    writer.endObject();
  }
}
