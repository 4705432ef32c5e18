/*
 * Maps a JSON object with a string locale and an integer error to a LocaleInfo and back. fromJson
 * gathers the two values in any order and skips other keys. It builds the result only if locale is
 * non-null and error held a number; otherwise it reports both failures in one
 * NullPointerException. toJson writes both keys for any non-null value.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class LocaleInfoAdapter extends NamedJsonAdapter<LocaleInfo> {

    private static final String REQUIRED_PROPERTY_messages = "locale";

    private static final String REQUIRED_PROPERTY_messages_1 = "error";

    /**
     * selectName returns 0 for locale and 1 for error, matching the switch cases in fromJson.
     */
    private static final JsonReader.Options KEYS = JsonReader.Options.of(
            REQUIRED_PROPERTY_messages,
            REQUIRED_PROPERTY_messages_1
    );

    @SuppressWarnings("unused")
    public LocaleInfoAdapter() {
        super("KotshiJsonAdapter(FidataDeviceApiLocaleInfo)");
    }

    @Override
    public LocaleInfo fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

        reader.beginObject();

        String local_locale = null;
        int local_error = 0;
        // A separate flag is needed because error is an int whose 0 default is also a legitimate
        // value.
        boolean isPresent$error = false;

        while (reader.hasNext()) {
            switch (reader.selectName(KEYS)) {
                case 0:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        local_locale = reader.nextString();
                    } else reader.nextNull();
                    break;
                case 1:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        local_error = reader.nextInt();
                        isPresent$error = true;
                    } else reader.nextNull();
                    break;
                case -1:
                    // Nonexistent property
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        // Example: {"locale":"ja","error":0} builds LocaleInfo("ja", 0); {"locale":null,"error":0}
        // throws naming locale.
        StringBuilder message = null;
        if (local_locale == null) {
            message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages);
        }
        if (!isPresent$error) {
            message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_1);
        }

        if (message != null) throw new NullPointerException(message.toString());

        @SuppressWarnings("unchecked") LocaleInfo result = new LocaleInfo(
                local_locale,
                local_error
        );
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, LocaleInfo value) throws IOException {
        // A null LocaleInfo is written as a JSON null rather than as an empty object.
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name(REQUIRED_PROPERTY_messages);
        writer.value(value.getLocale());
        writer.name(REQUIRED_PROPERTY_messages_1);
        writer.value(value.getError());
        writer.endObject();
    }
}
