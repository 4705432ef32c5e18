/*
 * Converts one song entry of an album response between JSON and CDRecoApiAlbumResponseSong.
 * fromJson collects seven values from a JSON object, requires every one to be present and
 * non-null, and passes them to the constructor in a fixed order. toJson writes the same keys in
 * the same order. The artist array is handled by a Moshi list adapter for
 * CDRecoApiAlbumResponseSongArtist, the type that the song-artist adapter converts.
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

public final class AlbumSongAdapter extends NamedJsonAdapter<CDRecoApiAlbumResponseSong> {
    /**
     * Each key's position is the case number used in fromJson's switch, for example 6 for artist;
     * the two must be changed together.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("kcd","discno","trackno","songnm","songnmk","comment","artist");

    private final JsonAdapter<java.util.List<CDRecoApiAlbumResponseSongArtist>> artistAdapter;

    public AlbumSongAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(CDRecoApiAlbumResponseSong)");
        // The list adapter is obtained once per instance and shared by reading and writing.
        this.artistAdapter = moshi.adapter(Types.newParameterizedType(java.util.List.class, CDRecoApiAlbumResponseSongArtist.class));
    }

    @Override
    public CDRecoApiAlbumResponseSong fromJson(JsonReader reader) throws IOException {
        // A JSON null where a song object is expected yields null rather than an error.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        java.lang.String kcd = null;
        // discno and trackno are primitive ints where 0 is a plausible value, so the companion
        // flags record whether a number was actually read; the int alone could not tell an absent
        // key from a 0.
        int discno = 0;
        boolean discno_set = false;
        int trackno = 0;
        boolean trackno_set = false;
        java.lang.String songnm = null;
        java.lang.String songnmk = null;
        java.lang.String comment = null;
        java.util.List<CDRecoApiAlbumResponseSongArtist> artist = null;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    // A null token is consumed and kcd stays null, so the check after the loop
                    // treats it as missing.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        kcd = reader.nextString();
                    }
                    break;
                }
                case 1: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // nextInt throws for a number with a fraction, such as 1.5, or one too
                        // large for an int, so a malformed disc number aborts the whole song.
                        discno = reader.nextInt();
                        discno_set = true;
                    }
                    break;
                }
                case 2: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        trackno = reader.nextInt();
                        trackno_set = true;
                    }
                    break;
                }
                case 3: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        songnm = reader.nextString();
                    }
                    break;
                }
                case 4: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        songnmk = reader.nextString();
                    }
                    break;
                }
                case 5: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        comment = reader.nextString();
                    }
                    break;
                }
                case 6: {
                    // The list adapter consumes the entire array, and any exception from its
                    // element conversion propagates out of this method.
                    artist = artistAdapter.fromJson(reader);
                    break;
                }
                default: {
                    // Unmatched names are not consumed by selectName, so both the name and its
                    // value are skipped here.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // All seven fields are required, and one message lists every missing one. A song object
        // with only kcd and artist fails naming discno, trackno, songnm, songnmk and comment.
        if (kcd == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "kcd");
        }
        if (!discno_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "discno");
        }
        if (!trackno_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "trackno");
        }
        if (songnm == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "songnm");
        }
        if (songnmk == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "songnmk");
        }
        if (comment == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "comment");
        }
        if (artist == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "artist");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        return new CDRecoApiAlbumResponseSong(kcd, discno, trackno, songnm, songnmk, comment, artist);
    }

    @Override
    public void toJson(JsonWriter writer, CDRecoApiAlbumResponseSong value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("kcd");
        writer.value(value.getKcd());
        writer.name("discno");
        writer.value(value.getDiscno());
        writer.name("trackno");
        writer.value(value.getTrackno());
        writer.name("songnm");
        writer.value(value.getSongnm());
        writer.name("songnmk");
        writer.value(value.getSongnmk());
        writer.name("comment");
        writer.value(value.getComment());
        writer.name("artist");
        // Writing the artists through the same list adapter used for reading keeps the element
        // format symmetrical with fromJson.
        artistAdapter.toJson(writer, value.getArtist());
        writer.endObject();
    }
}
