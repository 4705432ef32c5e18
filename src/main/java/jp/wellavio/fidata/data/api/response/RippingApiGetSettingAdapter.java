package jp.wellavio.fidata.data.api.response;

import f.e.a.l_2;
import f.e.a.p_2;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes ripping settings. All nine fields are required strings, and a null value for
 * any key counts as missing.
 */
public final class RippingApiGetSettingAdapter extends b<FidataRippingApiGetSetting> {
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
   * The order of names here fixes case numbers 0 to 8 in b. For example, FLAC_LEVEL is case 6.
   */
  private static final l_2.b KEYS = l_2.b.a(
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
  public FidataRippingApiGetSetting b(l_2 reader) {
    if (reader.l0() == l_2.c_2.NULL) return reader.i0();

    reader.b();

    String local_ripping = null;
    String local_ar = null;
    String local_retry = null;
    String local_speed = null;
    String local_offsets = null;
    String local_encode = null;
    // FLAC_LEVEL is held as a string, not a number, so any text value is accepted here.
    String local_flacLevel = null;
    String local_lang = null;
    String local_gnerr = null;

    // A repeated key overwrites the earlier value only when the new value is non-null.
    while (reader.z()) {
      switch (reader.p0(KEYS)) {
        case 0: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_ripping = reader.j0();
          } else reader.i0();
          break;
        }

        case 1: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_ar = reader.j0();
          } else reader.i0();
          break;
        }

        case 2: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_retry = reader.j0();
          } else reader.i0();
          break;
        }

        case 3: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_speed = reader.j0();
          } else reader.i0();
          break;
        }

        case 4: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_offsets = reader.j0();
          } else reader.i0();
          break;
        }

        case 5: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_encode = reader.j0();
          } else reader.i0();
          break;
        }

        case 6: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_flacLevel = reader.j0();
          } else reader.i0();
          break;
        }

        case 7: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_lang = reader.j0();
          } else reader.i0();
          break;
        }

        case 8: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_gnerr = reader.j0();
          } else reader.i0();
          break;
        }

        case -1: {
          reader.h0();
          reader.t0();
          break;
        }
      }
    }

    reader.r();

    // Missing properties are reported by their property names, not by their JSON keys
    StringBuilder message = null;
    if (local_ripping == null) {
      message = a.a(message, "ripping");
    }
    if (local_ar == null) {
      message = a.a(message, "ar");
    }
    if (local_retry == null) {
      message = a.a(message, "retry");
    }
    if (local_speed == null) {
      message = a.a(message, "speed");
    }
    if (local_offsets == null) {
      message = a.a(message, "offsets");
    }
    if (local_encode == null) {
      message = a.a(message, "encode");
    }
    if (local_flacLevel == null) {
      message = a.a(message, "flacLevel");
    }
    if (local_lang == null) {
      message = a.a(message, "lang");
    }
    if (local_gnerr == null) {
      message = a.a(message, "gnerr");
    }

    // This runs only after all nine checks, so a response missing several settings names each of
    // them.
    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    FidataRippingApiGetSetting result = new FidataRippingApiGetSetting(local_ripping, local_ar, local_retry, local_speed, local_offsets, local_encode, local_flacLevel, local_lang, local_gnerr);
    return result;
  }

  @Override
  public void i(p_2 writer, FidataRippingApiGetSetting value) {
    if (value == null) {
      writer.H();
      return;
    }

    writer.b();
    // Each setting is written under its upper-case key, the same key b reads, so the output reads
    // back into the same fields.
    writer.B(REQUIRED_PROPERTY_messages);
    writer.o0(value.getRipping());

    writer.B(REQUIRED_PROPERTY_messages_1);
    writer.o0(value.getAr());

    writer.B(REQUIRED_PROPERTY_messages_2);
    writer.o0(value.getRetry());

    writer.B(REQUIRED_PROPERTY_messages_3);
    writer.o0(value.getSpeed());

    writer.B(REQUIRED_PROPERTY_messages_4);
    writer.o0(value.getOffsets());

    writer.B(REQUIRED_PROPERTY_messages_5);
    writer.o0(value.getEncode());

    writer.B(REQUIRED_PROPERTY_messages_6);
    writer.o0(value.getFlacLevel());

    writer.B(REQUIRED_PROPERTY_messages_7);
    writer.o0(value.getLang());

    writer.B(REQUIRED_PROPERTY_messages_8);
    writer.o0(value.getGnerr());
    writer.r();
  }
}
