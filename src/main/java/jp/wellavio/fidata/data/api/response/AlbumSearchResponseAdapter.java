/*
 * Converts the album search response between JSON and CDRecoApiAlbumResponseSearch. fromJson reads
 * the object key by key into local variables. It then checks that all four values arrived before
 * it builds the result, and toJson writes the same four keys back. The three strings are read
 * directly, and the results array goes to a list adapter obtained from Moshi for the result
 * element type.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class AlbumSearchResponseAdapter extends NamedJsonAdapter<CDRecoApiAlbumResponseSearch> {
    /**
     * The position of each key here is the case number the switch in fromJson receives from
     * selectName, so reordering or inserting keys means renumbering those cases.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("search_kcd","search_album","search_artist","results");

    private final JsonAdapter<java.util.List<CDRecoApiAlbumResponseResult>> resultsAdapter;

    public AlbumSearchResponseAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(CDRecoApiAlbumResponseSearch)");
        // The list adapter is looked up once when this adapter is built and is reused by both
        // fromJson and toJson.
        this.resultsAdapter = moshi.adapter(Types.newParameterizedType(java.util.List.class, CDRecoApiAlbumResponseResult.class));
    }

    @Override
    public CDRecoApiAlbumResponseSearch fromJson(JsonReader reader) throws IOException {
        // A top-level JSON null gives null instead of an exception, and nextNull consumes that
        // token so the reader stays in step.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        java.lang.String search_kcd = null;
        java.lang.String search_album = null;
        java.lang.String search_artist = null;
        java.util.List<CDRecoApiAlbumResponseResult> results = null;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    // An explicit null is consumed but leaves the variable unset, so it is
                    // reported later exactly like an absent key. If the key appears twice, a later
                    // non-null value replaces the earlier one.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        search_kcd = reader.nextString();
                    }
                    break;
                }
                case 1: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        search_album = reader.nextString();
                    }
                    break;
                }
                case 2: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        search_artist = reader.nextString();
                    }
                    break;
                }
                case 3: {
                    results = resultsAdapter.fromJson(reader);
                    break;
                }
                default: {
                    // selectName returns -1 without consuming a name it cannot match, so the name
                    // and then its value must both be skipped to reach the next key.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // Each absent field adds its name to one shared builder so that a single exception lists
        // them all. For example, {"search_kcd":"a","results":[]} fails with a message naming
        // search_album and search_artist.
        if (search_kcd == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "search_kcd");
        }
        if (search_album == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "search_album");
        }
        if (search_artist == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "search_artist");
        }
        if (results == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "results");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new CDRecoApiAlbumResponseSearch(search_kcd, search_album, search_artist, results);
    }

    @Override
    public void toJson(JsonWriter writer, CDRecoApiAlbumResponseSearch value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("search_kcd");
        writer.value(value.getSearch_kcd());
        writer.name("search_album");
        writer.value(value.getSearch_album());
        writer.name("search_artist");
        writer.value(value.getSearch_artist());
        writer.name("results");
        resultsAdapter.toJson(writer, value.getResults());
        writer.endObject();
    }
}
