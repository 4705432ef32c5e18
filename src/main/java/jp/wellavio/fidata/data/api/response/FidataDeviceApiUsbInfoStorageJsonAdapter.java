/*
 * Converts JSON objects with share, backup, odd and fail entries to and from
 * FidataDeviceApiUsbInfoStorage. share and backup go through one adapter for
 * FidataDeviceApiUsbInfoStorageDisk, and odd through one for UsbOddInfo, both taken from Moshi.
 * Only fail is required. The three nested values may be absent, and if so they are passed to the
 * constructor as null.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

/** JsonAdapter for {@link FidataDeviceApiUsbInfoStorage}. */
public final class FidataDeviceApiUsbInfoStorageJsonAdapter extends NamedJsonAdapter<FidataDeviceApiUsbInfoStorage> {

  private static final JsonReader.Options fieldNames = JsonReader.Options.of("share", "backup", "odd", "fail");

  /**
   * Shared by the share and backup keys, since both hold the same disk type.
   */
  private final JsonAdapter<FidataDeviceApiUsbInfoStorageDisk> storageAdapter;
  private final JsonAdapter<UsbOddInfo> oddAdapter;

  public FidataDeviceApiUsbInfoStorageJsonAdapter(Moshi moshi) {
    super("KotshiJsonAdapter(FidataDeviceApiUsbInfoStorage)");
    this.storageAdapter = moshi.adapter(FidataDeviceApiUsbInfoStorageDisk.class);
    this.oddAdapter = moshi.adapter(UsbOddInfo.class);
  }

  @Override
  public FidataDeviceApiUsbInfoStorage fromJson(JsonReader reader) throws IOException {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

    FidataDeviceApiUsbInfoStorageDisk bShare = null;
    FidataDeviceApiUsbInfoStorageDisk bBackup = null;
    UsbOddInfo bOdd = null;
    // fail is a primitive int, so this flag, not the value, shows whether a non-null number was
    // read.
    boolean sFail=false;
    int bFail = 0;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(fieldNames)) {
        case 0: {
          // Whatever the nested adapter returns, including null, is stored without any check.
          bShare = storageAdapter.fromJson(reader);
          break;
        }
        case 1: {
          bBackup = storageAdapter.fromJson(reader);
          break;
        }
        case 2: {
          bOdd = oddAdapter.fromJson(reader);
          break;
        }
        case 3: {
          if (reader.peek() != JsonReader.Token.NULL) {
            bFail = reader.nextInt();
            sFail = true;
            break;
          }
          reader.nextNull();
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
    // fail is the only field checked. An object holding just {"fail":0} is accepted, with share,
    // backup and odd all null.
    if (!sFail) {
      missing = KotshiUtils.appendNullableError(missing, "fail");
    }
    if (missing != null) {
      throw new NullPointerException(missing.toString());
    }
    return new FidataDeviceApiUsbInfoStorage(bShare, bBackup, bOdd, bFail);
  }

  @Override
  public void toJson(JsonWriter writer, FidataDeviceApiUsbInfoStorage value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }

    writer.beginObject();
    writer.name("share");
    // The same disk adapter writes both share and backup, so the two keys always use one format.
    storageAdapter.toJson(writer, value.getShare());
    writer.name("backup");
    storageAdapter.toJson(writer, value.getBackup());
    writer.name("odd");
    oddAdapter.toJson(writer, value.getOdd());
    writer.name("fail");
    writer.value(value.getFail());
    writer.endObject();
  }
}
