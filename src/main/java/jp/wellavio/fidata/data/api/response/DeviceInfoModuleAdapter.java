package jp.wellavio.fidata.data.api.response;

import f.e.a.h_2;
import f.e.a.l_2;
import f.e.a.p_2;
import f.e.a.s;
import f.e.a.v;
import java.util.List;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes one module entry. status, name and index are required, and errorlist is
 * optional.
 */
public final class DeviceInfoModuleAdapter extends b<ModuleInfo> {
  private static final String REQUIRED_PROPERTY_messages = "status";
  private static final String REQUIRED_PROPERTY_messages_1 = "name";
  private static final String REQUIRED_PROPERTY_messages_2 = "index";
  private static final String REQUIRED_PROPERTY_messages_3 = "errorlist";

  private static final l_2.b KEYS = l_2.b.a(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2,
    REQUIRED_PROPERTY_messages_3
  );

  private final h_2<List<String>> listOfStringAdapter;

  public DeviceInfoModuleAdapter(s moshi) {
    super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoModule)");
    this.listOfStringAdapter = moshi.b(v.q(List.class, String.class));
  }

  @Override
  public ModuleInfo b(l_2 reader) {
    if (reader.l0() == l_2.c_2.NULL) return reader.i0();

    reader.b();

    String local_status = null;
    String local_name = null;
    int local_index = 0;
    List<String> local_errorlist = null;
    // index is a primitive, so without this flag a missing index could not be told from 0.
    boolean isPresent$index = false;

    while (reader.z()) {
      switch (reader.p0(KEYS)) {
        case 0: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_status = reader.j0();
          } else reader.i0();
          break;
        }

        case 1: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_name = reader.j0();
          } else reader.i0();
          break;
        }

        case 2: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_index = reader.V();
            isPresent$index = true;
          } else reader.i0();
          break;
        }

        case 3: {
          // errorlist is not checked after the loop, so an absent or null list stays null in
          // ModuleInfo.
          local_errorlist = listOfStringAdapter.b(reader);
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
    // All three checks run before the throw, so every missing name reaches a.a, not just the
    // first.
    if (local_status == null) {
      message = a.a(message, REQUIRED_PROPERTY_messages);
    }
    if (local_name == null) {
      message = a.a(message, REQUIRED_PROPERTY_messages_1);
    }
    if (!isPresent$index) {
      message = a.a(message, REQUIRED_PROPERTY_messages_2);
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    ModuleInfo result = new ModuleInfo(local_status, local_name, local_index, local_errorlist);
    return result;
  }

  @Override
  public void i(p_2 writer, ModuleInfo value) {
    if (value == null) {
      writer.H();
      return;
    }

    writer.b();
    writer.B(REQUIRED_PROPERTY_messages);
    writer.o0(value.getStatus());

    writer.B(REQUIRED_PROPERTY_messages_1);
    writer.o0(value.getName());

    writer.B(REQUIRED_PROPERTY_messages_2);
    writer.m0(value.getIndex());

    writer.B(REQUIRED_PROPERTY_messages_3);
    listOfStringAdapter.i(writer, value.getErrorlist());
    writer.r();
  }
}
