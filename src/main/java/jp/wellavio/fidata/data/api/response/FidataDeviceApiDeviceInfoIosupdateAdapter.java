/*
 * Maps the iosupdate object to IosUpdateInfo, with two strings, "version" and "beta", and three
 * integers, "internet", "notify" and "fail". "version", "beta", "internet" and "fail" are
 * required, while "notify" may be absent or null. Strings are checked by comparing them to null,
 * and the primitive ints by set flags. After the object ends, fromJson throws one
 * NullPointerException naming every required field that is missing; otherwise it builds
 * IosUpdateInfo in the order version, beta, internet, notify, failCount. toJson writes all five
 * keys back.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataDeviceApiDeviceInfoIosupdateAdapter extends NamedJsonAdapter<IosUpdateInfo> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "version",
            "beta",
            "internet",
            "notify",
            "fail");

    /**
     * No delegates are needed, because every field is read as a string or an int straight from the
     * reader.
     */
    public FidataDeviceApiDeviceInfoIosupdateAdapter() {
        super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoIosupdate)");
    }

    @Override
    public IosUpdateInfo fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        String version = null;
        String beta = null;
        boolean internet$isSet = false;
        int internet = 0;
        // Boxed because "notify" is optional and a null must pass through to IosUpdateInfo.
        Integer notify = null;
        boolean failCount$isSet = false;
        int failCount = 0;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // nextString also accepts a JSON number and returns its text, so a numeric version
                // such as 2 is kept as "2".
                version = jsonReader.nextString();
                break;
            case 1:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                beta = jsonReader.nextString();
                break;
            case 2:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // A value that is not an int-sized integer makes nextInt throw JsonDataException.
                internet = jsonReader.nextInt();
                internet$isSet = true;
                break;
            case 3:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // "notify" is the only integer here without a flag, so a JSON null simply leaves
                // it null.
                notify = jsonReader.nextInt();
                break;
            case 4:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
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
        // Example: {"version":"1","internet":1,"fail":0} lacks "beta", so the exception names only
        // "beta".
        if (version == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "version");
        }
        if (beta == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "beta");
        }
        if (!internet$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "internet");
        }
        // The name reported is the JSON key "fail", not the local name failCount.
        if (!failCount$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "fail");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        return new IosUpdateInfo(
                version,
                beta,
                internet,
                notify,
                failCount);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final IosUpdateInfo object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // Version Property
        jsonWriter.name("version");
        jsonWriter.value(object.getVersion());
        // Beta Property
        jsonWriter.name("beta");
        jsonWriter.value(object.getBeta());
        // Internet Property
        jsonWriter.name("internet");
        jsonWriter.value(object.getInternet());
        // Notify Property
        jsonWriter.name("notify");
        jsonWriter.value(object.getNotify());
        // FailCount Property
        jsonWriter.name("fail");
        jsonWriter.value(object.getFailCount());
        jsonWriter.endObject();
    }
}
