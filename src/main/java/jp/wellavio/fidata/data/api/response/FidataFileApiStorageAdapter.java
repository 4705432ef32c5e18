/*
 * Maps one storage description, made of a name, the three long numbers size, used and avail, and a
 * writable boolean, between JSON and FidataFileApiStorage. fromJson sets a field's flag only when
 * it reads a non-null value, so a zero size or a false writable is accepted, while an absent or
 * null one is not. All unset fields are reported together in one NullPointerException. toJson
 * writes all five keys back in declaration order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class FidataFileApiStorageAdapter extends NamedJsonAdapter<FidataFileApiStorage> {
  public FidataFileApiStorageAdapter() {
    super("KotshiJsonAdapter(FidataFileApiStorage)");
  }

  private static final Options options = 
      Options.of("storage_name",
      "size",
      "used",
      "avail",
      "writable");

  @Override public FidataFileApiStorage fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull();
    }
    StringBuilder missing = null;
    java.lang.String storagename = null;
    int storagenameBit$ = 0x0;
    // size, used and avail are longs, so values above 2147483647 are read without overflow.
    long size = 0L;
    int sizeBit$ = 0x0;
    long used = 0L;
    int usedBit$ = 0x0;
    long avail = 0L;
    int availBit$ = 0x0;
    boolean writable = false;
    // writableBit$ is what separates an explicit false from a missing key, since writable itself
    // defaults to false.
    int writableBit$ = 0x0;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          storagename = reader.nextString();
          storagenameBit$ = 0x1;
          break;
        }
        case 1: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // nextLong rejects fractional values such as 1.5, and numbers outside the long range,
          // with a data exception.
          size = reader.nextLong();
          sizeBit$ = 0x1;
          break;
        }
        case 2: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // No relation among size, used and avail is checked; each number is stored as read.
          used = reader.nextLong();
          usedBit$ = 0x1;
          break;
        }
        case 3: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          avail = reader.nextLong();
          availBit$ = 0x1;
          break;
        }
        case 4: {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull();
            break;
          }
          // nextBoolean needs a JSON true or false; a string such as "true", or a number, fails.
          writable = reader.nextBoolean();
          writableBit$ = 0x1;
          break;
        }
        default: {
          // Unknown keys are skipped, name and value, so extra fields in a storage entry are
          // ignored.
          reader.skipName();
          reader.skipValue();
          break;
        }
      }
    }
    reader.endObject();
    // Collect every required property that was absent or null.
    if (storagenameBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "storagename");
    }
    if (sizeBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "size");
    }
    if (usedBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "used");
    }
    if (availBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "avail");
    }
    if (writableBit$ == 0) {
      missing = KotshiUtils.appendNullableError(missing, "writable");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    // The arguments follow the constructor order of name, size, used, avail and writable; the
    // three longs share a type, so the compiler would not catch a swap between them.
    return new FidataFileApiStorage(
        storagename,
        size,
        used,
        avail,
        writable);
  }

  @Override public void toJson(JsonWriter writer, FidataFileApiStorage object) throws IOException {
    if (object == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("storage_name");
    writer.value(object.getStoragename());
    writer.name("size");
    writer.value(object.getSize());
    writer.name("used");
    writer.value(object.getUsed());
    writer.name("avail");
    writer.value(object.getAvail());
    writer.name("writable");
    writer.value(object.getWritable());
    writer.endObject();
  }
}
