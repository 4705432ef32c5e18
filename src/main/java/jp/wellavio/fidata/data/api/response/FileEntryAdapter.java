/*
 * Converts a file listing entry between JSON and FidataFileApiFile. Only name, type and date must
 * be present. size and url may be absent or null, and in that case they are passed to the
 * constructor as null. The date is kept as the raw string from the JSON without any parsing.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FileEntryAdapter extends NamedJsonAdapter<FidataFileApiFile> {
    /**
     * Each key's position here equals the case number handled in fromJson, for example 3 for size.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("name","type","date","size","url");

    public FileEntryAdapter() {
        super("KotshiJsonAdapter(FidataFileApiFile)");
    }

    @Override
    public FidataFileApiFile fromJson(JsonReader reader) throws IOException {
        // A null file entry in the JSON yields null rather than an error.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        java.lang.String name = null;
        java.lang.String type = null;
        java.lang.String date = null;
        // size is a boxed Long so that null can represent a missing size instead of a misleading
        // 0.
        java.lang.Long size = null;
        java.lang.String url = null;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    // A null token is consumed and name remains null, which the check after the
                    // loop reports.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        name = reader.nextString();
                    }
                    break;
                }
                case 1: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        type = reader.nextString();
                    }
                    break;
                }
                case 2: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        date = reader.nextString();
                    }
                    break;
                }
                case 3: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // nextLong lets sizes beyond the int range be read without overflow; a
                        // fractional number throws instead.
                        size = reader.nextLong();
                    }
                    break;
                }
                case 4: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        url = reader.nextString();
                    }
                    break;
                }
                default: {
                    // Unrecognised keys are skipped name first, then value, because selectName
                    // leaves an unmatched name unconsumed.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // Only these three fields are checked. {"name":"a.flac","type":"file","date":"d"} parses
        // successfully with size and url both null.
        if (name == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "name");
        }
        if (type == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "type");
        }
        if (date == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "date");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new FidataFileApiFile(name, type, date, size, url);
    }

    @Override
    public void toJson(JsonWriter writer, FidataFileApiFile value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("name");
        writer.value(value.getName());
        writer.name("type");
        writer.value(value.getType());
        writer.name("date");
        writer.value(value.getDate());
        writer.name("size");
        writer.value(value.getSize());
        writer.name("url");
        writer.value(value.getUrl());
        writer.endObject();
    }
}
