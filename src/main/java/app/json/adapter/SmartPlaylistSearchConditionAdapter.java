/*
 * Converts SmartPlaylistSearchConditionEntity to and from a flat JSON object holding a boolean,
 * two ints, a string and a long. fromJson reads keys in any order and records which primitive
 * fields were actually seen. It then reports every absent field in a single NullPointerException
 * before building the entity. toJson writes all five keys in OPTIONS order using the reader's key
 * names, so its output parses back.
 */
package app.json.adapter;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;

public final class SmartPlaylistSearchConditionAdapter extends NamedJsonAdapter<SmartPlaylistSearchConditionEntity> {
    /**
     * Positions in this list are the case numbers in fromJson: isEnabled is 0 and predicate is 4,
     * and an unknown key gives -1.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("isEnabled", "property", "keyword", "startOfAgeMillis", "predicate");

    /**
     * No Moshi is needed because every field is read and written directly with JsonReader and
     * JsonWriter primitives.
     */
    public SmartPlaylistSearchConditionAdapter() {
        super("KotshiJsonAdapter(SmartPlaylistSearchConditionEntity)");
    }

    @Override
    public SmartPlaylistSearchConditionEntity fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        boolean isEnabledSet;
        boolean isEnabled = false;
        // Primitives cannot be null, so each one gets a Set flag; without it, an absent isEnabled
        // could not be told apart from false.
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
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        isEnabled = reader.nextBoolean();
                        isEnabledSet = true;
                    } else {
                        // An explicit null is consumed but leaves the flag false, so a null
                        // isEnabled counts as missing.
                        reader.nextNull();
                    }
                    break;
                case 1:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        // nextInt throws JsonDataException for a value that is not a whole number
                        // in int range, such as 1.5 or 3000000000.
                        property = reader.nextInt();
                        propertySet = true;
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 2:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        // keyword is a reference type, so null itself marks it absent and it needs
                        // no flag.
                        keyword = reader.nextString();
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 3:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        // Read as a long, so values beyond the int range, such as 5000000000, are
                        // accepted.
                        startOfAgeMillis = reader.nextLong();
                        startOfAgeMillisSet = true;
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 4:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        predicate = reader.nextInt();
                        predicateSet = true;
                    } else {
                        reader.nextNull();
                    }
                    break;
                case -1:
                    reader.skipName();
                    // Unrecognised keys are skipped together with their values.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        StringBuilder missingPropertiesException = null;
        // Worked case: {"isEnabled":true,"property":2,"keyword":"a","predicate":1} leaves
        // startOfAgeMillisSet false, so only the startOfAgeMillis check fires and a single
        // NullPointerException names it.
        if (isEnabledSet == false) {
            missingPropertiesException = KotshiUtils.appendNullableError(
                    missingPropertiesException,
                    "isEnabled"
            );
        }
        if (propertySet == false) {
            missingPropertiesException = KotshiUtils.appendNullableError(
                    missingPropertiesException,
                    "property"
            );
        }
        if (keyword == null) {
            missingPropertiesException = KotshiUtils.appendNullableError(missingPropertiesException, "keyword");
        }
        if (startOfAgeMillisSet == false) {
            missingPropertiesException = KotshiUtils.appendNullableError(
                    missingPropertiesException,
                    "startOfAgeMillis"
            );
        }
        if (predicateSet == false) {
            missingPropertiesException = KotshiUtils.appendNullableError(
                    missingPropertiesException,
                    "predicate"
            );
        }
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
    public void toJson(JsonWriter writer, SmartPlaylistSearchConditionEntity value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("isEnabled");
        // isEnabled uses the boolean overload; the int fields below widen to the long overload of
        // value.
        writer.value(value.isEnabled());

        writer.name("property");
        writer.value(value.getProperty());

        writer.name("keyword");
        // A null keyword is written as JSON null, which fromJson then rejects as missing.
        writer.value(value.getKeyword());

        writer.name("startOfAgeMillis");
        writer.value(value.getStartOfAgeMillis());

        writer.name("predicate");
        writer.value(value.getPredicate());

        writer.endObject();
    }
}
