package app.json.adapter;

import f.e.a.l_2;
import f.e.a.p_2;

/**
 * All five properties are required. Four of them are primitives, so whether each was present is
 * tracked apart from its value.
 */
public final class SmartPlaylistSearchConditionAdapter extends o.a.a.b<SmartPlaylistSearchConditionEntity> {
    private static final l_2.b OPTIONS = l_2.b.a("isEnabled", "property", "keyword", "startOfAgeMillis", "predicate");

    public SmartPlaylistSearchConditionAdapter() {
        super("KotshiJsonAdapter(SmartPlaylistSearchConditionEntity)");
    }

    @Override
    public SmartPlaylistSearchConditionEntity b(l_2 reader) {
        if (reader.l0() == l_2.c_2.NULL) {
            return reader.i0();
        }
        reader.b();
        // The *Set flags exist because false, 0 and 0L are valid inputs. Without them, a missing
        // key could not be told apart from a zero.
        boolean isEnabledSet;
        boolean isEnabled = false;
        isEnabledSet = false;
        boolean propertySet;
        int property = 0;
        propertySet = false;
        String keyword = null;
        boolean startOfAgeMillisSet;
        long startOfAgeMillis = 0;
        startOfAgeMillisSet = false;
        boolean predicateSet;
        int predicate = 0;
        predicateSet = false;
        // A later null for a repeated key resets neither the earlier value nor its flag.
        while (reader.z()) {
            switch (reader.p0(OPTIONS)) {
                case 0:
                    // A JSON null leaves the flag unset, so a null for a primitive counts as
                    // missing, the same as an absent key.
                    if (reader.l0() != l_2.c_2.NULL) {
                        isEnabled = reader.H();
                        isEnabledSet = true;
                    } else {
                        reader.i0();
                    }
                    break;
                case 1:
                    if (reader.l0() != l_2.c_2.NULL) {
                        property = reader.V();
                        propertySet = true;
                    } else {
                        reader.i0();
                    }
                    break;
                case 2:
                    // keyword has no flag because null itself marks it absent.
                    if (reader.l0() != l_2.c_2.NULL) {
                        keyword = reader.j0();
                    } else {
                        reader.i0();
                    }
                    break;
                case 3:
                    if (reader.l0() != l_2.c_2.NULL) {
                        startOfAgeMillis = reader.g0();
                        startOfAgeMillisSet = true;
                    } else {
                        reader.i0();
                    }
                    break;
                case 4:
                    if (reader.l0() != l_2.c_2.NULL) {
                        predicate = reader.V();
                        predicateSet = true;
                    } else {
                        reader.i0();
                    }
                    break;
                case -1:
                    reader.h0();
                    reader.t0();
                    break;
            }
        }
        reader.r();
        StringBuilder missingPropertiesException = null;
        if (isEnabledSet == false) {
            missingPropertiesException = o.a.a.a.a(
                    missingPropertiesException,
                    "isEnabled"
            );
        }
        if (propertySet == false) {
            missingPropertiesException = o.a.a.a.a(
                    missingPropertiesException,
                    "property"
            );
        }
        if (keyword == null) {
            missingPropertiesException = o.a.a.a.a(missingPropertiesException, "keyword");
        }
        if (startOfAgeMillisSet == false) {
            missingPropertiesException = o.a.a.a.a(
                    missingPropertiesException,
                    "startOfAgeMillis"
            );
        }
        if (predicateSet == false) {
            missingPropertiesException = o.a.a.a.a(
                    missingPropertiesException,
                    "predicate"
            );
        }
        // All five checks run before throwing, so the message lists every missing property
        // together.
        if (missingPropertiesException != null) {
            throw new NullPointerException(missingPropertiesException.toString());
        }
        SmartPlaylistSearchConditionEntity result = new SmartPlaylistSearchConditionEntity(
                isEnabled,
                property,
                keyword,
                startOfAgeMillis,
                predicate
        );
        return result;
    }

    @Override
    public void i(p_2 writer, SmartPlaylistSearchConditionEntity value) {
        if (value == null) {
            writer.H();
            return;
        }
        writer.b();
        // Keys go out in OPTIONS order, but the accessor letters (e, c, a, d, b) do not follow it.
        // Pair each key with its accessor by name, not by position.
        writer.B("isEnabled");
        writer.p0(value.e());

        writer.B("property");
        writer.m0(value.c());

        writer.B("keyword");
        writer.o0(value.a());

        writer.B("startOfAgeMillis");
        writer.m0(value.d());

        writer.B("predicate");
        writer.m0(value.b());

        writer.r();
    }
}
