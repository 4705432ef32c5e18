/*
 * Converts between a JSON object with the two int keys active and taskId and a
 * FidataRippingApiGetStatusRipping. fromJson sets one mask bit for each int it reads and throws if
 * either is absent or null. toJson writes both keys in the same order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataRippingApiGetStatusRippingAdapter extends NamedJsonAdapter<FidataRippingApiGetStatusRipping> {
  private static final JsonReader.Options options = JsonReader.Options.of("active", "taskId");

  public FidataRippingApiGetStatusRippingAdapter() {
    super("KotshiJsonAdapter(FidataRippingApiGetStatusRipping)");
  }

  @Override public FidataRippingApiGetStatusRipping fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    // Bit 0x1 stands for active and bit 0x2 for taskId. Both locals start at 0, so the mask alone
    // shows presence.
    int _mask0 = 0;
    int active = 0;
    int taskId = 0;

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
            // nextInt throws if taskId is not an int, for example 1.5 or a number beyond int
            // range.
            taskId = reader.nextInt();
            _mask0 |= 0x2;
            continue;
          } else {
            // A null is consumed without setting bit 0x2, so "taskId":null is treated as missing.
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
    // Worked case: {"taskId":7} gives _mask0 0x2. Then 0x2 & 0x1 is 0, so active is named, while
    // the taskId check passes.
    if ((_mask0 & 0x1) != 0x1) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "active");
    }
    if ((_mask0 & 0x2) != 0x2) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "taskId");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    // Both values are known to have been read at this point, so neither is a default 0.
    return new FidataRippingApiGetStatusRipping(
        active,
        taskId
      );
  }

  @Override public void toJson(JsonWriter writer, FidataRippingApiGetStatusRipping value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("active");
    writer.value(value.getActive());
    writer.name("taskId");
    writer.value(value.getTaskId());
    writer.endObject();
  }
}
