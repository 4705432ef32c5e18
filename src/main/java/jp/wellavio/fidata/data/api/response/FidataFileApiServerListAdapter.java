/*
 * Reads and writes a JSON object whose result key holds an array of FidataFileApiServer entries,
 * mapping it to a DeviceInfoResponse. The array goes to a list adapter obtained from Moshi. Every
 * other key is skipped, and a missing or null result raises a NullPointerException.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileApiServerListAdapter extends NamedJsonAdapter<DeviceInfoResponse> {
  private final JsonAdapter<List<FidataFileApiServer>> serverListAdapter;

  public FidataFileApiServerListAdapter(Moshi moshi) {
    // This label is only the adapter's reported name; the type parameter decides which type it
    // handles.
    super("KotshiJsonAdapter(FidataFileApiServerList)");
    this.serverListAdapter = moshi.adapter(Types.newParameterizedType(List.class, FidataFileApiServer.class));
  }

  /**
   * Only one key is recognised, so selectName returns 0 for result and -1 for everything else.
   */
  private static final Options options = 
      Options.of("result");

  @Override public DeviceInfoResponse fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    java.util.List<jp.wellavio.fidata.data.api.response.FidataFileApiServer> serverList = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          // The list's elements are parsed by the adapter Moshi provides for FidataFileApiServer.
          serverList = this.serverListAdapter.fromJson(reader);
          break;
        }
        default: {
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (serverList == null) {
      missing = KotshiUtils.appendNullableError(missing, "result");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new DeviceInfoResponse(
        serverList);
  }

  @Override public void toJson(JsonWriter writer, DeviceInfoResponse object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("result");
    // getServers supplies the list written back under result, the same key fromJson reads.
    this.serverListAdapter.toJson(writer, object.getServers());
    writer.endObject();
  }
}
