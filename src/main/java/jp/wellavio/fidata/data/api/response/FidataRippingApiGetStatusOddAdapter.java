/*
 * Converts between a JSON object with the keys active, medium, model and AccurateRip and a
 * FidataRippingApiGetStatusOdd. fromJson reads active under a presence bit and medium as an
 * optional boxed Integer. It reads model and AccurateRip as strings that must be present and
 * non-null. toJson writes the four keys in the same order, including the capitalised AccurateRip
 * key.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataRippingApiGetStatusOddAdapter extends NamedJsonAdapter<FidataRippingApiGetStatusOdd> {
  /**
   * The JSON key is AccurateRip with a capital A, and a key spelled differently falls into the
   * skip case. The index order sets the cases: active 0, medium 1, model 2, AccurateRip 3.
   */
  private static final JsonReader.Options options = JsonReader.Options.of("active", "medium", "model", "AccurateRip");

  public FidataRippingApiGetStatusOddAdapter() {
    super("KotshiJsonAdapter(FidataRippingApiGetStatusOdd)");
  }

  @Override public FidataRippingApiGetStatusOdd fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    // Bit 0x1 marks active as read. medium needs no bit because null already marks it as absent.
    int _mask0 = 0;
    int active = 0;
    Integer medium = null;
    String model = null;
    String accurateRip = null;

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
            // medium is optional, so a missing or null medium reaches the constructor as null.
            medium = reader.nextInt();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            model = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 3:
          if (reader.peek() != JsonReader.Token.NULL) {
            // The value read under the AccurateRip key is stored in the local accurateRip.
            accurateRip = reader.nextString();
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
    // Three values are required: active, model and AccurateRip. Worked case:
    // {"active":1,"model":"m"} passes the first two checks, but accurateRip is null, so the
    // message names accurateRip, the property name rather than the JSON key.
    if ((_mask0 & 0x1) != 0x1) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "active");
    }
    if (model == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "model");
    }
    if (accurateRip == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "accurateRip");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    // The arguments follow the constructor order: active, medium, model, accurateRip. Medium comes
    // second here, as it does in the options list.
    return new FidataRippingApiGetStatusOdd(
        active,
        medium,
        model,
        accurateRip
      );
  }

  @Override public void toJson(JsonWriter writer, FidataRippingApiGetStatusOdd value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("active");
    writer.value(value.getActive());
    writer.name("medium");
    writer.value(value.getMedium());
    writer.name("model");
    writer.value(value.getModel());
    // Writing AccurateRip with the same capitalisation lets fromJson read this output back.
    writer.name("AccurateRip");
    writer.value(value.getAccurateRip());
    writer.endObject();
  }
}
