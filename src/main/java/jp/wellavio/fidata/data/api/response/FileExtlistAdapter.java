/*
 * Converts a JSON object that holds a single required list of strings under the key extlist to and
 * from FidataFileApiExtlist. The list itself is delegated to a Moshi list-of-String adapter.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FileExtlistAdapter extends NamedJsonAdapter<FidataFileApiExtlist> {
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("extlist");

    private final JsonAdapter<java.util.List<java.lang.String>> extlistAdapter;

    public FileExtlistAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(FidataFileApiExtlist)");
        this.extlistAdapter = moshi.adapter(Types.newParameterizedType(java.util.List.class, java.lang.String.class));
    }

    @Override
    public FidataFileApiExtlist fromJson(JsonReader reader) throws IOException {
        // A JSON null instead of the object gives null.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        java.util.List<java.lang.String> extlist = null;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    // The list adapter consumes the whole array. An empty array gives an empty
                    // list, which passes the check below, while an absent key leaves extlist null.
                    extlist = extlistAdapter.fromJson(reader);
                    break;
                }
                default: {
                    // selectName does not consume an unmatched name, so the name and its value are
                    // both skipped.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // Only the list's presence is checked; the strings inside it are not validated.
        if (extlist == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "extlist");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new FidataFileApiExtlist(extlist);
    }

    @Override
    public void toJson(JsonWriter writer, FidataFileApiExtlist value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("extlist");
        extlistAdapter.toJson(writer, value.getExtlist());
        writer.endObject();
    }
}
