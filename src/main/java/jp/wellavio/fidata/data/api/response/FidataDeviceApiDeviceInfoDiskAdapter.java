/*
 * Maps a disk object with four integer fields, "all", "used", "free" and "fail", to DeviceDiskInfo
 * and back, reading each as a long. Every field is required. fromJson keeps a set flag per field
 * and, once the object ends, throws one NullPointerException listing every field that was absent
 * or null. toJson writes the same four names from getTotal, getUsed, getFree and getFailed, so the
 * JSON name "all" carries the total.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataDeviceApiDeviceInfoDiskAdapter extends NamedJsonAdapter<DeviceDiskInfo> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "all",
            "used",
            "free",
            "fail");

    /**
     * Takes no Moshi instance, because every field is a primitive read straight from the reader.
     */
    public FidataDeviceApiDeviceInfoDiskAdapter() {
        super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoDisk)");
    }

    @Override
    public DeviceDiskInfo fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        boolean allValue$isSet = false;
        long allValue$value = 0;
        boolean usedValue$isSet = false;
        long usedValue$value = 0;
        boolean freeValue$isSet = false;
        long freeValue$value = 0;
        boolean failedValue$isSet = false;
        long failedValue$value = 0;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                // A null here is consumed but leaves allValue$isSet false, so "all": null fails
                // the check below just like a missing key.
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // nextLong throws JsonDataException for fractional values or numbers outside the
                // long range, and the exception propagates out of fromJson.
                allValue$value = jsonReader.nextLong();
                allValue$isSet = true;
                break;
            case 1:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                usedValue$value = jsonReader.nextLong();
                usedValue$isSet = true;
                break;
            case 2:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                freeValue$value = jsonReader.nextLong();
                freeValue$isSet = true;
                break;
            case 3:
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                failedValue$value = jsonReader.nextLong();
                failedValue$isSet = true;
                break;
            // Skips the unmatched name and its value, so extra fields in the object are tolerated.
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
        // The checks run in field order and accumulate: {"used":1,"free":2} appends both "all" and
        // "fail" and reports them in one exception.
        if (!allValue$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "all");
        }
        if (!usedValue$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "used");
        }
        if (!freeValue$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "free");
        }
        if (!failedValue$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "fail");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        // Arguments follow the constructor's order: total, used, free, failed.
        return new DeviceDiskInfo(
                allValue$value,
                usedValue$value,
                freeValue$value,
                failedValue$value);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final DeviceDiskInfo object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // Total Property
        jsonWriter.name("all");
        // The key "all" is filled from getTotal, which matches what fromJson reads under "all".
        jsonWriter.value(object.getTotal());
        // Used Property
        jsonWriter.name("used");
        jsonWriter.value(object.getUsed());
        // Free Property
        jsonWriter.name("free");
        jsonWriter.value(object.getFree());
        // Failed Property
        jsonWriter.name("fail");
        jsonWriter.value(object.getFailed());
        jsonWriter.endObject();
    }
}
