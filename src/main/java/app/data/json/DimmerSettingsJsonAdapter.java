/*
 * Converts between a JSON object with one "settings" key and a DimmerSettings wrapping a map from
 * strings to DimmerSetting. The map itself is handled by a Moshi adapter built once in the
 * constructor, so each entry goes through whatever adapter that Moshi instance supplies for
 * DimmerSetting. fromJson ignores other keys and fails if "settings" is absent or yields null.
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

public final class DimmerSettingsJsonAdapter extends NamedJsonAdapter<DimmerSettings> {
  private static final JsonReader.Options settingsKey$$ = JsonReader.Options.of("settings");

  private final JsonAdapter<Map<String, DimmerSetting>> settingsAdapter;

  public DimmerSettingsJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(DimmerSettings)"); 
    Type type$$settings = Types.newParameterizedType(Map.class, String.class, DimmerSetting.class);
    // The adapter is looked up once per instance, so the Moshi passed in must already know how to
    // handle DimmerSetting.
    this.settingsAdapter = moshi.adapter(type$$settings);
  }

  @Override public DimmerSettings fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();
    Map<String, DimmerSetting> settings$$ = null;
    while (reader.hasNext()) {
      switch (reader.selectName(settingsKey$$)) {
        case 0:
          // If "settings" appears twice, the later map replaces the earlier one.
          settings$$ = this.settingsAdapter.fromJson(reader);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    // An absent key and a map adapter that returns null both leave settings$$ null and end in the
    // NullPointerException below.
    if (settings$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "settings");
    }
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    return new DimmerSettings(settings$$);
  }

  @Override public void toJson(JsonWriter writer, DimmerSettings value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("settings");
    // The name is written first and the map adapter then writes the value in its place.
    this.settingsAdapter.toJson(writer, value_.getSettings());
    writer.endObject();
  }
}
