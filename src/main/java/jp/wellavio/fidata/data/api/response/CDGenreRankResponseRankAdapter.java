/*
 * Converts one rank entry between a JSON object with eight keys and a CDGenreRankResponseRank.
 * fromJson reads six string fields and two int counts. It tracks which counts were actually
 * present in a bit mask, then rejects the object if any of the eight values is missing or null.
 * toJson writes all eight keys back in a fixed order, using the snake_case names play_cnt and
 * user_cnt for the counts.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class CDGenreRankResponseRankAdapter extends NamedJsonAdapter<CDGenreRankResponseRank> {
  /**
   * The array index is the case number in fromJson: ranking is 0, and so on through kcd at 7. The
   * JSON keys play_cnt and user_cnt are matched here, not the property names.
   */
  private static final JsonReader.Options options = JsonReader.Options.of("ranking", "title", "artist", "album", "play_cnt", "user_cnt", "genre", "kcd");

  public CDGenreRankResponseRankAdapter() {
    super("KotshiJsonAdapter(CDGenreRankResponseRank)");
  }

  @Override public CDGenreRankResponseRank fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    // Bit 0x1 records that play_cnt was read and bit 0x2 that user_cnt was read. The int locals
    // start at 0, so a real value of 0 could not otherwise be told apart from an absent key.
    int _mask0 = 0;
    String ranking = null;
    String title = null;
    String artist = null;
    String album = null;
    int playCnt = 0;
    int userCnt = 0;
    String genre = null;
    String kcd = null;

    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0:
          // If a key appears twice, the later string wins, but a later null only consumes the
          // token and keeps the earlier string.
          if (reader.peek() != JsonReader.Token.NULL) {
            ranking = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 1:
          if (reader.peek() != JsonReader.Token.NULL) {
            title = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            artist = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 3:
          if (reader.peek() != JsonReader.Token.NULL) {
            album = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 4:
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextInt throws if the value cannot be read as an int, such as a fraction or a number
            // outside int range.
            playCnt = reader.nextInt();
            _mask0 |= 0x1;
            continue;
          } else {
            // The bit stays clear here, so "play_cnt":null is reported as missing, the same as
            // leaving the key out.
            reader.nextNull();
            continue;
          }
        case 5:
          if (reader.peek() != JsonReader.Token.NULL) {
            userCnt = reader.nextInt();
            _mask0 |= 0x2;
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 6:
          if (reader.peek() != JsonReader.Token.NULL) {
            genre = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 7:
          if (reader.peek() != JsonReader.Token.NULL) {
            kcd = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        // Unknown names are consumed together with their values so that the loop stays aligned on
        // the next name.
        case -1:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    // Worked case: an object with all strings and "play_cnt":0 but no user_cnt leaves _mask0 at
    // 0x1. Then 0x1 & 0x2 is 0, which differs from 0x2, so userCnt is appended. The message uses
    // the property names playCnt and userCnt, not the JSON keys.
    StringBuilder _missingProperties = null;
    if (ranking == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "ranking");
    }
    if (title == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "title");
    }
    if (artist == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "artist");
    }
    if (album == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "album");
    }
    if ((_mask0 & 0x1) != 0x1) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "playCnt");
    }
    if ((_mask0 & 0x2) != 0x2) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "userCnt");
    }
    if (genre == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "genre");
    }
    if (kcd == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "kcd");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    // The argument order must match the constructor's parameter order. The two ints are positions
    // five and six.
    return new CDGenreRankResponseRank(
        ranking,
        title,
        artist,
        album,
        playCnt,
        userCnt,
        genre,
        kcd
      );
  }

  @Override public void toJson(JsonWriter writer, CDGenreRankResponseRank value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    // The keys are written in the same order as the options list, so reading this output back hits
    // the cases in sequence.
    writer.beginObject();
    writer.name("ranking");
    writer.value(value.getRanking());
    writer.name("title");
    writer.value(value.getTitle());
    writer.name("artist");
    writer.value(value.getArtist());
    writer.name("album");
    writer.value(value.getAlbum());
    writer.name("play_cnt");
    writer.value(value.getPlayCnt());
    writer.name("user_cnt");
    writer.value(value.getUserCnt());
    writer.name("genre");
    writer.value(value.getGenre());
    writer.name("kcd");
    writer.value(value.getKcd());
    writer.endObject();
  }
}
