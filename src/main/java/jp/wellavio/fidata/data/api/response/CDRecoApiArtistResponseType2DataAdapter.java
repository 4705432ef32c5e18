/*
 * Maps one JSON object with seven keys, three strings and four integers, to a
 * CDRecoApiArtistResponseType2Data and back. It needs no Moshi instance because every value is
 * read and written directly as a primitive or a string. fromJson tracks each field with its own
 * flag and ignores unknown keys. Once the object closes, it turns every field that lacks a
 * non-null value into one combined NullPointerException. toJson always emits all seven keys in
 * declaration order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class CDRecoApiArtistResponseType2DataAdapter extends NamedJsonAdapter<CDRecoApiArtistResponseType2Data> {
  public CDRecoApiArtistResponseType2DataAdapter() {
    super("KotshiJsonAdapter(CDRecoApiArtistResponseType2Data)");
  }

  /**
   * Index order matters: kcd is 0 and so on up to imgflg at 6, matching the case labels in
   * fromJson.
   */
  private static final Options options = 
      Options.of("kcd",
      "titlenm",
      "releasedt",
      "albumflg",
      "kumisu",
      "ltdflg",
      "imgflg");

  @Override public CDRecoApiArtistResponseType2Data fromJson(JsonReader reader) throws IOException {
    // A JSON null in place of the object is consumed and returned as null rather than treated as
    // an error.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    java.lang.String kcd = null;
    // Each ...Bit$ flag becomes 1 only when its key held a non-null value; the zero defaults of
    // the int fields are never taken as real values.
    int kcdBit$ = 0x0;
    java.lang.String titlenm = null;
    int titlenmBit$ = 0x0;
    java.lang.String releasedt = null;
    int releasedtBit$ = 0x0;
    int albumflg = 0;
    int albumflgBit$ = 0x0;
    int kumisu = 0;
    int kumisuBit$ = 0x0;
    int ltdflg = 0;
    int ltdflgBit$ = 0x0;
    int imgflg = 0;
    int imgflgBit$ = 0x0;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // nextString also accepts a JSON number, so a kcd given as 123 is stored as the string
          // 123.
          kcd = reader.nextString();
          kcdBit$ = 0x1;
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          titlenm = reader.nextString();
          titlenmBit$ = 0x1;
          break;
        }
        case 2: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          releasedt = reader.nextString();
          releasedtBit$ = 0x1;
          break;
        }
        case 3: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // The four integer flags are read with nextInt, which also accepts a numeric string such
          // as "1" but rejects fractions and values outside the int range.
          albumflg = reader.nextInt();
          albumflgBit$ = 0x1;
          break;
        }
        case 4: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          kumisu = reader.nextInt();
          kumisuBit$ = 0x1;
          break;
        }
        case 5: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          ltdflg = reader.nextInt();
          ltdflgBit$ = 0x1;
          break;
        }
        case 6: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          imgflg = reader.nextInt();
          imgflgBit$ = 0x1;
          break;
        }
        default: {
          // Unrecognised keys are dropped together with their values, so extra keys in the payload
          // do not break parsing.
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (kcdBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "kcd");
    }
    if (titlenmBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "titlenm");
    }
    if (releasedtBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "releasedt");
    }
    if (albumflgBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "albumflg");
    }
    if (kumisuBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "kumisu");
    }
    if (ltdflgBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "ltdflg");
    }
    if (imgflgBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "imgflg");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    // The arguments follow the constructor's parameter order; swapping two values of the same type
    // here would still compile and would silently mix fields.
    return new CDRecoApiArtistResponseType2Data(
        kcd,
        titlenm,
        releasedt,
        albumflg,
        kumisu,
        ltdflg,
        imgflg);
  }

  @Override public void toJson(JsonWriter writer, CDRecoApiArtistResponseType2Data object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    // Unlike fromJson, nothing is checked here; whatever the getters return, including null
    // strings, is written as it is.
    writer.beginObject();
    writer.name("kcd");
    writer.value(object.getKcd());
    writer.name("titlenm");
    writer.value(object.getTitlenm());
    writer.name("releasedt");
    writer.value(object.getReleasedt());
    writer.name("albumflg");
    writer.value(object.getAlbumflg());
    writer.name("kumisu");
    writer.value(object.getKumisu());
    writer.name("ltdflg");
    writer.value(object.getLtdflg());
    writer.name("imgflg");
    writer.value(object.getImgflg());
    writer.endObject();
  }
}
