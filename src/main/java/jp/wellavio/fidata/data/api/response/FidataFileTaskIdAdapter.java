/*
 * Maps an object with a single required string, "taskId", to CopyResponse and back. fromJson
 * returns null for a JSON null, skips any other keys, and throws NullPointerException when
 * "taskId" is absent or null. toJson writes the one key from getTaskId.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileTaskIdAdapter extends NamedJsonAdapter<CopyResponse> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "taskId");

    /**
     * No delegate adapters are needed, because the only field is a string read directly.
     */
    public FidataFileTaskIdAdapter() {
        super("KotshiJsonAdapter(FidataFileTaskId)");
    }

    @Override
    public CopyResponse fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        String taskId = null;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                // A null taskId is consumed and left null, so the check below reports it.
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // A numeric taskId such as 42 is accepted by nextString and kept as the text "42".
                taskId = jsonReader.nextString();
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
        // Example: {"taskId":null} and {} both throw, naming "taskId".
        if (taskId == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "taskId");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        return new CopyResponse(
                taskId);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final CopyResponse object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // TaskId Property
        jsonWriter.name("taskId");
        jsonWriter.value(object.getTaskId());
        jsonWriter.endObject();
    }
}
