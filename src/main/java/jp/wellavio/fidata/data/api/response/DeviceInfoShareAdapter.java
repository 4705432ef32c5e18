/*
 * Reads and writes a two-field JSON object, with integer status and fail, as a ShareInfo. Both
 * values are primitives, so fromJson tracks each with a presence flag. It throws a
 * NullPointerException naming every value that was absent or null. toJson writes both keys back.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class DeviceInfoShareAdapter extends NamedJsonAdapter<ShareInfo> {
  private static final String REQUIRED_PROPERTY_messages = "status";
  private static final String REQUIRED_PROPERTY_messages_1 = "fail";

  private static final JsonReader.Options KEYS = JsonReader.Options.of(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1
  );

  public DeviceInfoShareAdapter() {
    super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoShare)");
  }

  @Override
  public ShareInfo fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();

    int local_status = 0;
    int local_fail = 0;
    // A JSON null for either key is consumed but leaves its flag false, so it counts as missing
    // just like an absent key.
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
            local_fail = reader.nextInt();
            isPresent$fail = true;
          } else reader.nextNull();
          break;
        }

        // Keys other than status and fail are skipped together with their values, whatever their
        // type.
        case -1: {
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }

    reader.endObject();

    // Example: {"status":3} passes the status check and fails the fail check, so the message names
    // only fail; {} names both.
    StringBuilder message = null;
    if (!isPresent$status) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages);
    }
    if (!isPresent$fail) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_1);
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    ShareInfo result = new ShareInfo(local_status, local_fail);
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, ShareInfo value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name(REQUIRED_PROPERTY_messages);
    writer.value(value.getStatus());

    writer.name(REQUIRED_PROPERTY_messages_1);
    writer.value(value.getFailCount());
    writer.endObject();
  }
}
