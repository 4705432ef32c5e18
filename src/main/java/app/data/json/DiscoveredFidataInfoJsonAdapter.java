/*
 * Converts between a JSON object with a "fidatas" key and a DiscoveredFidataJson holding a map
 * from strings to FidataInfo. The map is read and written by a Moshi adapter built in the
 * constructor, which in turn uses whatever adapter that Moshi instance has for FidataInfo.
 * fromJson skips any other key and throws NullPointerException when "fidatas" is missing or read
 * as null. A top-level JSON null gives a null result.
 */
package app.data.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class DiscoveredFidataInfoJsonAdapter extends NamedJsonAdapter<app.data.json.DiscoveredFidataJson> {
  /**
   * Holds the only key this adapter matches; selectName returns 0 for it and -1 for any other
   * name.
   */
  private static final JsonReader.Options fidatasKey$$ = JsonReader.Options.of("fidatas");

  private final JsonAdapter<Map<String, app.data.json.FidataInfo>> fidatasAdapter;

  public DiscoveredFidataInfoJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(DiscoveredFidataInfo)"); 
    Type type$$fidatas = Types.newParameterizedType(Map.class, String.class, FidataInfo.class);
    // The parameterized type keeps the key and value types, so Moshi builds a map adapter rather
    // than one for a raw Map.
    this.fidatasAdapter = moshi.adapter(type$$fidatas);
  }

  @Override public app.data.json.DiscoveredFidataJson fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();
    Map<String, app.data.json.FidataInfo> fidatas$$ = null;
    while (reader.hasNext()) {
      switch (reader.selectName(fidatasKey$$)) {
        case 0:
          // The map adapter consumes the whole value, nested objects included, leaving the reader
          // at the next key.
          fidatas$$ = this.fidatasAdapter.fromJson(reader);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    // The check runs after endObject, so the whole object is consumed even when it is rejected.
    if (fidatas$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "fidatas");
    }
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    return new app.data.json.DiscoveredFidataJson(fidatas$$);
  }

  @Override public void toJson(JsonWriter writer, app.data.json.DiscoveredFidataJson value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("fidatas");
    // value_.getFidatas() is handed straight to the map adapter, which writes each entry under its
    // key.
    this.fidatasAdapter.toJson(writer, value_.getFidatas());
    writer.endObject();
  }
}
