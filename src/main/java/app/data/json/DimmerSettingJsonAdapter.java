/*
 * Converts between a JSON object holding "enabled" and "backupedVolume" and a DimmerSetting for
 * Moshi. fromJson reads the keys in any order and records which of the two primitives were
 * actually read. It then rejects the object unless both were read. toJson writes both keys back in
 * a fixed order, and a null on either side maps to a JSON null.
 */
package app.data.json;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class DimmerSettingJsonAdapter extends NamedJsonAdapter<DimmerSetting> {
  /**
   * selectName returns the position of the matched name in this list, so 0 is "enabled" and 1 is
   * "backupedVolume"; reordering it means reordering the switch cases too.
   */
  private static final JsonReader.Options keys$$ = JsonReader.Options.of("enabled", "backupedVolume");

  public DimmerSettingJsonAdapter() {
    super("KotshiJsonAdapter(DimmerSetting)");
  }

  @Override public DimmerSetting fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    reader.beginObject();
    boolean enabled$$ = false;
    int backupedVolume$$ = 0;
    // A primitive cannot hold null, so these flags, not the values, tell whether a key was read;
    // an explicit false or 0 still sets its flag.
    int isSet$$enabled = 0;
    int isSet$$backupedVolume = 0;
    while (reader.hasNext()) {
      switch (reader.selectName(keys$$)) {
        case 0:
          if (reader.peek() != JsonReader.Token.NULL) {
            enabled$$ = reader.nextBoolean();
            isSet$$enabled = 1;
            break;
          }
          // A JSON null is consumed but leaves the flag at 0, so
          // {"enabled":null,"backupedVolume":3} fails below as if "enabled" were absent.
          reader.nextNull();
          break;
        case 1:
          if (reader.peek() != JsonReader.Token.NULL) {
            backupedVolume$$ = reader.nextInt();
            isSet$$backupedVolume = 1;
            break;
          }
          reader.nextNull();
          break;
        default:
          // On no match selectName leaves the name unread, so both the name and its value must be
          // skipped to reach the next key.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    if (!(isSet$$enabled != 0)) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "enabled");
    }
    if (!(isSet$$backupedVolume != 0)) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "backupedVolume");
    }
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    return new DimmerSetting(enabled$$, backupedVolume$$);
  }

  @Override public void toJson(JsonWriter writer, DimmerSetting value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("enabled").value(value_.getEnabled());
    writer.name("backupedVolume").value(value_.getBackupedVolume());
    writer.endObject();
  }
}
