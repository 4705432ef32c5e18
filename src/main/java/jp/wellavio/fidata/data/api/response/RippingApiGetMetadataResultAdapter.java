/*
 * Converts a ripping metadata JSON object, made of album details plus a list of tracks, to a
 * FidataRippingApiGetMetadataResult and back. Track entries are delegated to a list adapter
 * obtained from Moshi in the constructor; that lookup also needs an adapter for
 * FidataRippingApiGetMetadataResultTrack. The album-level fields are read and written here. Only
 * tracktotal and tracks are required, and a missing one is reported through a NullPointerException
 * after the whole object has been read. The other fields may be absent or null and are passed on
 * as null.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class RippingApiGetMetadataResultAdapter extends NamedJsonAdapter<FidataRippingApiGetMetadataResult> {
  private static final String REQUIRED_PROPERTY_messages = "album";
  private static final String REQUIRED_PROPERTY_messages_1 = "albumartist";
  private static final String REQUIRED_PROPERTY_messages_2 = "genre";
  private static final String REQUIRED_PROPERTY_messages_3 = "tracktotal";
  private static final String REQUIRED_PROPERTY_messages_4 = "disctotal";
  private static final String REQUIRED_PROPERTY_messages_5 = "discnumber";
  private static final String REQUIRED_PROPERTY_messages_6 = "tracks";

  /**
   * Index order here, album at 0 through tracks at 6, must match the switch cases in fromJson.
   */
  private static final JsonReader.Options KEYS = JsonReader.Options.of(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2,
    REQUIRED_PROPERTY_messages_3,
    REQUIRED_PROPERTY_messages_4,
    REQUIRED_PROPERTY_messages_5,
    REQUIRED_PROPERTY_messages_6
  );

  /**
   * Created once from the Moshi instance and reused for the tracks array in both directions.
   */
  private final JsonAdapter<List<FidataRippingApiGetMetadataResultTrack>> listOfMetadataTrackAdapter;

  public RippingApiGetMetadataResultAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataRippingApiGetMetadataResult)");
    this.listOfMetadataTrackAdapter = moshi.adapter(Types.newParameterizedType(List.class, FidataRippingApiGetMetadataResultTrack.class));
  }

  @Override
  public FidataRippingApiGetMetadataResult fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    reader.beginObject();

    String local_album = null;
    String local_albumartist = null;
    String local_genre = null;
    int local_tracktotal = 0;
    // disctotal and discnumber are boxed, so an absent or null value stays null instead of
    // becoming 0. They need no presence flag because they are optional.
    Integer local_disctotal = null;
    Integer local_discnumber = null;
    List<FidataRippingApiGetMetadataResultTrack> local_tracks = null;
    boolean isPresent$tracktotal = false;

    while (reader.hasNext()) {
      switch (reader.selectName(KEYS)) {
        case 0: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_album = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_albumartist = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_genre = reader.nextString();
          } else reader.nextNull();
          break;
        }

        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_tracktotal = reader.nextInt();
            isPresent$tracktotal = true;
          } else reader.nextNull();
          break;
        }

        case 4: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_disctotal = reader.nextInt();
          } else reader.nextNull();
          break;
        }

        case 5: {
          if (reader.peek() != JsonReader.Token.NULL) {
            local_discnumber = reader.nextInt();
          } else reader.nextNull();
          break;
        }

        // The tracks value, including a JSON null, goes to the list adapter; a null result is
        // rejected by the required check below.
        case 6: {
          local_tracks = listOfMetadataTrackAdapter.fromJson(reader);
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

    // Example: {"tracktotal":12,"tracks":[]} passes, with album, albumartist, genre, disctotal and
    // discnumber all null; dropping tracktotal instead throws naming tracktotal.
    StringBuilder message = null;
    if (!isPresent$tracktotal) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_3);
    }
    if (local_tracks == null) {
      message = KotshiUtils.appendNullableError(message, REQUIRED_PROPERTY_messages_6);
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    FidataRippingApiGetMetadataResult result = new FidataRippingApiGetMetadataResult(local_album, local_albumartist, local_genre, local_tracktotal, local_disctotal, local_discnumber, local_tracks);
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, FidataRippingApiGetMetadataResult value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name(REQUIRED_PROPERTY_messages);
    writer.value(value.getAlbum());

    writer.name(REQUIRED_PROPERTY_messages_1);
    writer.value(value.getAlbumartist());

    writer.name(REQUIRED_PROPERTY_messages_2);
    writer.value(value.getGenre());

    writer.name(REQUIRED_PROPERTY_messages_3);
    writer.value(value.getTracktotal());

    // If disctotal or discnumber is null, the writer emits a JSON null or drops the key, depending
    // on its serializeNulls setting.
    writer.name(REQUIRED_PROPERTY_messages_4);
    writer.value(value.getDisctotal());

    writer.name(REQUIRED_PROPERTY_messages_5);
    writer.value(value.getDiscnumber());

    writer.name(REQUIRED_PROPERTY_messages_6);
    listOfMetadataTrackAdapter.toJson(writer, value.getTracks());
    writer.endObject();
  }
}
