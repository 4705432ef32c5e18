/*
 * Converts JSON objects with five string properties to and from CDRecoApiAlbumResponseArtist.
 * fromJson reads the keys in any order into locals and skips unknown keys. It then requires all
 * five to hold non-null text before building the object. toJson writes the five keys back in table
 * order, and a JSON null for the whole value maps to Java null in both directions.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link CDRecoApiAlbumResponseArtist}. */
public final class CDRecoApiAlbumResponseArtistJsonAdapter extends NamedJsonAdapter<CDRecoApiAlbumResponseArtist> {

  /**
   * Key table matched by selectName. Each key's position is its case number in fromJson, so
   * reordering the list without renumbering the cases would send values to the wrong property.
   */
  private static final JsonReader.Options fieldNames = JsonReader.Options.of("namecd", "namenm", "namenmk", "namenme", "profile");

  public CDRecoApiAlbumResponseArtistJsonAdapter() {
    super("KotshiJsonAdapter(CDRecoApiAlbumResponseArtist)");
  }

  @Override
  public CDRecoApiAlbumResponseArtist fromJson(JsonReader reader) throws IOException {
    // A top-level JSON null is consumed and returned as null rather than being reported as a
    // missing field.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    String bNamecd = null;
    String bNamenm = null;
    String bNamenmk = null;
    String bNamenme = null;
    String bProfile = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          // A JSON null is consumed but not stored, so the local stays null and the key is later
          // reported as missing. If a key repeats, a later string replaces an earlier one, while a
          // later null leaves the earlier string in place.
          if (reader.peek() != JsonReader.Token.NULL) {
            bNamecd = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bNamenm = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bNamenmk = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bNamenme = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 4: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bProfile = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        // selectName returns -1 for keys outside the table without consuming them, so the name and
        // then its whole value must be skipped to keep the reader aligned.
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    // Absent fields are all collected before failing. For example, an object with only namecd
    // yields one NullPointerException naming namenm, namenmk, namenme and profile.
    StringBuilder missing = null;
    if (bNamecd == null) {
      missing = KotshiUtils.appendNullableError(missing, "namecd");
    }
    if (bNamenm == null) {
      missing = KotshiUtils.appendNullableError(missing, "namenm");
    }
    if (bNamenmk == null) {
      missing = KotshiUtils.appendNullableError(missing, "namenmk");
    }
    if (bNamenme == null) {
      missing = KotshiUtils.appendNullableError(missing, "namenme");
    }
    if (bProfile == null) {
      missing = KotshiUtils.appendNullableError(missing, "profile");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new CDRecoApiAlbumResponseArtist(bNamecd, bNamenm, bNamenmk, bNamenme, bProfile);
  }

  @Override
  public void toJson(JsonWriter writer, CDRecoApiAlbumResponseArtist value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("namecd");
    writer.value(value.getNamecd());
    writer.name("namenm");
    writer.value(value.getNamenm());
    writer.name("namenmk");
    writer.value(value.getNamenmk());
    writer.name("namenme");
    writer.value(value.getNamenme());
    writer.name("profile");
    writer.value(value.getProfile());
    writer.endObject();
  }
}
