/*
 * Converts a song's artist entry between JSON and CDRecoApiAlbumResponseSongArtist. All six fields
 * are strings and all are required. fromJson reads them into locals, rejects the object with one
 * exception naming every absent or null key, and builds the result only when all six are set.
 * toJson writes the same six keys in the same order. No nested types are involved, so the
 * constructor needs no Moshi instance.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class AlbumSongArtistAdapter extends NamedJsonAdapter<CDRecoApiAlbumResponseSongArtist> {
    /**
     * Key positions match the case numbers in fromJson, from 0 for namecd to 5 for profile.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("namecd","namenm","namenmk","namenme","actnm","profile");

    public AlbumSongArtistAdapter() {
        super("KotshiJsonAdapter(CDRecoApiAlbumResponseSongArtist)");
    }

    @Override
    public CDRecoApiAlbumResponseSongArtist fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            // A JSON null in place of the object becomes a null artist instead of an exception.
            return reader.nextNull();
        }
        reader.beginObject();
        java.lang.String namecd = null;
        java.lang.String namenm = null;
        java.lang.String namenmk = null;
        java.lang.String namenme = null;
        java.lang.String actnm = null;
        java.lang.String profile = null;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    // Consuming the null keeps the reader positioned on the next key, while namecd
                    // stays null and is reported as missing below.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // nextString also accepts a JSON number and returns its text, so a numeric
                        // code is read as a string rather than failing.
                        namecd = reader.nextString();
                    }
                    break;
                }
                case 1: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        namenm = reader.nextString();
                    }
                    break;
                }
                case 2: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        namenmk = reader.nextString();
                    }
                    break;
                }
                case 3: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        namenme = reader.nextString();
                    }
                    break;
                }
                case 4: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        actnm = reader.nextString();
                    }
                    break;
                }
                case 5: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        profile = reader.nextString();
                    }
                    break;
                }
                default: {
                    // A name that selectName could not match is still pending, so it is skipped
                    // together with its value before the loop continues.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // The checks run in key order and all feed one message. {"namecd":"1","namenm":"x"}
        // produces an exception listing namenmk, namenme, actnm and profile.
        if (namecd == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "namecd");
        }
        if (namenm == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "namenm");
        }
        if (namenmk == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "namenmk");
        }
        if (namenme == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "namenme");
        }
        if (actnm == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "actnm");
        }
        if (profile == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "profile");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new CDRecoApiAlbumResponseSongArtist(namecd, namenm, namenmk, namenme, actnm, profile);
    }

    @Override
    public void toJson(JsonWriter writer, CDRecoApiAlbumResponseSongArtist value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        // toJson emits the keys in the same order as OPTIONS, so output from this adapter can be
        // read back by fromJson.
        writer.beginObject();
        writer.name("namecd");
        writer.value(value.getNamecd());
        writer.name("namenm");
        writer.value(value.getNamenm());
        writer.name("namenmk");
        writer.value(value.getNamenmk());
        writer.name("namenme");
        writer.value(value.getNamenme());
        writer.name("actnm");
        writer.value(value.getActnm());
        writer.name("profile");
        writer.value(value.getProfile());
        writer.endObject();
    }
}
