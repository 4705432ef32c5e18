/*
 * Converts between JSON objects with the keys category and rank and CDGenreRankResponse values
 * using Moshi's streaming reader and writer. fromJson reads category as a string and hands the
 * rank array to a list adapter obtained from the Moshi instance. It requires both values to be
 * non-null before it builds the result. toJson writes the same two keys in the same order.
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

public final class CDGenreRankResponseAdapter extends NamedJsonAdapter<CDGenreRankResponse> {
  /**
   * The position of each name here sets the case numbers in fromJson: category is 0 and rank is 1.
   * Reordering the names means renumbering the cases.
   */
  private static final JsonReader.Options options = JsonReader.Options.of("category", "rank");
  private final JsonAdapter<List<CDGenreRankResponseRank>> rankAdapter;

  public CDGenreRankResponseAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(CDGenreRankResponse)");
    // Built once per adapter instance. Moshi resolves the conversion of each list element from
    // CDGenreRankResponseRank.
    rankAdapter = moshi.adapter(Types.newParameterizedType(List.class, CDGenreRankResponseRank.class));
  }

  @Override public CDGenreRankResponse fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }

    reader.beginObject();
    String category = null;
    List<CDGenreRankResponseRank> rank = null;

    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0:
          // An explicit null is consumed but leaves category null, so {"category":null} fails the
          // check below exactly as an absent key does.
          if (reader.peek() != JsonReader.Token.NULL) {
            category = reader.nextString();
            continue;
          } else {
            reader.nextNull();
            continue;
          }
        case 1:
          rank = rankAdapter.fromJson(reader);
          continue;
        // selectName returns -1 for a name outside options, so both the name and its whole value,
        // even a nested object, are skipped.
        case -1:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    StringBuilder _missingProperties = null;
    // Every field is checked before throwing, so one NullPointerException names all missing
    // fields; for example {} yields a message naming both category and rank.
    if (category == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "category");
    }
    if (rank == null) {
      _missingProperties = KotshiUtils.appendNullableError(_missingProperties, "rank");
    }
    if (_missingProperties != null) {
      throw new NullPointerException(_missingProperties.toString());
    }

    return new CDGenreRankResponse(
        category,
        rank
      );
  }

  @Override public void toJson(JsonWriter writer, CDGenreRankResponse value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("category");
    writer.value(value.getCategory());
    writer.name("rank");
    rankAdapter.toJson(writer, value.getRank());
    writer.endObject();
  }
}
