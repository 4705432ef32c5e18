/*
 * Converts between a JSON object with "friendlyName", "macAddress" and "modelName" string keys and
 * a FidataInfo. fromJson keeps the last non-null value seen for each key, skips unknown keys, and
 * throws NullPointerException naming every key still null at the end. toJson writes the three keys
 * in the same order as keys$$. A top-level JSON null reads as null, and a null value writes as a
 * JSON null.
 */
package app.data.json;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataInfoJsonAdapter extends NamedJsonAdapter<FidataInfo> {
  /**
   * Index 0, 1 and 2 of this list map to cases 0, 1 and 2 in fromJson, so the two must change
   * together.
   */
  private static final JsonReader.Options keys$$ = JsonReader.Options.of("friendlyName", "macAddress", "modelName");

  public FidataInfoJsonAdapter() {
    super("KotshiJsonAdapter(FidataInfo)");
  }

  @Override public FidataInfo fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    reader.beginObject();
    String friendlyName$$ = null;
    String macAddress$$ = null;
    String modelName$$ = null;
    while (reader.hasNext()) {
      switch (reader.selectName(keys$$)) {
        case 0:
          if (reader.peek() != JsonReader.Token.NULL) {
            friendlyName$$ = reader.nextString();
            break;
          }
          // A null is consumed without touching the variable, so
          // {"friendlyName":"a","friendlyName":null} still yields "a", while a lone null leaves it
          // null and fails the check below.
          reader.nextNull();
          break;
        case 1:
          if (reader.peek() != JsonReader.Token.NULL) {
            macAddress$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            modelName$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    // All three fields are required; each missing one is passed to appendNullableError so a single
    // exception covers every absent name, e.g. an object with only "modelName" reports both
    // "friendlyName" and "macAddress".
    if (friendlyName$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "friendlyName");
    }
    if (macAddress$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "macAddress");
    }
    if (modelName$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "modelName");
    }
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    return new FidataInfo(friendlyName$$, macAddress$$, modelName$$);
  }

  @Override public void toJson(JsonWriter writer, FidataInfo value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    // The written names match keys$$, so output from toJson reads back through fromJson.
    writer.name("friendlyName").value(value_.getFriendlyName());
    writer.name("macAddress").value(value_.getMacAddress());
    writer.name("modelName").value(value_.getModelName());
    writer.endObject();
  }
}
