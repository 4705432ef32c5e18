/*
 * Maps the downloader object to DeviceDownloaderInfo. It holds an optional integer "totalCount", a
 * list "modules" of ModuleInfo decoded by a list adapter from Moshi, and a required integer
 * "fail". fromJson keeps the last value for each key, ignores unknown keys, and throws
 * NullPointerException only when "fail" is absent or null. toJson writes all three keys.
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

public final class FidataDeviceApiDeviceInfoDownloaderAdapter extends NamedJsonAdapter<DeviceDownloaderInfo> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "totalCount",
            "modules",
            "fail");

    /**
     * Built from the parameterized type List<ModuleInfo>, so Moshi resolves a list adapter whose
     * element adapter parses each entry.
     */
    private final JsonAdapter<List<ModuleInfo>> listOfDeviceApiDeviceInfoModuleAdapter;

    public FidataDeviceApiDeviceInfoDownloaderAdapter(final Moshi moshi) {
        super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoDownloader)");
        this.listOfDeviceApiDeviceInfoModuleAdapter = moshi.adapter(Types.newParameterizedType(List.class, ModuleInfo.class));
    }

    @Override
    public DeviceDownloaderInfo fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        Integer totalCount = null;
        // Stays null when "modules" is absent; the key is not among the required checks, so a
        // missing list is accepted.
        List<ModuleInfo> modules = null;
        boolean failCount$isSet = false;
        int failCount = 0;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                // totalCount is optional, so a null is consumed and any value read earlier for a
                // repeated key is kept.
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                totalCount = jsonReader.nextInt();
                break;
            case 1:
                // A JSON null or the list contents are left to the delegate list adapter.
                modules = listOfDeviceApiDeviceInfoModuleAdapter.fromJson(jsonReader);
                break;
            case 2:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // Only a non-null integer sets failCount$isSet, so "fail": null counts as missing.
                failCount = jsonReader.nextInt();
                failCount$isSet = true;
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
        // "fail" is the only required key here: {"totalCount":3,"modules":[]} without it throws
        // NullPointerException naming "fail".
        if (!failCount$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "fail");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        return new DeviceDownloaderInfo(
                totalCount,
                modules,
                failCount);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final DeviceDownloaderInfo object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // TotalCount Property
        jsonWriter.name("totalCount");
        jsonWriter.value(object.getTotalCount());
        // Modules Property
        jsonWriter.name("modules");
        // How a null list is written is left to the list adapter.
        listOfDeviceApiDeviceInfoModuleAdapter.toJson(jsonWriter, object.getModules());
        // FailCount Property
        jsonWriter.name("fail");
        jsonWriter.value(object.getFailCount());
        jsonWriter.endObject();
    }
}
