package jp.wellavio.fidata.data.api.response;

import f.e.a.l_2;
import f.e.a.p_2;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes share status. Both status and fail are required ints.
 */
public final class DeviceInfoShareAdapter extends b<ShareInfo> {
  private static final String REQUIRED_PROPERTY_messages = "status";
  private static final String REQUIRED_PROPERTY_messages_1 = "fail";

  private static final l_2.b KEYS = l_2.b.a(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1
  );

  public DeviceInfoShareAdapter() {
    super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoShare)");
  }

  @Override
  public ShareInfo b(l_2 reader) {
    if (reader.l0() == l_2.c_2.NULL) return reader.i0();

    reader.b();

    int local_status = 0;
    int local_fail = 0;
    // Primitive fields start at 0, so these flags are what separate a real 0 from a missing or
    // null value.
    boolean isPresent$status = false;
    boolean isPresent$fail = false;

    while (reader.z()) {
      switch (reader.p0(KEYS)) {
        case 0: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_status = reader.V();
            isPresent$status = true;
          } else reader.i0();
          break;
        }

        case 1: {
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
      message = a.a(message, REQUIRED_PROPERTY_messages_1);
    }

    // If both fields are missing, both names have already been passed to a.a before this throw.
    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    ShareInfo result = new ShareInfo(local_status, local_fail);
    return result;
  }

  @Override
  public void i(p_2 writer, ShareInfo value) {
    if (value == null) {
      writer.H();
      return;
    }

    writer.b();
    writer.B(REQUIRED_PROPERTY_messages);
    writer.m0(value.getStatus());

    writer.B(REQUIRED_PROPERTY_messages_1);
    writer.m0(value.getFail());
    writer.r();
  }
}
