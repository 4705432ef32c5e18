/*
 * Converts between a JSON object with the keys active, model and fail and a UsbDacInfo. fromJson
 * reads the two int values under a presence bit mask and the model string with no check. It throws
 * if either int is absent or null. toJson writes the JSON key fail from getFailCount, so the
 * property name and the key differ.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataDeviceApiUsbInfoDacAdapter extends NamedJsonAdapter<UsbDacInfo> {
  /**
   * Case 2 is the JSON key fail, which fills the local failCount.
   */
  private static final JsonReader.Options options = JsonReader.Options.of("active", "model", "fail");

  public FidataDeviceApiUsbInfoDacAdapter() {
    super("KotshiJsonAdapter(FidataDeviceApiUsbInfoDac)");
  }

  @Override public UsbDacInfo fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    // Bit 0x1 marks active as read and bit 0x2 marks fail. Both ints start at 0, so only the mask
    // can show presence.
    int _mask0 = 0;
    int active = 0;
    String model = null;
    int failCount = 0;

    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0:
          if (reader.peek() != JsonReader.Token.NULL) {
            active = reader.nextInt();
            _mask0 |= 0x1;
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 1:
          // model is optional: an absent key or a null leaves it null and no check below rejects
          // it.
          if (reader.peek() != JsonReader.Token.NULL) {
            model = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            failCount = reader.nextInt();
            // Without this bit, a missing fail key would silently produce failCount 0.
            _mask0 |= 0x2;
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case -1:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    StringBuilder _missingProperties = null;
    // Worked case: {"active":1,"model":"x"} leaves _mask0 at 0x1. The check for 0x2 fails, so the
    // message names fail.
    if ((_mask0 & 0x1) != 0x1) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "active");
    }
    if ((_mask0 & 0x2) != 0x2) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "fail");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    // failCount takes the third argument position, matching the fail key read above.
    return new UsbDacInfo(
        active,
        model,
        failCount
      );
  }

  @Override public void toJson(JsonWriter writer, UsbDacInfo value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("active");
    writer.value(value.getActive());
    writer.name("model");
    writer.value(value.getModel());
    // The key written here must stay fail so that fromJson on the same JSON maps it back to
    // failCount.
    writer.name("fail");
    writer.value(value.getFailCount());
    writer.endObject();
  }
}
