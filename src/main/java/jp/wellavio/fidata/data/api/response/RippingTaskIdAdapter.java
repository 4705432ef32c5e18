/*
 * Converts a JSON object carrying one required integer, taskId, to and from RippingTaskId.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class RippingTaskIdAdapter extends NamedJsonAdapter<RippingTaskId> {
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("taskId");

    public RippingTaskIdAdapter() {
        super("KotshiJsonAdapter(FidataRippingTaskId)");
    }

    @Override
    public RippingTaskId fromJson(JsonReader reader) throws IOException {
        // A JSON null instead of the object gives null rather than an error.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        // A taskId of 0 is accepted as a real id. Only taskId_set tells it apart from an absent or
        // null key, and in that case fromJson throws.
        int taskId = 0;
        boolean taskId_set = false;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // nextInt throws for an id with a fraction or one outside the int range.
                        taskId = reader.nextInt();
                        taskId_set = true;
                    }
                    break;
                }
                default: {
                    // Any other key is skipped name first and then value, because selectName does
                    // not consume a name it cannot match.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        if (!taskId_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "taskId");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new RippingTaskId(taskId);
    }

    @Override
    public void toJson(JsonWriter writer, RippingTaskId value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("taskId");
        writer.value(value.getTaskId());
        writer.endObject();
    }
}
