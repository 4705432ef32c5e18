/*
 * Converts a paged file listing response between JSON and FidataFileApiFileList. fromJson gathers
 * three strings, three counters and the list of entries, and requires every one of them. The
 * entries are handed to a Moshi list adapter for FidataFileApiFile, the type FileEntryAdapter
 * converts. The JSON keys use underscores, while the constructor, the getters and the
 * missing-field message use the property names, so OPTIONS and the name calls in toJson hold the
 * mapping and must change together.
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

public final class FileListAdapter extends NamedJsonAdapter<FidataFileApiFileList> {
    /**
     * Positions map to the switch cases in fromJson: 0 is host_name, read into hostname, through
     * to 6 for result.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("host_name","storage_name","path","starting_index","number_returned","total_matches","result");

    private final JsonAdapter<java.util.List<FidataFileApiFile>> resultAdapter;

    public FileListAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(FidataFileApiFileList)");
        // The element adapter for the entries comes from Moshi, and it is obtained once and reused
        // for both directions.
        this.resultAdapter = moshi.adapter(Types.newParameterizedType(java.util.List.class, FidataFileApiFile.class));
    }

    @Override
    public FidataFileApiFileList fromJson(JsonReader reader) throws IOException {
        // A JSON null instead of the listing object returns null.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        java.lang.String hostname = null;
        java.lang.String storagename = null;
        java.lang.String path = null;
        // The three counters are primitive ints where 0 is a normal value, for example a starting
        // index of 0, so the flags alone decide whether each counter was present.
        int startingIndex = 0;
        boolean startingIndex_set = false;
        int numberReturned = 0;
        boolean numberReturned_set = false;
        int totalMatches = 0;
        boolean totalMatches_set = false;
        java.util.List<FidataFileApiFile> result = null;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    // A null host name is consumed without assignment and is reported as missing
                    // after the loop.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        hostname = reader.nextString();
                    }
                    break;
                }
                case 1: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        storagename = reader.nextString();
                    }
                    break;
                }
                case 2: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        path = reader.nextString();
                    }
                    break;
                }
                case 3: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // nextInt throws for a fractional number or one outside the int range,
                        // which aborts parsing of the whole listing.
                        startingIndex = reader.nextInt();
                        startingIndex_set = true;
                    }
                    break;
                }
                case 4: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        numberReturned = reader.nextInt();
                        numberReturned_set = true;
                    }
                    break;
                }
                case 5: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        totalMatches = reader.nextInt();
                        totalMatches_set = true;
                    }
                    break;
                }
                case 6: {
                    // The entire result array is read by the list adapter, and errors from
                    // converting any entry propagate from this call.
                    result = resultAdapter.fromJson(reader);
                    break;
                }
                default: {
                    // An unmatched key is skipped together with its value, since selectName leaves
                    // the name pending.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // The message uses property names, not JSON keys. An object lacking host_name and
        // starting_index yields a message listing hostname and startingIndex.
        if (hostname == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "hostname");
        }
        if (storagename == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "storagename");
        }
        if (path == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "path");
        }
        if (!startingIndex_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "startingIndex");
        }
        if (!numberReturned_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "numberReturned");
        }
        if (!totalMatches_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "totalMatches");
        }
        if (result == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "result");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        // Counters are passed as read. Nothing checks that number_returned matches the size of
        // result or that starting_index lies within total_matches.
        return new FidataFileApiFileList(hostname, storagename, path, startingIndex, numberReturned, totalMatches, result);
    }

    @Override
    public void toJson(JsonWriter writer, FidataFileApiFileList value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        // The keys are written in the underscore form that fromJson reads, so a value written here
        // can be parsed back.
        writer.name("host_name");
        writer.value(value.getHostname());
        writer.name("storage_name");
        writer.value(value.getStoragename());
        writer.name("path");
        writer.value(value.getPath());
        writer.name("starting_index");
        writer.value(value.getStartingIndex());
        writer.name("number_returned");
        writer.value(value.getNumberReturned());
        writer.name("total_matches");
        writer.value(value.getTotalMatches());
        writer.name("result");
        resultAdapter.toJson(writer, value.getResult());
        writer.endObject();
    }
}
