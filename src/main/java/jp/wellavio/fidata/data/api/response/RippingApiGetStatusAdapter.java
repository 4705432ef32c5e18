/*
 * Converts the ripping status JSON object to a FidataRippingApiGetStatus and back. The odd and
 * ripping sub-objects are handled by adapters obtained from the Moshi instance in the constructor.
 * api_version is read and written here as a string. All three values are required; after the whole
 * object is read, each one that is still null is named in a single NullPointerException.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import com.squareup.moshi.Moshi;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class RippingApiGetStatusAdapter extends NamedJsonAdapter<FidataRippingApiGetStatus> {
  private static final String REQUIRED_PROPERTY_messages = "odd";
  private static final String REQUIRED_PROPERTY_messages_1 = "ripping";
  private static final String REQUIRED_PROPERTY_messages_2 = "api_version";

  private static final JsonReader.Options KEYS = JsonReader.Options.of(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2
  );

  /**
   * Both nested adapters are resolved once at construction, so the Moshi instance must be able to
   * supply adapters for these two classes when this adapter is built.
   */
  private final JsonAdapter<FidataRippingApiGetStatusOdd> fidataRippingApiGetStatusOddAdapter;
  private final JsonAdapter<FidataRippingApiGetStatusRipping> rippingStatusAdapter;

  public RippingApiGetStatusAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataRippingApiGetStatus)");
    this.fidataRippingApiGetStatusOddAdapter = moshi.adapter(FidataRippingApiGetStatusOdd.class);
    this.rippingStatusAdapter = moshi.adapter(FidataRippingApiGetStatusRipping.class);
  }

  @Override
  public FidataRippingApiGetStatus fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();

    FidataRippingApiGetStatusOdd local_odd = null;
    FidataRippingApiGetStatusRipping local_ripping = null;
    String local_apiVersion = null;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        // The nested value, JSON null included, is passed to the odd adapter; whatever it returns
        // is checked for null below.
        case 0: {
          local_odd = fidataRippingApiGetStatusOddAdapter.fromJson(reader);
          break;
        }

        case 1: {
          local_ripping = rippingStatusAdapter.fromJson(reader);
          break;
        }

        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_apiVersion = reader.nextString();
          } else reader.nextNull();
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

    StringBuilder message = null;
    if (local_odd == null) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages);
    }
    if (local_ripping == null) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_1);
    }
    // The JSON key is api_version, but the missing-property message uses apiVersion, the property
    // name.
    if (local_apiVersion == null) {
      message = KotshiUtils.appendNullableError(message, "apiVersion");
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    FidataRippingApiGetStatus result = new FidataRippingApiGetStatus(local_odd, local_ripping, local_apiVersion);
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, FidataRippingApiGetStatus value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    // The nested objects are written by the same adapters that read them, so both directions use
    // the same nested format.
    writer.name(REQUIRED_PROPERTY_messages);
    fidataRippingApiGetStatusOddAdapter.toJson(writer, value.getOdd());

    writer.name(REQUIRED_PROPERTY_messages_1);
    rippingStatusAdapter.toJson(writer, value.getRipping());

    writer.name(REQUIRED_PROPERTY_messages_2);
    writer.value(value.getApiVersion());
    writer.endObject();
  }
}
