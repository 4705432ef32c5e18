/*
 * Converts JSON objects with title, artist, tracknumber and genre to and from
 * FidataRippingApiSetMetadataTrack. Only title and tracknumber are required when reading. artist
 * and genre may be absent or null, and they then reach the constructor as null. toJson always
 * writes all four keys.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link SetMetadataTrack}. */
public final class FidataRippingApiSetMetadataTrackJsonAdapter extends NamedJsonAdapter<FidataRippingApiSetMetadataTrack> {

  /**
   * The index of each key here is its case number in fromJson.
   */
  private static final JsonReader.Options fieldNames = JsonReader.Options.of("title", "artist", "tracknumber", "genre");

  public FidataRippingApiSetMetadataTrackJsonAdapter() {
    super("KotshiJsonAdapter(FidataRippingApiSetMetadataTrack)");
  }

  @Override
  public FidataRippingApiSetMetadataTrack fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    String bTitle = null;
    // tracknumber is a primitive int, so this flag records whether a non-null number was read.
    boolean sTracknumber=false;
    String bArtist = null;
    int bTracknumber = 0;
    String bGenre = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bTitle = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bArtist = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextInt also parses a string holding an integer, so "3" and 3 both give 3. A
            // non-integer value fails.
            bTracknumber = reader.nextInt();
            sTracknumber = true;
            break;
          }
          reader.nextNull();
          break;
        }
        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bGenre = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        // Unknown keys are skipped with their whole value so the loop stays on object names.
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    // Only two checks run. {"title":"A","tracknumber":1} is accepted with artist and genre null,
    // while one with tracknumber null fails and names tracknumber.
    StringBuilder missing = null;
    if (bTitle == null) {
      missing = KotshiUtils.appendNullableError(missing, "title");
    }
    if (!sTracknumber) {
      missing = KotshiUtils.appendNullableError(missing, "tracknumber");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    // Arguments follow the constructor's order, which differs from the local declaration order
    // above.
    return new FidataRippingApiSetMetadataTrack(bTitle, bArtist, bTracknumber, bGenre);
  }

  @Override
  public void toJson(JsonWriter writer, FidataRippingApiSetMetadataTrack value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("title");
    writer.value(value.getTitle());
    writer.name("artist");
    writer.value(value.getArtist());
    writer.name("tracknumber");
    writer.value(value.getTracknumber());
    writer.name("genre");
    writer.value(value.getGenre());
    writer.endObject();
  }
}
