/*
 * Reads and writes the news envelope: an integer status plus a nested data object that is handed
 * to the CDRecoApiNewsResponseData adapter supplied by Moshi. fromJson fails with a
 * NullPointerException listing status, data or both when either is absent or null. toJson writes
 * status, then data.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class CDRecoApiNewsResponseAdapter extends NamedJsonAdapter<CDRecoApiNewsResponse> {
  private final JsonAdapter<CDRecoApiNewsResponseData> dataAdapter;

  public CDRecoApiNewsResponseAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(CDRecoApiNewsResponse)");
    // The nested adapter is looked up once at construction and reused for every call.
    this.dataAdapter = moshi.adapter(CDRecoApiNewsResponseData.class);
  }

  private static final Options options = 
      Options.of("status",
      "data");

  @Override public CDRecoApiNewsResponse fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    int status = 0;
    int statusBit$ = 0x0;
    CDRecoApiNewsResponseData data = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          // A null status is consumed and counts as missing, while an explicit status of 0 is
          // accepted, because only the flag is checked, not the value.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          status = reader.nextInt();
          statusBit$ = 0x1;
          break;
        }
        case 1: {
          // The delegate reads the whole nested object, including its own missing-field checks;
          // any exception it throws passes through here uncaught.
          data = this.dataAdapter.fromJson(reader);
          break;
        }
        default: {
          // Both the name and the value must be skipped, because selectName leaves an unknown name
          // unread.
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
    if (data == null) {
      missing = KotshiUtils.appendNullableError(missing, "data");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new CDRecoApiNewsResponse(
        status,
        data);
  }

  @Override public void toJson(JsonWriter writer, CDRecoApiNewsResponse object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("status");
    writer.value(object.getStatus());
    writer.name("data");
    this.dataAdapter.toJson(writer, object.getData());
    writer.endObject();
  }
}
