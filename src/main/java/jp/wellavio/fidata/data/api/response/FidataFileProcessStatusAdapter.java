/*
 * Maps a response object with one key, "result", to FileObjectResponse, decoding its value as a
 * list of FidataFileProcessStatusDetail through a list adapter obtained from Moshi. fromJson
 * returns null for a JSON null and skips unknown keys. It throws NullPointerException unless
 * "result" yields a non-null list. toJson writes getDetails back under "result".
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

public final class FidataFileProcessStatusAdapter extends NamedJsonAdapter<FileObjectResponse> {

    /**
     * The JSON field names and the constructor args they are mapped to.
     */
    private static final Options OPTIONS = Options.of(
            "result");

    /**
     * Resolved once from the parameterized type List<FidataFileProcessStatusDetail>; its element
     * adapter decides how each entry is parsed.
     */
    private final JsonAdapter<List<FidataFileProcessStatusDetail>> listOfFileItemApiProcessStatusDetailAdapter;

    public FidataFileProcessStatusAdapter(final Moshi moshi) {
        super("KotshiJsonAdapter(FidataFileProcessStatus)");
        this.listOfFileItemApiProcessStatusDetailAdapter = moshi.adapter(Types.newParameterizedType(List.class, FidataFileProcessStatusDetail.class));
    }

    @Override
    public FileObjectResponse fromJson(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == Token.NULL) {
            return jsonReader.nextNull();
        }
        jsonReader.beginObject();
        // Properties
        List<FidataFileProcessStatusDetail> result = null;
        // Fields
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(OPTIONS)) {
            case 0:
                // If "result" appears twice, the second list replaces the first.
                result = listOfFileItemApiProcessStatusDetailAdapter.fromJson(jsonReader);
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
        // Catches both a missing key and a list adapter that returned null; an empty array []
        // gives an empty list and passes.
        if (result == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "result");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }

        return new FileObjectResponse(
                result);
    }

    @Override
    public void toJson(final JsonWriter jsonWriter, final FileObjectResponse object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        // Properties
        // Result Property
        jsonWriter.name("result");
        // The list comes from getDetails but is written under "result", the same key fromJson
        // reads, so the two stay in step for a round trip.
        listOfFileItemApiProcessStatusDetailAdapter.toJson(jsonWriter, object.getDetails());
        jsonWriter.endObject();
    }
}
