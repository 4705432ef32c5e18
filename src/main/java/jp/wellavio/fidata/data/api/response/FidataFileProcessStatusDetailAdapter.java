/*
 * Maps one entry of a file-process status list to FidataFileProcessStatusDetail. It holds strings
 * for action, path, source and destination host, storage and path, and taskId, plus "status", a
 * list of FidataFileProcessStatusStatus decoded by a list adapter from Moshi. Of the ten keys,
 * only "action", "status" and "taskId" are required; the rest become null when absent or null.
 * fromJson collects missing required names into one NullPointerException after the object closes,
 * and toJson writes all ten keys under the same names it reads.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileProcessStatusDetailAdapter extends NamedJsonAdapter<FidataFileProcessStatusDetail> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "action",
            "status",
            "path",
            "src_host_name",
            "src_strage_name",
            "src_path",
            "dst_host_name",
            "dst_storage_name",
            "dst_path",
            "taskId");

    /**
     * Decodes the "status" array; parsing each element is left to the adapter Moshi returns for
     * FidataFileProcessStatusStatus.
     */
    private final JsonAdapter<List<FidataFileProcessStatusStatus>> listOfFidataFileProcessStatusStatusAdapter;

    public FidataFileProcessStatusDetailAdapter(final Moshi moshi) {
        super("KotshiJsonAdapter(FidataFileProcessStatusDetail)");
        this.listOfFidataFileProcessStatusStatusAdapter = moshi.adapter(Types.newParameterizedType(List.class, FidataFileProcessStatusStatus.class));
    }

    @Override
    public FidataFileProcessStatusDetail fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        String action = null;
        List<FidataFileProcessStatusStatus> status = null;
        String path = null;
        String srcHostName = null;
        String srcStorageName = null;
        String srcPath = null;
        String dstHostName = null;
        String dstStorageName = null;
        String dstPath = null;
        String taskId = null;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                // A null action is consumed here, and the required check later reports it.
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                action = jsonReader.nextString();
                break;
            case 1:
                // There is no null pre-check for status, so a JSON null goes to the list adapter.
                status = listOfFidataFileProcessStatusStatusAdapter.fromJson(jsonReader);
                break;
            case 2:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // Optional fields: a JSON null such as "path": null leaves the variable null
                // without any error.
                path = jsonReader.nextString();
                break;
            case 3:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                srcHostName = jsonReader.nextString();
                break;
            case 4:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                srcStorageName = jsonReader.nextString();
                break;
            case 5:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                srcPath = jsonReader.nextString();
                break;
            case 6:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                dstHostName = jsonReader.nextString();
                break;
            case 7:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                dstStorageName = jsonReader.nextString();
                break;
            case 8:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                dstPath = jsonReader.nextString();
                break;
            case 9:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // taskId must be a string or number token; an object or array here makes
                // nextString throw JsonDataException.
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
        // Example: {"action":"copy","status":[]} lacks taskId, so the exception names only
        // "taskId"; with neither status nor taskId present, both are named, in that order.
        if (action == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "action");
        }
        if (status == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "status");
        }
        if (taskId == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "taskId");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        // Order follows the constructor: action, status, path, then source host, storage and path,
        // then destination host, storage and path, and last taskId.
        return new FidataFileProcessStatusDetail(
                action,
                status,
                path,
                srcHostName,
                srcStorageName,
                srcPath,
                dstHostName,
                dstStorageName,
                dstPath,
                taskId);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final FidataFileProcessStatusDetail object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // Action Property
        jsonWriter.name("action");
        jsonWriter.value(object.getAction());
        // Status Property
        jsonWriter.name("status");
        listOfFidataFileProcessStatusStatusAdapter.toJson(jsonWriter, object.getStatus());
        // Path Property
        jsonWriter.name("path");
        jsonWriter.value(object.getPath());
        // SrcHostName Property
        jsonWriter.name("src_host_name");
        // The getter names differ in form from the JSON keys (getSrcHostname against
        // "src_host_name"); only the key string matters to the reader.
        jsonWriter.value(object.getSrcHostname());
        // SrcStorageName Property
        jsonWriter.name("src_strage_name");
        jsonWriter.value(object.getSrcStorageName());
        // SrcPath Property
        jsonWriter.name("src_path");
        jsonWriter.value(object.getSrcPath());
        // DstHostName Property
        jsonWriter.name("dst_host_name");
        jsonWriter.value(object.getDstHostname());
        // DstStorageName Property
        jsonWriter.name("dst_storage_name");
        // Optional fields are written even when null, and the writer then emits null or drops the
        // pair according to its serializeNulls setting.
        jsonWriter.value(object.getDstStoragename());
        // DstPath Property
        jsonWriter.name("dst_path");
        jsonWriter.value(object.getDstPath());
        // TaskId Property
        jsonWriter.name("taskId");
        jsonWriter.value(object.getTaskId());
        jsonWriter.endObject();
    }
}
