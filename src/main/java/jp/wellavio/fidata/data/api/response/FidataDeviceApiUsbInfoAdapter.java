/*
 * Converts between a JSON object with the keys storage, dac and error and a UsbInfo. fromJson
 * passes the storage and dac values to nested adapters taken from the Moshi instance and reads
 * error as an int. Only error is required, and a bit mask records whether it was present. toJson
 * writes the three keys in the same order, again through the nested adapters for the two objects.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataDeviceApiUsbInfoAdapter extends NamedJsonAdapter<UsbInfo> {
  private static final JsonReader.Options options = JsonReader.Options.of("storage", "dac", "error");
  /**
   * Looked up once in the constructor and shared by fromJson and toJson, so both directions use
   * the same registered conversion for storage.
   */
  private final JsonAdapter<FidataDeviceApiUsbInfoStorage> storageAdapter;
  private final JsonAdapter<UsbDacInfo> dacAdapter;

  public FidataDeviceApiUsbInfoAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataDeviceApiUsbInfo)");
    storageAdapter = moshi.adapter(FidataDeviceApiUsbInfoStorage.class);
    dacAdapter = moshi.adapter(UsbDacInfo.class);
  }

  @Override public UsbInfo fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    int _mask0 = 0;
    FidataDeviceApiUsbInfoStorage storage = null;
    UsbDacInfo dac = null;
    int error = 0;

    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0:
          // The nested adapter consumes the whole storage value. Storage is never checked
          // afterwards, so an absent key reaches the constructor as null.
          storage = storageAdapter.fromJson(reader);
          continue;
        case 1:
          dac = dacAdapter.fromJson(reader);
          continue;
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            error = reader.nextInt();
            // Bit 0x1 is the only presence flag, because error is the only primitive and the only
            // required value here.
            _mask0 |= 0x1;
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
    // A JSON object without an error key, or with "error":null, fails here even when storage and
    // dac were read successfully.
    if ((_mask0 & 0x1) != 0x1) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "error");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    // The arguments follow the constructor's order: storage, dac, error.
    return new UsbInfo(
        storage,
        dac,
        error
      );
  }

  @Override public void toJson(JsonWriter writer, UsbInfo value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("storage");
    // The value from getStorage goes straight to the nested adapter, which decides how a null is
    // written.
    storageAdapter.toJson(writer, value.getStorage());
    writer.name("dac");
    dacAdapter.toJson(writer, value.getDac());
    writer.name("error");
    writer.value(value.getError());
    writer.endObject();
  }
}
