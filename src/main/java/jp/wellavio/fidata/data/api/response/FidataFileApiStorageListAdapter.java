/*
 * Reads and writes the storage list envelope: a JSON object whose result key holds an array of
 * FidataFileApiStorage objects, mapped to a StorageListResponse. Array elements are parsed by
 * whatever adapter Moshi supplies for FidataFileApiStorage. Other keys are skipped, and a missing
 * or null result ends in a NullPointerException.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.util.List;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileApiStorageListAdapter extends NamedJsonAdapter<StorageListResponse> {
  private final JsonAdapter<List<FidataFileApiStorage>> storageListAdapter;

  public FidataFileApiStorageListAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataFileApiStorageList)");
    // The list adapter is resolved once and reused in both directions.
    this.storageListAdapter = moshi.adapter(Types.newParameterizedType(List.class, FidataFileApiStorage.class));
  }

  private static final Options options = 
      Options.of("result");

  @Override public StorageListResponse fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    java.util.List<jp.wellavio.fidata.data.api.response.FidataFileApiStorage> storageList = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          // If the element adapter throws for any entry, the exception passes through uncaught and
          // no StorageListResponse is built.
          storageList = this.storageListAdapter.fromJson(reader);
          break;
        }
        default: {
          // Skipping both the name and the value keeps the reader aligned past keys other than
          // result.
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (storageList == null) {
      missing = KotshiUtils.appendNullableError(missing, "result");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new StorageListResponse(
        storageList);
  }

  @Override public void toJson(JsonWriter writer, StorageListResponse object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("result");
    // getStorages supplies the list that is written back under result.
    this.storageListAdapter.toJson(writer, object.getStorages());
    writer.endObject();
  }
}
