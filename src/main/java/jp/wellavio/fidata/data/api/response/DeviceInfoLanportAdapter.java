package jp.wellavio.fidata.data.api.response;

import f.e.a.l_2;
import f.e.a.p_2;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes one LAN port entry. status and fail are required ints, while speed is optional
 * and stays null when it is absent.
 */
public final class DeviceInfoLanportAdapter extends b<LanPortInfo> {
  private static final String REQUIRED_PROPERTY_messages = "status";
  private static final String REQUIRED_PROPERTY_messages_1 = "speed";
  private static final String REQUIRED_PROPERTY_messages_2 = "fail";

  private static final l_2.b KEYS = l_2.b.a(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2
  );

  public DeviceInfoLanportAdapter() {
    super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoLanport)");
  }

  @Override
  public LanPortInfo b(l_2 reader) {
    // When l0() reports NULL, this returns before the required-field checks, so a null for the
    // whole object is not rejected.
    if (reader.l0() == l_2.c_2.NULL) return reader.i0();

    reader.b();

    int local_fail = 0;
    String local_speed = null;
    int local_status = 0;
    boolean isPresent$status = false;
    boolean isPresent$fail = false;

    while (reader.z()) {
      // Case numbers match each name's position in KEYS, so reorder one only together with the
      // other.
      switch (reader.p0(KEYS)) {
        case 0: {
          // A null status leaves isPresent$status false and fails like a missing key. If the key
          // repeats, the last non-null value wins.
          if (reader.l0() != l_2.c_2.NULL) {
            local_status = reader.V();
            isPresent$status = true;
          } else reader.i0();
          break;
        }

        case 1: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_speed = reader.j0();
          } else reader.i0();
          break;
        }

        case 2: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_fail = reader.V();
            isPresent$fail = true;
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

    StringBuilder message = null;
    if (!isPresent$status) {
      message = a.a(message, REQUIRED_PROPERTY_messages);
    }
    if (!isPresent$fail) {
      message = a.a(message, REQUIRED_PROPERTY_messages_2);
    }

    // Missing required fields surface as an unchecked NullPointerException.
    if (message != null) throw new NullPointerException(message.toString());
    @SuppressWarnings("unchecked")
    LanPortInfo result = new LanPortInfo(local_status, local_speed, local_fail);
    return result;
  }

  @Override
  public void i(p_2 writer, LanPortInfo value) {
    if (value == null) {
      writer.H();
      return;
    }
    writer.b();

    writer.B(REQUIRED_PROPERTY_messages);
    writer.m0(value.getStatus());
    writer.B(REQUIRED_PROPERTY_messages_1);
    writer.o0(value.getSpeed());
    writer.B(REQUIRED_PROPERTY_messages_2);
    writer.m0(value.getFailCount());
    writer.r();
  }
}
