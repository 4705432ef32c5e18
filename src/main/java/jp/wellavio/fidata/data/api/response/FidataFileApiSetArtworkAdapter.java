/*
 * Converts a JSON object of five strings (host_name, storage_name, path, name and upload_url) to a
 * FidataFileApiSetArtwork and back. fromJson reads the keys in any order, marks each one that
 * arrives with a non-null string and skips all other keys. When the object ends, it throws a
 * single NullPointerException listing every unset field. toJson writes the same five snake_case
 * keys in the same order, so fromJson can read toJson's output back.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileApiSetArtworkAdapter extends NamedJsonAdapter<FidataFileApiSetArtwork> {
  public FidataFileApiSetArtworkAdapter() {
    super("KotshiJsonAdapter(FidataFileApiSetArtwork)");
  }

  /**
   * The underscore spellings here are the wire names; the local variables and the error messages
   * use hostname, storagename and uploadUrl instead.
   */
  private static final Options options = 
      Options.of("host_name",
      "storage_name",
      "path",
      "name",
      "upload_url");

  @Override public FidataFileApiSetArtwork fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    java.lang.String hostname = null;
    int hostnameBit$ = 0x0;
    java.lang.String storagename = null;
    int storagenameBit$ = 0x0;
    java.lang.String path = null;
    int pathBit$ = 0x0;
    java.lang.String name = null;
    int nameBit$ = 0x0;
    java.lang.String uploadUrl = null;
    int uploadUrlBit$ = 0x0;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          // Null is treated as absent: the value is consumed, but hostnameBit$ stays at 0.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          hostname = reader.nextString();
          hostnameBit$ = 0x1;
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          storagename = reader.nextString();
          storagenameBit$ = 0x1;
          break;
        }
        case 2: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          path = reader.nextString();
          pathBit$ = 0x1;
          break;
        }
        case 3: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          name = reader.nextString();
          nameBit$ = 0x1;
          break;
        }
        case 4: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // upload_url is kept as raw text; no URL parsing or validation happens here.
          uploadUrl = reader.nextString();
          uploadUrlBit$ = 0x1;
          break;
        }
        default: {
          // selectName does not consume an unmatched name, hence the explicit skipName before
          // skipValue.
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (hostnameBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "hostname");
    }
    if (storagenameBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "storagename");
    }
    if (pathBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "path");
    }
    if (nameBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "name");
    }
    if (uploadUrlBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "uploadUrl");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    // All five strings are non-null here, because any unset flag would have made the method throw
    // above.
    return new FidataFileApiSetArtwork(
        hostname,
        storagename,
        path,
        name,
        uploadUrl);
  }

  @Override public void toJson(JsonWriter writer, FidataFileApiSetArtwork object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    // The getters are not null-checked; a null string is written as a JSON null.
    writer.beginObject();
    writer.name("host_name");
    writer.value(object.getHostname());
    writer.name("storage_name");
    writer.value(object.getStoragename());
    writer.name("path");
    writer.value(object.getPath());
    writer.name("name");
    writer.value(object.getName());
    writer.name("upload_url");
    writer.value(object.getUploadUrl());
    writer.endObject();
  }
}
