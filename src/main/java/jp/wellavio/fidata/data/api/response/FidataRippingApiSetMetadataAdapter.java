/*
 * Converts between a JSON object with the keys mode, album, albumartist, genre, date and tracks
 * and a FidataRippingApiSetMetadata. fromJson reads the five strings directly and hands the tracks
 * array to a list adapter built from the Moshi instance. It requires album, albumartist and
 * tracks, and leaves mode, genre and date null when they are absent. toJson writes all six keys in
 * the same order, passing tracks back through the list adapter.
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

public final class FidataRippingApiSetMetadataAdapter extends NamedJsonAdapter<FidataRippingApiSetMetadata> {
  /**
   * The index order sets the cases: mode 0, album 1, albumartist 2, genre 3, date 4, tracks 5.
   */
  private static final JsonReader.Options options = JsonReader.Options.of("mode", "album", "albumartist", "genre", "date", "tracks");
  private final JsonAdapter<List<FidataRippingApiSetMetadataTrack>> tracksAdapter;

  public FidataRippingApiSetMetadataAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataRippingApiSetMetadata)");
    // Built once per adapter. Moshi resolves how each element is converted from
    // FidataRippingApiSetMetadataTrack.
    tracksAdapter = moshi.adapter(Types.newParameterizedType(List.class, FidataRippingApiSetMetadataTrack.class));
  }

  @Override public FidataRippingApiSetMetadata fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    String mode = null;
    String album = null;
    String albumartist = null;
    String genre = null;
    String date = null;
    List<FidataRippingApiSetMetadataTrack> tracks = null;

    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0:
          if (reader.peek() != JsonReader.Token.NULL) {
            // mode, genre and date are optional, so null here just leaves them null for the
            // constructor.
            mode = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 1:
          if (reader.peek() != JsonReader.Token.NULL) {
            album = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            albumartist = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 3:
          if (reader.peek() != JsonReader.Token.NULL) {
            genre = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 4:
          if (reader.peek() != JsonReader.Token.NULL) {
            date = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 5:
          // The list adapter consumes the whole array, including any nested track objects. Only
          // whether the result is null is checked below.
          tracks = tracksAdapter.fromJson(reader);
          continue;
        // Unknown keys are consumed with their full values so that the next iteration starts at a
        // name.
        case -1:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    StringBuilder _missingProperties = null;
    // Only three checks run: album, albumartist, tracks. Worked case: {"album":"a","tracks":[]}
    // yields a message naming just albumartist. An empty tracks array is not null, so it passes.
    if (album == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "album");
    }
    if (albumartist == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "albumartist");
    }
    if (tracks == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "tracks");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    // The arguments follow the constructor order, which matches the options order, so optional and
    // required values are interleaved.
    return new FidataRippingApiSetMetadata(
        mode,
        album,
        albumartist,
        genre,
        date,
        tracks
      );
  }

  @Override public void toJson(JsonWriter writer, FidataRippingApiSetMetadata value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    // Null optional strings such as mode are passed to value(String), so whether their keys appear
    // depends on the writer's null-serialization setting.
    writer.name("mode");
    writer.value(value.getMode());
    writer.name("album");
    writer.value(value.getAlbum());
    writer.name("albumartist");
    writer.value(value.getAlbumartist());
    writer.name("genre");
    writer.value(value.getGenre());
    writer.name("date");
    writer.value(value.getDate());
    writer.name("tracks");
    // The nested list adapter writes the tracks array, using the same instance that fromJson uses
    // to read it.
    tracksAdapter.toJson(writer, value.getTracks());
    writer.endObject();
  }
}
