/*
 * Converts a LAN port JSON object with the keys status, speed and fail to a LanPortInfo and back.
 * fromJson reads the keys in any order into locals and skips unknown keys. It then throws one
 * NullPointerException naming every missing required value before it builds the object. toJson
 * writes all three keys in a fixed order. KEYS and the name constants serve both directions, so
 * renaming a key in one constant changes reading and writing together.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class DeviceInfoLanportAdapter extends NamedJsonAdapter<LanPortInfo> {
  private static final String REQUIRED_PROPERTY_messages = "status";
  private static final String REQUIRED_PROPERTY_messages_1 = "speed";
  private static final String REQUIRED_PROPERTY_messages_2 = "fail";

  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * case numbers in fromJson: status is 0, speed is 1 and fail is 2.
   */
  private static final JsonReader.Options KEYS = JsonReader.Options.of(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2
  );

  public DeviceInfoLanportAdapter() {
    super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoLanport)");
  }

  @Override
  public LanPortInfo fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();

    // status and fail are ints, so a separate flag records whether a non-null number was actually
    // read; the 0 default alone could not tell an absent key from a real 0.
    int local_fail = 0;
    String local_speed = null;
    int local_status = 0;
    boolean isPresent$status = false;
    boolean isPresent$fail = false;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_status = reader.nextInt();
            isPresent$status = true;
          } else reader.nextNull();
          break;
        }

        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_speed = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_fail = reader.nextInt();
            isPresent$fail = true;
          } else reader.nextNull();
          break;
        }

        // selectName does not consume an unknown name, so both the name and its value are skipped
        // here to keep the reader positioned on the next property.
        case -1: {
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }

    reader.endObject();

    // speed is not checked, so an absent or null speed gives a LanPortInfo with a null speed.
    // Example: {"status":1,"fail":null} leaves isPresent$fail false and throws naming only fail.
    StringBuilder message = null;
    if (!isPresent$status) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages);
    }
    if (!isPresent$fail) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_2);
    }

    if (message != null) throw new NullPointerException(message.toString());
    @SuppressWarnings("unchecked")
    LanPortInfo result = new LanPortInfo(local_status, local_speed, local_fail);
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, LanPortInfo value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();

    writer.name(REQUIRED_PROPERTY_messages);
    writer.value(value.getStatus());
    writer.name(REQUIRED_PROPERTY_messages_1);
    writer.value(value.getSpeed());
    writer.name(REQUIRED_PROPERTY_messages_2);
    writer.value(value.getFailCount());
    writer.endObject();
  }
}
