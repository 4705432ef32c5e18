/*
 * Maps a module JSON object with status, name, index and errorlist to a ModuleInfo and back. The
 * string list is handled by a List<String> adapter obtained from the Moshi instance passed to the
 * constructor. The scalar fields are read and written directly. fromJson collects all missing
 * required values into one NullPointerException before it constructs the result.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class DeviceInfoModuleAdapter extends NamedJsonAdapter<ModuleInfo> {
  private static final String REQUIRED_PROPERTY_messages = "status";
  private static final String REQUIRED_PROPERTY_messages_1 = "name";
  private static final String REQUIRED_PROPERTY_messages_2 = "index";
  private static final String REQUIRED_PROPERTY_messages_3 = "errorlist";

  private static final JsonReader.Options KEYS = JsonReader.Options.of(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2,
    REQUIRED_PROPERTY_messages_3
  );

  /**
   * Looked up once in the constructor and reused for both reading and writing errorlist.
   */
  private final JsonAdapter<List<String>> listOfStringAdapter;

  public DeviceInfoModuleAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoModule)");
    this.listOfStringAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class));
  }

  @Override
  public ModuleInfo fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();

    String local_status = null;
    String local_name = null;
    int local_index = 0;
    List<String> local_errorlist = null;
    // Only index needs a presence flag because it is a primitive; status and name are later
    // checked by testing for null.
    boolean isPresent$index = false;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_status = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_name = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_index = reader.nextInt();
            isPresent$index = true;
          } else reader.nextNull();
          break;
        }

        // The value, including a JSON null, is handed unchanged to the list adapter. No required
        // check follows, so errorlist may end up null in the result.
        case 3: {
          local_errorlist = listOfStringAdapter.fromJson(reader);
          break;
        }

        case -1: {
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }

    reader.endObject();

    // status, name and index are required. Example: {"name":"a","index":2} leaves status null and
    // throws naming only status; {"status":"ok","name":"a","index":null} throws naming index.
    StringBuilder message = null;
    if (local_status == null) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages);
    }
    if (local_name == null) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_1);
    }
    if (!isPresent$index) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_2);
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    ModuleInfo result = new ModuleInfo(local_status, local_name, local_index, local_errorlist);
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, ModuleInfo value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name(REQUIRED_PROPERTY_messages);
    writer.value(value.getStatus());

    writer.name(REQUIRED_PROPERTY_messages_1);
    writer.value(value.getName());

    writer.name(REQUIRED_PROPERTY_messages_2);
    writer.value(value.getIndex());

    // errorlist is written through the same list adapter that reads it, so the array format
    // matches in both directions.
    writer.name(REQUIRED_PROPERTY_messages_3);
    listOfStringAdapter.toJson(writer, value.getErrorList());
    writer.endObject();
  }
}
