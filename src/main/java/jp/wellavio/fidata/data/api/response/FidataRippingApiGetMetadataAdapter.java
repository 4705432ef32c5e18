/*
 * Maps a metadata response to FidataRippingApiGetMetadata: a string "status" and an object
 * "result" decoded by the adapter Moshi returns for FidataRippingApiGetMetadataResult. Both keys
 * are required. fromJson throws one NullPointerException naming each key that is absent or null,
 * and toJson writes both under the same names.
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

public final class FidataRippingApiGetMetadataAdapter extends NamedJsonAdapter<FidataRippingApiGetMetadata> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "status",
            "result");

    /**
     * Looked up once in the constructor and reused for every read and write of the nested
     * "result".
     */
    private final JsonAdapter<FidataRippingApiGetMetadataResult> rippingApiMetadataAdapter;

    public FidataRippingApiGetMetadataAdapter(final Moshi moshi) {
        super("KotshiJsonAdapter(FidataRippingApiGetMetadata)");
        this.rippingApiMetadataAdapter = moshi.adapter(FidataRippingApiGetMetadataResult.class);
    }

    @Override
    public FidataRippingApiGetMetadata fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        String status = null;
        FidataRippingApiGetMetadataResult result = null;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                // A null status is consumed and left for the required check.
                if (jsonReader.peek() == Token.NULL) {
                    jsonReader.nextNull();
                    break;
                }
                status = jsonReader.nextString();
                break;
            case 1:
                // The delegate consumes the whole nested value, including a JSON null, which
                // leaves the reader at the next key.
                result = rippingApiMetadataAdapter.fromJson(jsonReader);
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
        // Example: {"status":"ok"} alone throws naming "result", and {} names "status" then
        // "result", in that order.
        if (status == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "status");
        }
        if (result == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "result");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        return new FidataRippingApiGetMetadata(
                status,
                result);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final FidataRippingApiGetMetadata object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // Status Property
        jsonWriter.name("status");
        jsonWriter.value(object.getStatus());
        // Result Property
        jsonWriter.name("result");
        // Writing the nested result, including a null one, is left to the delegate.
        rippingApiMetadataAdapter.toJson(jsonWriter, object.getResult());
        jsonWriter.endObject();
    }
}
