/*
 * Converts between a JSON object with "status" and "data" and a CDRecoApiArtistResponseType1.
 * "status" is read as an int here, while "data" is passed to a CDRecoApiArtistResponseType1Data
 * adapter taken from Moshi in the constructor. fromJson fails unless both keys were read with
 * non-null values. toJson writes "status" first and then delegates "data" to the same nested
 * adapter.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class CDRecoApiArtistResponseType1JsonAdapter extends NamedJsonAdapter<CDRecoApiArtistResponseType1> {
  private static final JsonReader.Options keys$$ = JsonReader.Options.of("status", "data");

  private final JsonAdapter<CDRecoApiArtistResponseType1Data> dataAdapter;

  public CDRecoApiArtistResponseType1JsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(CDRecoApiArtistResponseType1)"); 
    // Moshi returns whichever adapter is registered for the data class, so the nested object is
    // read by that adapter and not by code in this class.
    this.dataAdapter = moshi.adapter(CDRecoApiArtistResponseType1Data.class);
  }

  @Override public CDRecoApiArtistResponseType1 fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();
    int status$$ = 0;
    CDRecoApiArtistResponseType1Data data$$ = null;
    // Bit 0x1 records that "status" was read; its value alone can't show this because an absent
    // status also leaves it at 0.
    int statusIndex$$ = 0;
    while (reader.hasNext()) {
      switch (reader.selectName(keys$$)) {
        case 0:
          if (reader.peek() != JsonReader.Token.NULL) {
            status$$ = reader.nextInt();
            // Setting the bit means {"status":0,"data":{...}} is accepted, while {"data":{...}}
            // has status$$ 0 but a clear bit and is rejected below.
            statusIndex$$ |= 0x1;
            break;
          }
          reader.nextNull();
          break;
        case 1:
          // A JSON null or a null returned by the nested adapter leaves data$$ null, which the
          // check below treats as missing.
          data$$ = this.dataAdapter.fromJson(reader);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    // The mask test reads only bit 0x1, the bit set when "status" is read.
    if ((statusIndex$$ & 0x1) == 0) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "status");
    }
    if (data$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "data");
    }
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    return new CDRecoApiArtistResponseType1(status$$, data$$);
  }

  @Override public void toJson(JsonWriter writer, CDRecoApiArtistResponseType1 value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    // getStatus() is written as a JSON number through value(), before the name and nested value
    // for "data".
    writer.name("status").value(value_.getStatus());

    writer.name("data");
    this.dataAdapter.toJson(writer, value_.getData());
    writer.endObject();
  }
}
