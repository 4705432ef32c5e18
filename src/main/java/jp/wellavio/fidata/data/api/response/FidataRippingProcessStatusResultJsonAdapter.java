/*
 * Converts a ripping process's status object to and from RippingProcessStatusResult. The object
 * holds a status array of FidataRippingProcessStatusResultStatus entries, a currentspeed string,
 * an integer taskId and a tracks string. The array goes through a list adapter from Moshi, and the
 * other three are read directly. All four are required, and any missing ones are named together in
 * one NullPointerException.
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

/** JsonAdapter for {@link RippingProcessStatusResult}. */
public final class FidataRippingProcessStatusResultJsonAdapter extends NamedJsonAdapter<RippingProcessStatusResult> {

  /**
   * Matching is exact. taskId is camelCase while the others are lower case, so a variant such as
   * taskid is skipped as unknown.
   */
  private static final JsonReader.Options fieldNames = JsonReader.Options.of("status", "currentspeed", "taskId", "tracks");

  /**
   * Resolved once in the constructor for List<FidataRippingProcessStatusResultStatus> and reused
   * for reading and writing.
   */
  private final JsonAdapter<List<FidataRippingProcessStatusResultStatus>> statusesAdapter;

  public FidataRippingProcessStatusResultJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataRippingProcessStatusResult)");
    this.statusesAdapter = moshi.adapter(Types.newParameterizedType(List.class, FidataRippingProcessStatusResultStatus.class));
  }

  @Override
  public RippingProcessStatusResult fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    List<FidataRippingProcessStatusResultStatus> bStatuses = null;
    String bCurrentSpeed = null;
    boolean sTaskId=false;
    int bTaskId = 0;
    String bTracks = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          // The nested adapter consumes the whole status array, and its result, null or not, is
          // stored as is.
          bStatuses = statusesAdapter.fromJson(reader);
          break;
        }
        case 1: {
          if (reader.peek() != JsonReader.Token.NULL) {
            // nextString also accepts a JSON number and returns its text, so a currentspeed of 1.5
            // is kept as "1.5".
            bCurrentSpeed = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        case 2: {
          if (reader.peek() != JsonReader.Token.NULL) {
            // taskId is a primitive, so sTaskId records that a non-null integer was read. A
            // non-integer value fails here.
            bTaskId = reader.nextInt();
            sTaskId = true;
            break;
          }
          reader.nextNull();
          break;
        }
        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bTracks = reader.nextString();
            break;
          }
          reader.nextNull();
          break;
        }
        // An unmatched name is not consumed by selectName, so both the name and its value are
        // skipped.
        case -1: {
          reader.skipName();
          reader.skipValue();
        }
      }
    }
    reader.endObject();
    StringBuilder missing = null;
    // The list is reported under its JSON key, status, although the local and getter use other
    // names.
    if (bStatuses == null) {
      missing = KotshiUtils.appendNullableError(missing, "status");
    }
    if (bCurrentSpeed == null) {
      missing = KotshiUtils.appendNullableError(missing, "currentspeed");
    }
    if (!sTaskId) {
      missing = KotshiUtils.appendNullableError(missing, "taskId");
    }
    if (bTracks == null) {
      missing = KotshiUtils.appendNullableError(missing, "tracks");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    // Arguments follow the constructor's order: statuses, current speed, task id, tracks.
    return new RippingProcessStatusResult(bStatuses, bCurrentSpeed, bTaskId, bTracks);
  }

  @Override
  public void toJson(JsonWriter writer, RippingProcessStatusResult value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("status");
    statusesAdapter.toJson(writer, value.getStatus());
    writer.name("currentspeed");
    writer.value(value.getCurrentSpeed());
    writer.name("taskId");
    writer.value(value.getTaskId());
    writer.name("tracks");
    writer.value(value.getTracks());
    writer.endObject();
  }
}
