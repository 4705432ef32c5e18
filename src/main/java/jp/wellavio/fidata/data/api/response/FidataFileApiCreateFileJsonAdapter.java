/*
 * Converts JSON objects with the snake_case keys host_name, storage_name, path, name and
 * upload_url to and from FidataFileApiCreateFile. fromJson requires all five to be non-null
 * strings and reports every absent one together in a single NullPointerException. toJson writes
 * the same five keys in table order, so its output can be read back by fromJson.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link FidataFileApiCreateFile}. */
public final class FidataFileApiCreateFileJsonAdapter extends NamedJsonAdapter<FidataFileApiCreateFile> {

  /**
   * selectName matches these wire names exactly. A camelCase key such as uploadUrl in the input is
   * treated as unknown and skipped.
   */
  private static final JsonReader.Options fieldNames = JsonReader.Options.of("host_name", "storage_name", "path", "name", "upload_url");

  public FidataFileApiCreateFileJsonAdapter() {
    super("KotshiJsonAdapter(FidataFileApiCreateFile)");
  }

  @Override
  public FidataFileApiCreateFile fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    // Each local stays null until a non-null string arrives for its key.
    String bHostname = null;
    String bStoragename = null;
    String bPath = null;
    String bName = null;
    String bUploadUrl = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          // A JSON null is consumed but leaves the local null, so the key counts as missing. A
          // repeated key keeps its last non-null string.
          if (reader.peek() != JsonReader.Token.NULL) {
            bHostname = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bStoragename = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bPath = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bName = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 4: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bUploadUrl = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        // Unknown keys are skipped name first, then value, because selectName does not consume an
        // unmatched name.
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    // Error messages use property names, not JSON keys. An object lacking host_name and upload_url
    // is reported as missing hostname and uploadUrl.
    StringBuilder missing = null;
    if (bHostname == null) {
      missing = KotshiUtils.appendNullableError(missing, "hostname");
    }
    if (bStoragename == null) {
      missing = KotshiUtils.appendNullableError(missing, "storagename");
    }
    if (bPath == null) {
      missing = KotshiUtils.appendNullableError(missing, "path");
    }
    if (bName == null) {
      missing = KotshiUtils.appendNullableError(missing, "name");
    }
    if (bUploadUrl == null) {
      missing = KotshiUtils.appendNullableError(missing, "uploadUrl");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    // Arguments follow the constructor's parameter order, which matches the key table.
    return new FidataFileApiCreateFile(bHostname, bStoragename, bPath, bName, bUploadUrl);
  }

  @Override
  public void toJson(JsonWriter writer, FidataFileApiCreateFile value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("host_name");
    writer.value(value.getHostname());
    writer.name("storage_name");
    writer.value(value.getStoragename());
    writer.name("path");
    writer.value(value.getPath());
    writer.name("name");
    writer.value(value.getName());
    writer.name("upload_url");
    writer.value(value.getUploadUrl());
    writer.endObject();
  }
}
