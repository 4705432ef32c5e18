/*
 * Converts between a JSON object with the keys active, model and medium and a UsbOddInfo. fromJson
 * requires only the int active, which it tracks with a presence bit. model and medium stay null
 * when they are absent or null. toJson writes the three keys in the same order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataDeviceApiUsbInfoOddAdapter extends NamedJsonAdapter<UsbOddInfo> {
  private static final JsonReader.Options options = JsonReader.Options.of("active", "model", "medium");

  public FidataDeviceApiUsbInfoOddAdapter() {
    super("KotshiJsonAdapter(FidataDeviceApiUsbInfoOdd)");
  }

  @Override public UsbOddInfo fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    // Only bit 0x1 is used, for active. medium is a boxed Integer, so null already marks its
    // absence.
    int _mask0 = 0;
    int active = 0;
    String model = null;
    // Boxed so that a missing medium stays distinguishable from 0 without another mask bit.
    Integer medium = null;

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
          if (reader.peek() != JsonReader.Token.NULL) {
            model = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextInt autoboxes into the Integer. A non-int value such as a fraction makes nextInt
            // throw.
            medium = reader.nextInt();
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
    // active is the only required value. For example, {"model":"m"} fails here, while {"active":0}
    // succeeds with a null model and a null medium.
    if ((_mask0 & 0x1) != 0x1) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "active");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    return new UsbOddInfo(
        active,
        model,
        medium
      );
  }

  @Override public void toJson(JsonWriter writer, UsbOddInfo value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("active");
    writer.value(value.getActive());
    writer.name("model");
    writer.value(value.getModel());
    writer.name("medium");
    // A null medium goes through the writer's Number overload, so whether the key appears depends
    // on the writer's null-serialization setting.
    writer.value(value.getMedium());
    writer.endObject();
  }
}
