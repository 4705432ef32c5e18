/*
 * Reads and writes a single track entry of the ripping metadata: title, artist, tracknumber, genre
 * and duration. fromJson accepts the keys in any order and skips unknown ones. It requires only
 * tracknumber and duration, and throws one NullPointerException naming whichever of the two is
 * missing; title, artist and genre may be null. toJson writes all five keys in declaration order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class RippingApiGetMetadataResultTrackAdapter extends NamedJsonAdapter<FidataRippingApiGetMetadataResultTrack> {
  private static final String REQUIRED_PROPERTY_messages = "title";
  private static final String REQUIRED_PROPERTY_messages_1 = "artist";
  private static final String REQUIRED_PROPERTY_messages_2 = "tracknumber";
  private static final String REQUIRED_PROPERTY_messages_3 = "genre";
  private static final String REQUIRED_PROPERTY_messages_4 = "duration";

  /**
   * selectName returns each name's position in this list, which is the case number handled in
   * fromJson.
   */
  private static final JsonReader.Options KEYS = JsonReader.Options.of(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2,
    REQUIRED_PROPERTY_messages_3,
    REQUIRED_PROPERTY_messages_4
  );

  public RippingApiGetMetadataResultTrackAdapter() {
    super("KotshiJsonAdapter(FidataRippingApiGetMetadataResultTrack)");
  }

  @Override
  public FidataRippingApiGetMetadataResultTrack fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();

    String local_title = null;
    String local_artist = null;
    int local_tracknumber = 0;
    String local_genre = null;
    // tracknumber is an int, so this flag separates an absent or null key from a real track number
    // 0.
    boolean isPresent$tracknumber = false;
    String local_duration = null;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_title = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_artist = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_tracknumber = reader.nextInt();
            isPresent$tracknumber = true;
          } else reader.nextNull();
          break;
        }

        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_genre = reader.nextString();
          } else reader.nextNull();
          break;
        }

        // duration is read with nextString, so a JSON number here is also accepted and kept in its
        // string form.
        case 4: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_duration = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case -1: {
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }

    reader.endObject();

    // Example: {"tracknumber":1,"duration":"3:45"} builds a track with null title, artist and
    // genre; {"tracknumber":null,"duration":"3:45"} throws naming tracknumber.
    StringBuilder message = null;
    if (!isPresent$tracknumber) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_2);
    }
    if (local_duration == null) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_4);
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    FidataRippingApiGetMetadataResultTrack result = new FidataRippingApiGetMetadataResultTrack(local_title, local_artist, local_tracknumber, local_genre, local_duration);
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, FidataRippingApiGetMetadataResultTrack value) throws IOException {
    // A null track is written as a JSON null instead of an object.
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name(REQUIRED_PROPERTY_messages);
    writer.value(value.getTitle());

    writer.name(REQUIRED_PROPERTY_messages_1);
    writer.value(value.getArtist());

    writer.name(REQUIRED_PROPERTY_messages_2);
    writer.value(value.getTracknumber());

    writer.name(REQUIRED_PROPERTY_messages_3);
    writer.value(value.getGenre());

    writer.name(REQUIRED_PROPERTY_messages_4);
    writer.value(value.getDuration());
    writer.endObject();
  }
}
