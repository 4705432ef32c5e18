package jp.wellavio.fidata.data.api.response;

import f.e.a.l_2;
import f.e.a.p_2;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes one network entry. All four fields are required: name, ip and mac as strings,
 * and fail as an int.
 */
public final class DeviceInfoNetworkAdapter extends b<NetworkInfo> {

    private static final String REQUIRED_PROPERTY_messages = "name";

    private static final String REQUIRED_PROPERTY_messages_1 = "ip";

    private static final String REQUIRED_PROPERTY_messages_2 = "mac";

    private static final String REQUIRED_PROPERTY_messages_3 = "fail";

    private static final l_2.b KEYS = l_2.b.a(
            REQUIRED_PROPERTY_messages,
            REQUIRED_PROPERTY_messages_1,
            REQUIRED_PROPERTY_messages_2,
            REQUIRED_PROPERTY_messages_3
    );

    public DeviceInfoNetworkAdapter() {
        super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoNetwork)");
    }

    @Override
    public NetworkInfo b(l_2 reader) {
        if (reader.l0() == l_2.c_2.NULL) return reader.i0();

        reader.b();

        // The strings start as null so the checks after the loop catch keys that never appeared or
        // only held null.
        String local_name = null;
        String local_ip = null;
        String local_mac = null;
        int local_fail = 0;
        // fail is a primitive, so its presence is tracked separately. An explicit null leaves this
        // flag false.
        boolean isPresent$fail = false;

        while (reader.z()) {
            // Case numbers follow the order of names in KEYS.
            switch (reader.p0(KEYS)) {
                case 0:
                    if (reader.l0() != l_2.c_2.NULL) {
                        local_name = reader.j0();
                    } else reader.i0();
                    break;
                case 1:
                    if (reader.l0() != l_2.c_2.NULL) {
                        local_ip = reader.j0();
                    } else reader.i0();
                    break;
                case 2:
                    if (reader.l0() != l_2.c_2.NULL) {
                        local_mac = reader.j0();
                    } else reader.i0();
                    break;
                case 3:
                    if (reader.l0() != l_2.c_2.NULL) {
                        local_fail = reader.V();
                        isPresent$fail = true;
                    } else reader.i0();
                    break;
                case -1:
                    // Nonexistent property
                    reader.h0();
                    reader.t0();
                    break;
            }
        }

        reader.r();

        StringBuilder message1 = null;
        if (local_name == null) {
            message1 = a.a(message1, REQUIRED_PROPERTY_messages);
        }
        if (local_ip == null) {
            message1 = a.a(message1, REQUIRED_PROPERTY_messages_1);
        }
        if (local_mac == null) {
            message1 = a.a(message1, REQUIRED_PROPERTY_messages_2);
        }
        if (!isPresent$fail) {
            message1 = a.a(message1, REQUIRED_PROPERTY_messages_3);
        }

        // The throw comes only after all four checks, so each missing field has been passed to
        // a.a.
        if (message1 != null) throw new NullPointerException(message1.toString());

        @SuppressWarnings("unchecked") NetworkInfo result = new NetworkInfo(
                local_name,
                local_ip,
                local_mac,
                local_fail
        );
        return result;
    }

    @Override
    public void i(p_2 writer, NetworkInfo value) {
        if (value == null) {
            writer.H();
            return;
        }
        // Keys are written in the same order as KEYS and the read cases.
        writer.b();
        writer.B(REQUIRED_PROPERTY_messages);
        writer.o0(value.getName());
        writer.B(REQUIRED_PROPERTY_messages_1);
        writer.o0(value.getIp());
        writer.B(REQUIRED_PROPERTY_messages_2);
        writer.o0(value.getMac());
        writer.B(REQUIRED_PROPERTY_messages_3);
        writer.m0(value.getFail());
        writer.r();
    }
}
