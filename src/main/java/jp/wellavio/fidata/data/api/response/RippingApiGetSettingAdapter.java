/*
 * Converts the ripping settings JSON object, with nine upper-case keys such as RIPPING, AR and
 * FLAC_LEVEL, to a FidataRippingApiGetSetting and back. Every value is read as a string, and every
 * one is required. fromJson fills nine locals while skipping unknown keys. It then names each
 * absent or null value in a single NullPointerException before calling the nine-argument
 * constructor. toJson writes the same nine keys in the same order, so an object that is read and
 * written again keeps its key names.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class RippingApiGetSettingAdapter extends NamedJsonAdapter<FidataRippingApiGetSetting> {
  private static final String REQUIRED_PROPERTY_messages = "RIPPING";
  private static final String REQUIRED_PROPERTY_messages_1 = "AR";
  private static final String REQUIRED_PROPERTY_messages_2 = "RETRY";
  private static final String REQUIRED_PROPERTY_messages_3 = "SPEED";
  private static final String REQUIRED_PROPERTY_messages_4 = "OFFSETS";
  private static final String REQUIRED_PROPERTY_messages_5 = "ENCODE";
  private static final String REQUIRED_PROPERTY_messages_6 = "FLAC_LEVEL";
  private static final String REQUIRED_PROPERTY_messages_7 = "LANG";
  private static final String REQUIRED_PROPERTY_messages_8 = "GNERR";

  /**
   * Key order here decides the selectName index, RIPPING at 0 through GNERR at 8, and must stay
   * aligned with the switch cases in fromJson.
   */
  private static final JsonReader.Options KEYS = JsonReader.Options.of(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2,
    REQUIRED_PROPERTY_messages_3,
    REQUIRED_PROPERTY_messages_4,
    REQUIRED_PROPERTY_messages_5,
    REQUIRED_PROPERTY_messages_6,
    REQUIRED_PROPERTY_messages_7,
    REQUIRED_PROPERTY_messages_8
  );

  public RippingApiGetSettingAdapter() {
    super("KotshiJsonAdapter(FidataRippingApiGetSetting)");
  }

  @Override
  public FidataRippingApiGetSetting fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();

    // All nine are strings with no presence flags; null marks both a missing key and a JSON-null
    // value.
    String local_ripping = null;
    String local_ar = null;
    String local_retry = null;
    String local_speed = null;
    String local_offsets = null;
    String local_encode = null;
    String local_flacLevel = null;
    String local_lang = null;
    String local_gnerr = null;

    while (reader.hasNext()) {
      // Matching is exact and case-sensitive, so a lower-case key such as "ripping" returns -1, is
      // skipped, and later counts as missing.
      switch (reader.selectName(KEYS)) {
        case 0: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_ripping = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_ar = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_retry = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_speed = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 4: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_offsets = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 5: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_encode = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 6: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_flacLevel = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 7: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_lang = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 8: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_gnerr = reader.nextString();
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

    // Missing properties are reported by their property names, not by their JSON keys
    StringBuilder message = null;
    if (local_ripping == null) {
      message = KotshiUtils.appendNullableError(message, "ripping");
    }
    if (local_ar == null) {
      message = KotshiUtils.appendNullableError(message, "ar");
    }
    if (local_retry == null) {
      message = KotshiUtils.appendNullableError(message, "retry");
    }
    if (local_speed == null) {
      message = KotshiUtils.appendNullableError(message, "speed");
    }
    if (local_offsets == null) {
      message = KotshiUtils.appendNullableError(message, "offsets");
    }
    if (local_encode == null) {
      message = KotshiUtils.appendNullableError(message, "encode");
    }
    if (local_flacLevel == null) {
      message = KotshiUtils.appendNullableError(message, "flacLevel");
    }
    if (local_lang == null) {
      message = KotshiUtils.appendNullableError(message, "lang");
    }
    if (local_gnerr == null) {
      message = KotshiUtils.appendNullableError(message, "gnerr");
    }

    // Example: an object holding only RIPPING and AR throws with retry, speed, offsets, encode,
    // flacLevel, lang and gnerr named together in one message.
    if (message != null) throw new NullPointerException(message.toString());

    // The argument order must match the constructor's parameter order exactly: all nine are
    // Strings, so a swap would still compile.
    @SuppressWarnings("unchecked")
    FidataRippingApiGetSetting result = new FidataRippingApiGetSetting(local_ripping, local_ar, local_retry, local_speed, local_offsets, local_encode, local_flacLevel, local_lang, local_gnerr);
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, FidataRippingApiGetSetting value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    // Keys are written under their JSON names, not the property names used in the error message,
    // so the output matches what fromJson expects.
    writer.beginObject();
    writer.name(REQUIRED_PROPERTY_messages);
    writer.value(value.getRipping());

    writer.name(REQUIRED_PROPERTY_messages_1);
    writer.value(value.getAr());

    writer.name(REQUIRED_PROPERTY_messages_2);
    writer.value(value.getRetry());

    writer.name(REQUIRED_PROPERTY_messages_3);
    writer.value(value.getSpeed());

    writer.name(REQUIRED_PROPERTY_messages_4);
    writer.value(value.getOffsets());

    writer.name(REQUIRED_PROPERTY_messages_5);
    writer.value(value.getEncode());

    writer.name(REQUIRED_PROPERTY_messages_6);
    writer.value(value.getFlacLevel());

    writer.name(REQUIRED_PROPERTY_messages_7);
    writer.value(value.getLang());

    writer.name(REQUIRED_PROPERTY_messages_8);
    writer.value(value.getGnerr());
    writer.endObject();
  }
}
