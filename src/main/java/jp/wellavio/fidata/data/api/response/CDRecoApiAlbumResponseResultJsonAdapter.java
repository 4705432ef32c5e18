/*
 * Converts JSON objects describing an album result to and from CDRecoApiAlbumResponseResult.
 * fromJson reads four leading strings, three ints, a further string and two arrays in any key
 * order. The artists and songs arrays go to list adapters taken from Moshi, so each element is
 * subject to its own adapter's checks. All ten fields must be present before the constructor is
 * called, and toJson writes them back in key-table order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link CDRecoApiAlbumResponseResult}. */
public final class CDRecoApiAlbumResponseResultJsonAdapter extends NamedJsonAdapter<CDRecoApiAlbumResponseResult> {

  /**
   * Positions 0 to 9 are the case numbers in fromJson and also match the constructor's argument
   * order.
   */
  private static final JsonReader.Options fieldNames = JsonReader.Options.of("kcd", "titlenm", "titlenmk", "releasedt", "albumflg", "kumisu", "ltdflg", "shinpucomment", "artists", "songs");

  /**
   * Both list adapters are resolved in the constructor, so a Moshi instance that cannot supply one
   * fails at construction rather than at parse time.
   */
  private final JsonAdapter<List<CDRecoApiAlbumResponseArtist>> artistsAdapter;
  private final JsonAdapter<List<CDRecoApiAlbumResponseSong>> songsAdapter;

  public CDRecoApiAlbumResponseResultJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(CDRecoApiAlbumResponseResult)");
    this.artistsAdapter = moshi.adapter(Types.newParameterizedType(List.class, CDRecoApiAlbumResponseArtist.class));
    this.songsAdapter = moshi.adapter(Types.newParameterizedType(List.class, CDRecoApiAlbumResponseSong.class));
  }

  @Override
  public CDRecoApiAlbumResponseResult fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    String bKcd = null;
    String bTitlenm = null;
    String bTitlenmk = null;
    String bReleasedt = null;
    // albumflg, kumisu and ltdflg are primitives whose default 0 cannot mean "absent". Each has an
    // s-flag that is set only when a non-null number is read.
    boolean sAlbumflg=false;
    int bAlbumflg = 0;
    boolean sKumisu=false;
    int bKumisu = 0;
    boolean sLtdflg=false;
    int bLtdflg = 0;
    String bShinpucomment = null;
    List<CDRecoApiAlbumResponseArtist> bArtists = null;
    List<CDRecoApiAlbumResponseSong> bSongs = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          // A JSON null leaves the string local unset, which is later reported as missing. A
          // repeated key overwrites with its last non-null string.
          if (reader.peek() != JsonReader.Token.NULL) {
            bKcd = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bTitlenm = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bTitlenmk = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bReleasedt = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 4: {
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextInt fails on a value that is not an integer, stopping parsing before the
            // missing-field checks.
            bAlbumflg = reader.nextInt();
            sAlbumflg = true;
            break;
          }
          reader.nextNull();
          break;
        }
        case 5: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bKumisu = reader.nextInt();
            sKumisu = true;
            break;
          }
          reader.nextNull();
          break;
        }
        case 6: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bLtdflg = reader.nextInt();
            sLtdflg = true;
            break;
          }
          reader.nextNull();
          break;
        }
        case 7: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bShinpucomment = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 8: {
          // The nested adapter consumes the whole artists array, including every element object,
          // before the loop continues.
          bArtists = artistsAdapter.fromJson(reader);
          break;
        }
        case 9: {
          bSongs = songsAdapter.fromJson(reader);
          break;
        }
        // An unknown key is skipped with its entire value, whatever its nesting, so the next
        // iteration starts at a name.
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    // Checks run in key-table order, so the message lists gaps in that order. For example, an
    // object lacking only ltdflg and songs is reported with ltdflg and then songs in one
    // NullPointerException.
    StringBuilder missing = null;
    if (bKcd == null) {
      missing = KotshiUtils.appendNullableError(missing, "kcd");
    }
    if (bTitlenm == null) {
      missing = KotshiUtils.appendNullableError(missing, "titlenm");
    }
    if (bTitlenmk == null) {
      missing = KotshiUtils.appendNullableError(missing, "titlenmk");
    }
    if (bReleasedt == null) {
      missing = KotshiUtils.appendNullableError(missing, "releasedt");
    }
    if (!sAlbumflg) {
      missing = KotshiUtils.appendNullableError(missing, "albumflg");
    }
    if (!sKumisu) {
      missing = KotshiUtils.appendNullableError(missing, "kumisu");
    }
    if (!sLtdflg) {
      missing = KotshiUtils.appendNullableError(missing, "ltdflg");
    }
    if (bShinpucomment == null) {
      missing = KotshiUtils.appendNullableError(missing, "shinpucomment");
    }
    if (bArtists == null) {
      missing = KotshiUtils.appendNullableError(missing, "artists");
    }
    if (bSongs == null) {
      missing = KotshiUtils.appendNullableError(missing, "songs");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new CDRecoApiAlbumResponseResult(bKcd, bTitlenm, bTitlenmk, bReleasedt, bAlbumflg, bKumisu, bLtdflg, bShinpucomment, bArtists, bSongs);
  }

  @Override
  public void toJson(JsonWriter writer, CDRecoApiAlbumResponseResult value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("kcd");
    writer.value(value.getKcd());
    writer.name("titlenm");
    writer.value(value.getTitlenm());
    writer.name("titlenmk");
    writer.value(value.getTitlenmk());
    writer.name("releasedt");
    writer.value(value.getReleasedt());
    writer.name("albumflg");
    writer.value(value.getAlbumflg());
    writer.name("kumisu");
    writer.value(value.getKumisu());
    writer.name("ltdflg");
    writer.value(value.getLtdflg());
    writer.name("shinpucomment");
    writer.value(value.getShinpucomment());
    writer.name("artists");
    // Arrays are written through the same adapters used for reading, so output has the shape
    // fromJson accepts.
    artistsAdapter.toJson(writer, value.getArtists());
    writer.name("songs");
    songsAdapter.toJson(writer, value.getSongs());
    writer.endObject();
  }
}
