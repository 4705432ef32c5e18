/*
 * Converts JSON objects with host_name, mac_address, icon and api_version to and from
 * FidataFileApiDeviceInfo. All four are read as strings and all four are required. Any that are
 * absent or null are gathered and reported together. toJson emits the keys in the same snake_case
 * form that fromJson reads.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link FidataFileApiDeviceInfo}. */
public final class FidataFileApiDeviceInfoJsonAdapter extends NamedJsonAdapter<FidataFileApiDeviceInfo> {

  /**
   * Position in this table is the case number in fromJson.
   */
  private static final JsonReader.Options fieldNames = JsonReader.Options.of("host_name", "mac_address", "icon", "api_version");

  public FidataFileApiDeviceInfoJsonAdapter() {
    super("KotshiJsonAdapter(FidataFileApiDeviceInfo)");
  }

  @Override
  public FidataFileApiDeviceInfo fromJson(JsonReader reader) throws IOException {
    // A JSON null for the whole object returns null instead of failing on missing fields.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    String bHostname = null;
    String bMacAddress = null;
    String bIcon = null;
    String bApiVersion = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          // A JSON null here is consumed and not stored, so the later check treats the key as
          // missing. A repeated key keeps its last non-null string.
          if (reader.peek() != JsonReader.Token.NULL) {
            bHostname = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bMacAddress = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bIcon = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextString also accepts a JSON number and returns its text, so an api_version given
            // as 2 is stored as "2".
            bApiVersion = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        // selectName leaves an unmatched name unread, so both name and value are skipped here.
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    // Messages use property names. An object lacking icon and api_version is reported as missing
    // icon and apiVersion.
    StringBuilder missing = null;
    if (bHostname == null) {
      missing = KotshiUtils.appendNullableError(missing, "hostname");
    }
    if (bMacAddress == null) {
      missing = KotshiUtils.appendNullableError(missing, "macAddress");
    }
    if (bIcon == null) {
      missing = KotshiUtils.appendNullableError(missing, "icon");
    }
    if (bApiVersion == null) {
      missing = KotshiUtils.appendNullableError(missing, "apiVersion");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new FidataFileApiDeviceInfo(bHostname, bMacAddress, bIcon, bApiVersion);
  }

  @Override
  public void toJson(JsonWriter writer, FidataFileApiDeviceInfo value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("host_name");
    writer.value(value.getHostname());
    writer.name("mac_address");
    writer.value(value.getMacAddress());
    writer.name("icon");
    writer.value(value.getIcon());
    writer.name("api_version");
    writer.value(value.getApiVersion());
    writer.endObject();
  }
}
