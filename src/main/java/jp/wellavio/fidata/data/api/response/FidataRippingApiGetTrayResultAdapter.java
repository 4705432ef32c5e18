/*
 * Converts between a JSON object with the single string key tray and a
 * FidataRippingApiGetTrayResult. fromJson requires tray to be present and non-null and ignores any
 * other keys. toJson writes just that key.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataRippingApiGetTrayResultAdapter extends NamedJsonAdapter<FidataRippingApiGetTrayResult> {
  /**
   * With one option, selectName returns 0 for tray and -1 for every other name.
   */
  private static final JsonReader.Options options = JsonReader.Options.of("tray");

  public FidataRippingApiGetTrayResultAdapter() {
    super("KotshiJsonAdapter(FidataRippingApiGetTrayResult)");
  }

  @Override public FidataRippingApiGetTrayResult fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    String tray = null;

    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0:
          // For a duplicated key, a later string replaces the earlier one, but a later null only
          // consumes the token. For example, {"tray":"a","tray":null} still yields "a".
          if (reader.peek() != JsonReader.Token.NULL) {
            tray = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        // Unknown keys are skipped with their values, so an object like {"tray":"a","extra":{}}
        // still parses.
        case -1:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    StringBuilder _missingProperties = null;
    // An empty object {} or "tray":null ends in a NullPointerException naming tray.
    if (tray == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "tray");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    return new FidataRippingApiGetTrayResult(
        tray
      );
  }

  @Override public void toJson(JsonWriter writer, FidataRippingApiGetTrayResult value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("tray");
    writer.value(value.getTray());
    writer.endObject();
  }
}
