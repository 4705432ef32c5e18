/*
 * Converts JSON objects holding an integer status and a data array to and from
 * CDRecoApiAlbumResponse. The array is handed to a list adapter obtained from Moshi, so each
 * element is converted by whatever adapter Moshi resolves for CDRecoApiAlbumResponseSearch. Both
 * fields must be present when reading.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link CDRecoApiAlbumResponse}. */
public final class CDRecoApiAlbumResponseJsonAdapter extends NamedJsonAdapter<CDRecoApiAlbumResponse> {

  private static final JsonReader.Options fieldNames = JsonReader.Options.of("status", "data");

  /**
   * Looked up once in the constructor and reused for both reading and writing the data array.
   */
  private final JsonAdapter<List<CDRecoApiAlbumResponseSearch>> dataAdapter;

  public CDRecoApiAlbumResponseJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(CDRecoApiAlbumResponse)");
    this.dataAdapter = moshi.adapter(Types.newParameterizedType(List.class, CDRecoApiAlbumResponseSearch.class));
  }

  @Override
  public CDRecoApiAlbumResponse fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    // An int defaults to 0, which is itself a plausible status, so this flag alone records whether
    // a non-null status was read.
    boolean sStatus=false;
    int bStatus = 0;
    List<CDRecoApiAlbumResponseSearch> bData = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextInt fails on a value that is not an integer, which ends parsing before any
            // missing-field check runs.
            bStatus = reader.nextInt();
            sStatus = true;
            break;
          }
          reader.nextNull();
          break;
        }
        case 1: {
          // Null handling for data is left to the nested adapter. Whatever it returns is stored,
          // and a null result is reported below as missing.
          bData = dataAdapter.fromJson(reader);
          break;
        }
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    StringBuilder missing = null;
    if (!sStatus) {
      missing = KotshiUtils.appendNullableError(missing, "status");
    }
    if (bData == null) {
      missing = KotshiUtils.appendNullableError(missing, "data");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new CDRecoApiAlbumResponse(bStatus, bData);
  }

  @Override
  public void toJson(JsonWriter writer, CDRecoApiAlbumResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("status");
    writer.value(value.getStatus());
    writer.name("data");
    dataAdapter.toJson(writer, value.getData());
    writer.endObject();
  }
}
