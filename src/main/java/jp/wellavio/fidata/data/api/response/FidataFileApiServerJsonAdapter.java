/*
 * Converts between a JSON object describing a server, with "host_name", "ip_address", "port",
 * "mac_address", "icon" and "api_version", and a FidataFileApiServer. Five keys are read as
 * strings and "port" as an int, with a separate flag recording that the port was read. All six
 * keys are required, and fromJson throws NullPointerException naming each one still absent or null
 * after the object closes. toJson writes the six keys back in the order of keys$$, so its output
 * reads back through fromJson.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileApiServerJsonAdapter extends NamedJsonAdapter<FidataFileApiServer> {
  /**
   * Positions 0 to 5 in this list are the case labels in fromJson, e.g. "port" at 2 and
   * "api_version" at 5.
   */
  private static final JsonReader.Options keys$$ = JsonReader.Options.of("host_name", "ip_address", "port", "mac_address", "icon", "api_version");

  public FidataFileApiServerJsonAdapter() {
    super("KotshiJsonAdapter(FidataFileApiServer)");
  }

  @Override public FidataFileApiServer fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    // port$$ starts at 0 and an int can't be null, so isSet$$port, not the value, shows whether
    // the key was read.
    int port$$ = 0;
    String hostname$$ = null;
    String ipAddress$$ = null;
    String macAddress$$ = null;
    String icon$$ = null;
    String apiVersion$$ = null;
    // Becomes 1 only when a non-null "port" is read; a JSON null or an absent key leaves it 0.
    int isSet$$port = 0;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(keys$$)) {
        case 0:
          if (reader.peek() != JsonReader.Token.NULL) {
            hostname$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 1:
          if (reader.peek() != JsonReader.Token.NULL) {
            ipAddress$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextInt throws if the value is not an int, such as a fraction or text that does not
            // parse as a number.
            port$$ = reader.nextInt();
            isSet$$port = 1;
            break;
          }
          reader.nextNull();
          break;
        case 3:
          if (reader.peek() != JsonReader.Token.NULL) {
            macAddress$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 4:
          if (reader.peek() != JsonReader.Token.NULL) {
            icon$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 5:
          if (reader.peek() != JsonReader.Token.NULL) {
            apiVersion$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        default:
          // The name is still unread when selectName returns -1, so it and its value are both
          // skipped before the loop goes on.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    if (hostname$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "hostname");
    }
    if (ipAddress$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "ipAddress");
    }
    // An explicit "port":0 sets the flag and passes, while an absent or null port fails even
    // though port$$ is 0 in both cases.
    if (!(isSet$$port != 0)) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "port");
    }
    if (macAddress$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "macAddress");
    }
    if (icon$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "icon");
    }
    if (apiVersion$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "apiVersion");
    }
    // All missing names go into one message, e.g. an object with only "host_name" and "port"
    // reports the other four.
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    return new FidataFileApiServer(hostname$$, ipAddress$$, port$$, macAddress$$, icon$$, apiVersion$$);
  }

  @Override public void toJson(JsonWriter writer, FidataFileApiServer value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("host_name").value(value_.getHostname());
    writer.name("ip_address").value(value_.getIpAddress());
    // The port is written as a JSON number, matching the nextInt read in fromJson.
    writer.name("port").value(value_.getPort());
    writer.name("mac_address").value(value_.getMacAddress());
    writer.name("icon").value(value_.getIcon());
    writer.name("api_version").value(value_.getApiVersion());
    writer.endObject();
  }
}
