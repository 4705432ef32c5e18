/*
 * Maps one status item to FidataFileProcessStatusStatus, with the strings "name", "src_name" and
 * "status" and the longs "dir_size", "done" and "total". Only "status" is required. Every other
 * field is a string or a boxed Long, so an absent or null value reaches the constructor as null.
 * fromJson keeps the last value for repeated keys and skips unknown ones, and toJson writes all
 * six keys back.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileProcessStatusStatusAdapter extends NamedJsonAdapter<FidataFileProcessStatusStatus> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "name",
            "dir_size",
            "src_name",
            "done",
            "status",
            "total");

    /**
     * Needs no Moshi instance, since no nested types are decoded.
     */
    public FidataFileProcessStatusStatusAdapter() {
        super("KotshiJsonAdapter(FidataFileProcessStatusStatus)");
    }

    @Override
    public FidataFileProcessStatusStatus fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        String name = null;
        // Long rather than long, so that a missing size can be told apart from a size of 0.
        Long dirSize = null;
        String srcName = null;
        Long done = null;
        String status = null;
        Long total = null;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                name = jsonReader.nextString();
                break;
            case 1:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // nextLong throws JsonDataException for fractional or out-of-range values such as
                // 1.5, even though the field is optional.
                dirSize = jsonReader.nextLong();
                break;
            case 2:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                srcName = jsonReader.nextString();
                break;
            case 3:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // done and total are read the same way as dir_size: "done": 40 and "total": 100
                // give the Long values 40 and 100.
                done = jsonReader.nextLong();
                break;
            case 4:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // status is the one required field; a JSON null here is consumed and then reported
                // by the check below.
                status = jsonReader.nextString();
                break;
            case 5:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                total = jsonReader.nextLong();
                break;
            case -1:
                // Unknown name, skip it.
                jsonReader.skipName();
                jsonReader.skipValue();
                break;
            }
        }
        jsonReader.endObject();
        // Verify non-null or absent as needed.
        StringBuilder missingProperties = null;
        // Example: {"name":"a.flac","done":10} throws NullPointerException naming "status", while
        // {"status":"x"} alone succeeds with every other field null.
        if (status == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "status");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        return new FidataFileProcessStatusStatus(
                name,
                dirSize,
                srcName,
                done,
                status,
                total);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final FidataFileProcessStatusStatus object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // Name Property
        jsonWriter.name("name");
        jsonWriter.value(object.getName());
        // DirSize Property
        jsonWriter.name("dir_size");
        jsonWriter.value(object.getDirSize());
        // SrcName Property
        jsonWriter.name("src_name");
        // getSrc_name supplies the value written under "src_name", the key fromJson reads into
        // srcName.
        jsonWriter.value(object.getSrc_name());
        // Done Property
        jsonWriter.name("done");
        jsonWriter.value(object.getDone());
        // Status Property
        jsonWriter.name("status");
        jsonWriter.value(object.getStatus());
        // Total Property
        jsonWriter.name("total");
        jsonWriter.value(object.getTotal());
        jsonWriter.endObject();
    }
}
