/*
 * Converts between a JSON object describing a disk, with the keys active, model, all, used and
 * free, and a FidataDeviceApiUsbInfoStorageDisk. fromJson reads active as an int and the other
 * four values as strings. A bit mask records whether active appeared, and active is the only value
 * the method requires. The strings stay null when they are absent or null. toJson writes all five
 * keys in the same order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataDeviceApiUsbInfoStorageDiskAdapter extends NamedJsonAdapter<FidataDeviceApiUsbInfoStorageDisk> {
  /**
   * The index order gives the case numbers: active is 0, model 1, all 2, used 3 and free 4.
   */
  private static final JsonReader.Options options = JsonReader.Options.of("active", "model", "all", "used", "free");

  public FidataDeviceApiUsbInfoStorageDiskAdapter() {
    super("KotshiJsonAdapter(FidataDeviceApiUsbInfoStorageDisk)");
  }

  @Override public FidataDeviceApiUsbInfoStorageDisk fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    // Bit 0x1 records that active was read. No other bit is needed because the remaining fields
    // are nullable strings.
    int _mask0 = 0;
    int active = 0;
    String model = null;
    String all = null;
    String used = null;
    String free = null;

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
            // all, used and free are read with nextString, so the JSON must carry them as strings.
            // A string reader in Moshi also accepts a bare number and returns its text.
            all = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 3:
          if (reader.peek() != JsonReader.Token.NULL) {
            used = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 4:
          if (reader.peek() != JsonReader.Token.NULL) {
            free = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        // Skipping the name and then its value keeps the reader on the next name, even for unknown
        // keys whose values are objects or arrays.
        case -1:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    StringBuilder _missingProperties = null;
    // Worked case: {"model":"d","all":"100"} never sets bit 0x1, so 0 & 0x1 is 0 and the method
    // throws naming active, even though two strings were read.
    if ((_mask0 & 0x1) != 0x1) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "active");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    // The arguments follow the constructor order: active, model, all, used, free.
    return new FidataDeviceApiUsbInfoStorageDisk(
        active,
        model,
        all,
        used,
        free
      );
  }

  @Override public void toJson(JsonWriter writer, FidataDeviceApiUsbInfoStorageDisk value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("active");
    writer.value(value.getActive());
    writer.name("model");
    writer.value(value.getModel());
    // Each string getter is written with value(String), so a null size string follows the writer's
    // null-serialization setting.
    writer.name("all");
    writer.value(value.getAll());
    writer.name("used");
    writer.value(value.getUsed());
    writer.name("free");
    writer.value(value.getFree());
    writer.endObject();
  }
}
