/*
 * Maps a single news entry, an object with the three string keys newscd, newsm and newsh, to a
 * CDRecoApiNewsResponseDataResult and back without needing any other adapter. fromJson records,
 * for each key, whether a non-null string arrived, and skips any other key. It then throws one
 * NullPointerException naming every string still unset. toJson always writes all three keys.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class CDRecoApiNewsResponseDataResultAdapter extends NamedJsonAdapter<CDRecoApiNewsResponseDataResult> {
  public CDRecoApiNewsResponseDataResultAdapter() {
    super("KotshiJsonAdapter(CDRecoApiNewsResponseDataResult)");
  }

  /**
   * Case labels 0, 1 and 2 in fromJson correspond to newscd, newsm and newsh, in that order.
   */
  private static final Options options = 
      Options.of("newscd",
      "newsm",
      "newsh");

  @Override public CDRecoApiNewsResponseDataResult fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    java.lang.String newscd = null;
    // A flag rather than a null test marks each string; any non-null text counts as present.
    int newscdBit$ = 0x0;
    java.lang.String newsm = null;
    int newsmBit$ = 0x0;
    java.lang.String newsh = null;
    int newshBit$ = 0x0;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // nextString returns a number such as 42 as its text, so numeric codes are accepted too.
          newscd = reader.nextString();
          newscdBit$ = 0x1;
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          newsm = reader.nextString();
          newsmBit$ = 0x1;
          break;
        }
        case 2: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          newsh = reader.nextString();
          newshBit$ = 0x1;
          break;
        }
        default: {
          // Unknown keys are discarded together with their values.
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (newscdBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "newscd");
    }
    if (newsmBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "newsm");
    }
    if (newshBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "newsh");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    // Reaching this point guarantees that all three strings are non-null.
    return new CDRecoApiNewsResponseDataResult(
        newscd,
        newsm,
        newsh);
  }

  @Override public void toJson(JsonWriter writer, CDRecoApiNewsResponseDataResult object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("newscd");
    writer.value(object.getNewscd());
    writer.name("newsm");
    writer.value(object.getNewsm());
    writer.name("newsh");
    writer.value(object.getNewsh());
    writer.endObject();
  }
}
