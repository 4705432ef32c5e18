package jp.wellavio.fidata.data.api.response;

import f.e.a.l_2;
import f.e.a.p_2;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes locale info: a required string locale and a required int error.
 */
public final class LocaleInfoAdapter extends b<LocaleInfo> {

    private static final String REQUIRED_PROPERTY_messages = "locale";

    private static final String REQUIRED_PROPERTY_messages_1 = "error";

    private static final l_2.b KEYS = l_2.b.a(
            REQUIRED_PROPERTY_messages,
            REQUIRED_PROPERTY_messages_1
    );

    @SuppressWarnings("unused")
    public LocaleInfoAdapter() {
        super("KotshiJsonAdapter(FidataDeviceApiLocaleInfo)");
    }

    @Override
    public LocaleInfo b(l_2 reader) {
        if (reader.l0() == l_2.c_2.NULL) return reader.i0();

        reader.b();

        String local_locale = null;
        int local_error = 0;
        // error is a primitive, so this flag separates an absent or null error from a real 0.
        boolean isPresent$error = false;

        while (reader.z()) {
            switch (reader.p0(KEYS)) {
                case 0:
                    if (reader.l0() != l_2.c_2.NULL) {
                        local_locale = reader.j0();
                    } else reader.i0();
                    break;
                case 1:
                    if (reader.l0() != l_2.c_2.NULL) {
                        // A later null for error does not clear a value read earlier, because the
                        // else branch only calls i0().
                        local_error = reader.V();
                        isPresent$error = true;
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

        StringBuilder message = null;
        if (local_locale == null) {
            message = a.a(message, REQUIRED_PROPERTY_messages);
        }
        if (!isPresent$error) {
            message = a.a(message, REQUIRED_PROPERTY_messages_1);
        }

        // Missing fields surface as an unchecked NullPointerException rather than a checked
        // exception.
        if (message != null) throw new NullPointerException(message.toString());

        @SuppressWarnings("unchecked") LocaleInfo result = new LocaleInfo(
                local_locale,
                local_error
        );
        return result;
    }

    @Override
    public void i(p_2 writer, LocaleInfo value) {
        if (value == null) {
            writer.H();
            return;
        }
        writer.b();
        writer.B(REQUIRED_PROPERTY_messages);
        writer.o0(value.getLocale());
        writer.B(REQUIRED_PROPERTY_messages_1);
        writer.m0(value.getError());
        writer.r();
    }
}
