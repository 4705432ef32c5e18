/*
 * Converts the device-information JSON object to and from FidataDeviceApiDeviceInfo. Seven nested
 * objects ("iosupdate", "network", "audioport", "nwport", "disk", "downloader", "share") are
 * handed to adapters looked up once from Moshi in the constructor, and only the integer "error" is
 * read here directly. fromJson walks the keys in whatever order they arrive, keeps the last value
 * seen for each, and skips unknown keys. After the closing brace it throws NullPointerException if
 * "error" never got a non-null value. toJson writes all eight keys under the same names, so its
 * output can be read back by fromJson.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataDeviceApiDeviceInfoAdapter extends NamedJsonAdapter<FidataDeviceApiDeviceInfo> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "iosupdate",
            "network",
            "audioport",
            "nwport",
            "disk",
            "downloader",
            "share",
            "error");

    private final JsonAdapter<IosUpdateInfo> deviceApiDeviceInfoIosupdateAdapter;
    private final JsonAdapter<NetworkInfo> deviceApiDeviceInfoNetworkAdapter;
    /**
     * Shared by "audioport" and "nwport", since both hold LanPortInfo.
     */
    private final JsonAdapter<LanPortInfo> deviceApiDeviceInfoPortAdapter;
    private final JsonAdapter<DeviceDiskInfo> deviceApiDeviceInfoDeviceApiDeviceInfoDiskAdapter;
    private final JsonAdapter<DeviceDownloaderInfo> deviceApiDeviceInfoDownloaderAdapter;
    private final JsonAdapter<ShareInfo> deviceApiDeviceInfoShareAdapter;

    /**
     * Every delegate is resolved here once, so each fromJson and toJson call reuses the same
     * adapter instances; the string passed to super is the name this adapter reports.
     */
    public FidataDeviceApiDeviceInfoAdapter(final Moshi moshi) {
        super("KotshiJsonAdapter(FidataDeviceApiDeviceInfo)");
        this.deviceApiDeviceInfoIosupdateAdapter = moshi.adapter(IosUpdateInfo.class);
        this.deviceApiDeviceInfoNetworkAdapter = moshi.adapter(NetworkInfo.class);
        this.deviceApiDeviceInfoPortAdapter = moshi.adapter(LanPortInfo.class);
        this.deviceApiDeviceInfoDeviceApiDeviceInfoDiskAdapter = moshi.adapter(DeviceDiskInfo.class);
        this.deviceApiDeviceInfoDownloaderAdapter = moshi.adapter(DeviceDownloaderInfo.class);
        this.deviceApiDeviceInfoShareAdapter = moshi.adapter(ShareInfo.class);
    }

    @Override
    public FidataDeviceApiDeviceInfo fromJson(final JsonReader jsonReader) throws IOException {
        // A JSON null for the whole object gives a null result instead of an error, and nextNull
        // consumes that token.
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        IosUpdateInfo iosupdate = null;
        NetworkInfo network = null;
        LanPortInfo audioPort = null;
        LanPortInfo nwPort = null;
        DeviceDiskInfo disk = null;
        DeviceDownloaderInfo downloader = null;
        ShareInfo share = null;
        // Records whether a non-null integer was read, since error's default 0 cannot be told
        // apart from a real 0.
        boolean error$isSet = false;
        int error = 0;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                // How a nested JSON null or malformed value is handled is up to the delegate
                // adapter Moshi supplied.
                iosupdate = deviceApiDeviceInfoIosupdateAdapter.fromJson(jsonReader);
                break;
            case 1:
                network = deviceApiDeviceInfoNetworkAdapter.fromJson(jsonReader);
                break;
            case 2:
                audioPort = deviceApiDeviceInfoPortAdapter.fromJson(jsonReader);
                break;
            case 3:
                nwPort = deviceApiDeviceInfoPortAdapter.fromJson(jsonReader);
                break;
            case 4:
                disk = deviceApiDeviceInfoDeviceApiDeviceInfoDiskAdapter.fromJson(jsonReader);
                break;
            case 5:
                downloader = deviceApiDeviceInfoDownloaderAdapter.fromJson(jsonReader);
                break;
            case 6:
                share = deviceApiDeviceInfoShareAdapter.fromJson(jsonReader);
                break;
            case 7:
                // An explicit "error": null is consumed but leaves error$isSet false, so it is
                // later reported as missing, just like an absent key.
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                // nextInt throws JsonDataException if the value is not an integer or does not fit
                // in an int, e.g. 1.5 or 3000000000.
                error = jsonReader.nextInt();
                error$isSet = true;
                break;
            // selectName leaves an unmatched name unread, so both the name and its whole value,
            // nested objects or arrays included, are skipped before moving to the next key.
            case -1:
                // Unknown name, skip it.
                jsonReader.skipName();
                jsonReader.skipValue();
                break;
            }
        }
        // Consumes the closing brace so that a reader shared with an enclosing adapter ends up
        // positioned after this object.
        jsonReader.endObject();
        // Verify non-null or absent as needed.
        StringBuilder missingProperties = null;
        // Example: {"network":{...}} with no "error" key throws NullPointerException naming
        // "error"; {"error":0} passes.
        if (!error$isSet) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "error");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        return new FidataDeviceApiDeviceInfo(
                iosupdate,
                network,
                audioPort,
                nwPort,
                disk,
                downloader,
                share,
                error);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final FidataDeviceApiDeviceInfo object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // Iosupdate Property
        jsonWriter.name("iosupdate");
        // Nested getters that return null are passed to the delegate, which decides how a null is
        // written.
        deviceApiDeviceInfoIosupdateAdapter.toJson(jsonWriter, object.getIosupdate());
        // Network Property
        jsonWriter.name("network");
        deviceApiDeviceInfoNetworkAdapter.toJson(jsonWriter, object.getNetwork());
        // AudioPort Property
        jsonWriter.name("audioport");
        deviceApiDeviceInfoPortAdapter.toJson(jsonWriter, object.getAudioport());
        // NwPort Property
        jsonWriter.name("nwport");
        deviceApiDeviceInfoPortAdapter.toJson(jsonWriter, object.getNwport());
        // Disk Property
        jsonWriter.name("disk");
        deviceApiDeviceInfoDeviceApiDeviceInfoDiskAdapter.toJson(jsonWriter, object.getDisk());
        // Downloader Property
        jsonWriter.name("downloader");
        deviceApiDeviceInfoDownloaderAdapter.toJson(jsonWriter, object.getDownloader());
        // Share Property
        jsonWriter.name("share");
        deviceApiDeviceInfoShareAdapter.toJson(jsonWriter, object.getShare());
        // Error Property
        jsonWriter.name("error");
        // error is always written as a number, so output from this method never fails the
        // missing-field check when read back.
        jsonWriter.value(object.getError());
        jsonWriter.endObject();
    }
}
