/*
 * Converts between a JSON object with five string keys, "namecd", "namenm", "namenmk", "namenme"
 * and "profile", and a CDRecoApiArtistResponseType1Data. fromJson walks the object once, matching
 * each name against keys$$ and storing its string. Unknown keys are skipped. After the object is
 * closed it checks that all five strings were read, then builds the value with them in the same
 * order. toJson writes the five keys back in that order, and a top-level null on either side stays
 * null.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class CDRecoApiArtistResponseType1DataJsonAdapter extends NamedJsonAdapter<CDRecoApiArtistResponseType1Data> {
  /**
   * Positions 0 to 4 here are the case labels in fromJson; moving a name without moving its case
   * would store its value in the wrong field.
   */
  private static final JsonReader.Options keys$$ = JsonReader.Options.of("namecd", "namenm", "namenmk", "namenme", "profile");

  public CDRecoApiArtistResponseType1DataJsonAdapter() {
    super("KotshiJsonAdapter(CDRecoApiArtistResponseType1Data)");
  }

  @Override public CDRecoApiArtistResponseType1Data fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();
    reader.beginObject();
    String namecd$$ = null;
    String namenm$$ = null;
    String namenmk$$ = null;
    String namenme$$ = null;
    String profile$$ = null;
    while (reader.hasNext()) {
      // Keys may come in any order and any may repeat; a repeated key overwrites the earlier
      // string unless the later value is null.
      switch (reader.selectName(keys$$)) {
        case 0:
          // Peeking first lets a JSON null be consumed with nextNull instead of failing in
          // nextString.
          if (reader.peek() != JsonReader.Token.NULL) {
            namecd$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 1:
          if (reader.peek() != JsonReader.Token.NULL) {
            namenm$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 2:
          if (reader.peek() != JsonReader.Token.NULL) {
            namenmk$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 3:
          if (reader.peek() != JsonReader.Token.NULL) {
            namenme$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        case 4:
          if (reader.peek() != JsonReader.Token.NULL) {
            profile$$ = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        default:
          // On -1 selectName has not consumed the name, so skipName and skipValue are both needed,
          // even for a nested object or array value.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    StringBuilder missingProperties = null;
    // All five fields are required; an empty object such as {} collects all five names into one
    // message.
    if (namecd$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "namecd");
    }
    if (namenm$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "namenm");
    }
    if (namenmk$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "namenmk");
    }
    if (namenme$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "namenme");
    }
    if (profile$$ == null) {
      missingProperties = KotshiUtils.appendNullableError(missingProperties, "profile");
    }
    // Any missing name makes this throw NullPointerException rather than JsonDataException, so
    // callers catching only Moshi's data errors will not see it.
    if (missingProperties != null) {
      throw new NullPointerException(missingProperties.toString());
    }
    return new CDRecoApiArtistResponseType1Data(namecd$$, namenm$$, namenmk$$, namenme$$, profile$$);
  }

  @Override public void toJson(JsonWriter writer, CDRecoApiArtistResponseType1Data value_) throws IOException {
    if (value_ == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    // Each value() call writes the string, or a JSON null if the getter returns null.
    writer.name("namecd").value(value_.getNamecd());
    writer.name("namenm").value(value_.getNamenm());
    writer.name("namenmk").value(value_.getNamenmk());
    writer.name("namenme").value(value_.getNamenme());
    writer.name("profile").value(value_.getProfile());
    writer.endObject();
  }
}
