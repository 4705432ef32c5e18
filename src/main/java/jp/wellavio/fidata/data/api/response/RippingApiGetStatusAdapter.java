package jp.wellavio.fidata.data.api.response;

import f.e.a.h_2;
import f.e.a.l_2;
import f.e.a.p_2;
import f.e.a.s;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes ripping status. odd, ripping and api_version are all required.
 */
public final class RippingApiGetStatusAdapter extends b<FidataRippingApiGetStatus> {
  private static final String REQUIRED_PROPERTY_messages = "odd";
  private static final String REQUIRED_PROPERTY_messages_1 = "ripping";
  private static final String REQUIRED_PROPERTY_messages_2 = "api_version";

  private static final l_2.b KEYS = l_2.b.a(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2
  );

  private final h_2<FidataRippingApiGetStatusOdd> fidataRippingApiGetStatusOddAdapter;
  private final h_2<RippingStatus> rippingStatusAdapter;

  public RippingApiGetStatusAdapter(s moshi) {
    super("KotshiJsonAdapter(FidataRippingApiGetStatus)");
    // The nested adapters are obtained once in the constructor and held in final fields for every
    // read and write.
    this.fidataRippingApiGetStatusOddAdapter = moshi.a(FidataRippingApiGetStatusOdd.class);
    this.rippingStatusAdapter = moshi.a(RippingStatus.class);
  }

  @Override
  public FidataRippingApiGetStatus b(l_2 reader) {
    if (reader.l0() == l_2.c_2.NULL) return reader.i0();

    reader.b();

    FidataRippingApiGetStatusOdd local_odd = null;
    RippingStatus local_ripping = null;
    String local_apiVersion = null;

    while (reader.z()) {
      switch (reader.p0(KEYS)) {
        case 0: {
          // The nested adapter's result is stored as it is. A null result fails the odd check
          // after the loop.
          local_odd = fidataRippingApiGetStatusOddAdapter.b(reader);
          break;
        }

        case 1: {
          local_ripping = rippingStatusAdapter.b(reader);
          break;
        }

        case 2: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_apiVersion = reader.j0();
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
    if (local_odd == null) {
      message = a.a(message, REQUIRED_PROPERTY_messages);
    }
    if (local_ripping == null) {
      message = a.a(message, REQUIRED_PROPERTY_messages_1);
    }
    if (local_apiVersion == null) {
      // This reports the property name apiVersion rather than the key api_version.
      message = a.a(message, "apiVersion");
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    FidataRippingApiGetStatus result = new FidataRippingApiGetStatus(local_odd, local_ripping, local_apiVersion);
    return result;
  }

  @Override
  public void i(p_2 writer, FidataRippingApiGetStatus value) {
    if (value == null) {
      writer.H();
      return;
    }

    writer.b();
    writer.B(REQUIRED_PROPERTY_messages);
    fidataRippingApiGetStatusOddAdapter.i(writer, value.getOdd());

    writer.B(REQUIRED_PROPERTY_messages_1);
    rippingStatusAdapter.i(writer, value.getRipping());

    writer.B(REQUIRED_PROPERTY_messages_2);
    writer.o0(value.getApiVersion());
    writer.r();
  }
}
