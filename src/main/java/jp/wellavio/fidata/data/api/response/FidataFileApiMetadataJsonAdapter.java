/*
 * Converts between a JSON object of file metadata, with twenty-two string keys, and a
 * FidataFileApiMetadata. fromJson reads every key into its own local variable, skipping unknown
 * keys and consuming JSON nulls. It then enforces only the first four keys, "host_name",
 * "storage_name", "path" and "name"; the other eighteen may be absent or null and reach the
 * constructor as null. toJson writes all twenty-two keys in the same order under the same names,
 * so its output reads back through fromJson. A top-level JSON null reads as null, and a null value
 * writes as a JSON null.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileApiMetadataJsonAdapter extends NamedJsonAdapter<FidataFileApiMetadata> {
  /**
   * The switch in fromJson uses each name's position here as its case label, e.g. "isrc" at 14
   * goes to iSrc$$ and "artistsort" at 21 to artistsort$$; adding or moving a name needs the same
   * change in the switch.
   */
  private static final JsonReader.Options keys$$ = JsonReader.Options.of("host_name", "storage_name", "path", "name", "title", "album", "albumartist", "artist", "genre", "date", "tracknumber", "tracktotal", "discnumber", "disctotal", "isrc", "compilation", "composer", "performer", "comment", "albumsort", "titlesort", "artistsort");

  public FidataFileApiMetadataJsonAdapter() {
    super("KotshiJsonAdapter(FidataFileApiMetadata)");
  }

  @Override public FidataFileApiMetadata fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    // All twenty-two locals start null, so any key the object leaves out stays null unless it is
    // one of the four checked after the loop.
    String hostname$$ = null;
    String storagename$$ = null;
    String path$$ = null;
    String name$$ = null;
    String title$$ = null;
    String album$$ = null;
    String albumartist$$ = null;
    String artist$$ = null;
    String genre$$ = null;
    String date$$ = null;
    String tracknumber$$ = null;
    String tracktotal$$ = null;
    String discnumber$$ = null;
    String disctotal$$ = null;
    String iSrc$$ = null;
    String compilation$$ = null;
    String composer$$ = null;
    String performer$$ = null;
    String comment$$ = null;
    String albumsort$$ = null;
    String titlesort$$ = null;
    String artistsort$$ = null;
    // The locals are set up before beginObject, which is safe because nothing reads them until a
    // name is matched.
    reader.beginObject();
    while (reader.hasNext()) {
      // Keys can arrive in any order; a repeated key overwrites an earlier string, while a later
      // null leaves the earlier string in place.
      switch (reader.selectName(keys$$)) {
        case 0:
          // Every case first peeks so a JSON null is consumed by nextNull rather than failing in
          // nextString; the variable keeps its previous value.
          if (reader.peek() != JsonReader.Token.NULL) {
            hostname$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 1:
          if (reader.peek() != JsonReader.Token.NULL) {
            storagename$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            path$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 3:
          if (reader.peek() != JsonReader.Token.NULL) {
            name$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 4:
          if (reader.peek() != JsonReader.Token.NULL) {
            title$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 5:
          if (reader.peek() != JsonReader.Token.NULL) {
            album$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 6:
          if (reader.peek() != JsonReader.Token.NULL) {
            albumartist$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 7:
          if (reader.peek() != JsonReader.Token.NULL) {
            artist$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 8:
          if (reader.peek() != JsonReader.Token.NULL) {
            genre$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 9:
          if (reader.peek() != JsonReader.Token.NULL) {
            date$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 10:
          if (reader.peek() != JsonReader.Token.NULL) {
            // Track and disc numbers are read with nextString like every other field here, and
            // stay strings in the result.
            tracknumber$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 11:
          if (reader.peek() != JsonReader.Token.NULL) {
            tracktotal$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 12:
          if (reader.peek() != JsonReader.Token.NULL) {
            discnumber$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 13:
          if (reader.peek() != JsonReader.Token.NULL) {
            disctotal$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 14:
          if (reader.peek() != JsonReader.Token.NULL) {
            // The JSON key is "isrc" but the value goes to iSrc$$ and is written back from
            // getISrc().
            iSrc$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 15:
          if (reader.peek() != JsonReader.Token.NULL) {
            compilation$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 16:
          if (reader.peek() != JsonReader.Token.NULL) {
            composer$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 17:
          if (reader.peek() != JsonReader.Token.NULL) {
            performer$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 18:
          if (reader.peek() != JsonReader.Token.NULL) {
            comment$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 19:
          if (reader.peek() != JsonReader.Token.NULL) {
            albumsort$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 20:
          if (reader.peek() != JsonReader.Token.NULL) {
            titlesort$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 21:
          if (reader.peek() != JsonReader.Token.NULL) {
            artistsort$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        default:
          // On -1 the name is still unread, so both skipName and skipValue are needed before the
          // loop can reach the next key.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    // Only these four checks exist; e.g.
    // {"host_name":"h","storage_name":"s","path":"p","name":"n"} passes with the other eighteen
    // fields null, while a missing "path" throws.
    if (hostname$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "hostname");
    }
    if (storagename$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "storagename");
    }
    if (path$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "path");
    }
    if (name$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "name");
    }
    // One NullPointerException lists every required name that was absent or null, so an object
    // lacking both "host_name" and "name" reports both together.
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    // The constructor takes the values in the same order as keys$$, so a change to one order must
    // be matched in the other.
    return new FidataFileApiMetadata(hostname$$, storagename$$, path$$, name$$, title$$, album$$, albumartist$$, artist$$, genre$$, date$$, tracknumber$$, tracktotal$$, discnumber$$, disctotal$$, iSrc$$, compilation$$, composer$$, performer$$, comment$$, albumsort$$, titlesort$$, artistsort$$);
  }

  @Override public void toJson(JsonWriter writer, FidataFileApiMetadata value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    // The written names use the JSON spellings such as "host_name" and "storage_name", not the
    // getter names, which keeps toJson and fromJson in step.
    writer.name("host_name").value(value_.getHostname());
    writer.name("storage_name").value(value_.getStoragename());
    writer.name("path").value(value_.getPath());
    writer.name("name").value(value_.getName());
    // Optional fields are written even when null; value() with a null string writes a JSON null.
    writer.name("title").value(value_.getTitle());
    writer.name("album").value(value_.getAlbum());
    writer.name("albumartist").value(value_.getAlbumartist());
    writer.name("artist").value(value_.getArtist());
    writer.name("genre").value(value_.getGenre());
    writer.name("date").value(value_.getDate());
    writer.name("tracknumber").value(value_.getTracknumber());
    writer.name("tracktotal").value(value_.getTracktotal());
    writer.name("discnumber").value(value_.getDiscnumber());
    writer.name("disctotal").value(value_.getDisctotal());
    writer.name("isrc").value(value_.getISrc());
    writer.name("compilation").value(value_.getCompilation());
    writer.name("composer").value(value_.getComposer());
    writer.name("performer").value(value_.getPerformer());
    writer.name("comment").value(value_.getComment());
    writer.name("albumsort").value(value_.getAlbumsort());
    writer.name("titlesort").value(value_.getTitlesort());
    writer.name("artistsort").value(value_.getArtistsort());
    // Closing the object after the twenty-second key ends the value for the writer.
    writer.endObject();
  }
}
