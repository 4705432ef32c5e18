/*
 * Converts JSON objects whose single key, result, holds a ripping status object, to and from
 * FidataRippingProcessStatus. The nested object is read and written by the adapter Moshi resolves
 * for RippingProcessStatusResult. Reading fails if result is absent or that adapter yields null.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link FidataRippingProcessStatus}. */
public final class FidataRippingProcessStatusJsonAdapter extends NamedJsonAdapter<FidataRippingProcessStatus> {

  private static final JsonReader.Options fieldNames = JsonReader.Options.of("result");

  /**
   * Resolved once in the constructor and used in both directions.
   */
  private final JsonAdapter<RippingProcessStatusResult> statusAdapter;

  public FidataRippingProcessStatusJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataRippingProcessStatus)");
    this.statusAdapter = moshi.adapter(RippingProcessStatusResult.class);
  }

  @Override
  public FidataRippingProcessStatus fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    RippingProcessStatusResult bResult = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          // The nested adapter consumes the entire value of result, whatever its shape.
          bResult = statusAdapter.fromJson(reader);
          break;
        }
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    StringBuilder missing = null;
    // Absence and a null from the nested adapter are treated alike and reported as missing result.
    if (bResult == null) {
      missing = KotshiUtils.appendNullableError(missing, "result");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new FidataRippingProcessStatus(bResult);
  }

  @Override
  public void toJson(JsonWriter writer, FidataRippingProcessStatus value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("result");
    // The property getter is getResultStatus while the key is result, and this line ties the two
    // together.
    statusAdapter.toJson(writer, value.getResultStatus());
    writer.endObject();
  }
}
