/*
 * Converts one track's ripping progress entry between JSON and
 * FidataRippingProcessStatusResultStatus. fromJson requires tracknumber, done, status, trycounts
 * and total. It accepts AccurateRip, crc and confidence as optional and passes null for any of
 * those three that is absent or null. Each required numeric field keeps a boolean flag beside its
 * primitive because zero is an ordinary reading. done and total are read as longs, and the other
 * numbers as ints.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class RippingProcessStatusAdapter extends NamedJsonAdapter<FidataRippingProcessStatusResultStatus> {
    /**
     * selectName matches names exactly, so the mixed-case AccurateRip key must arrive with that
     * spelling; key positions equal the switch case numbers.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("tracknumber","done","status","AccurateRip","crc","confidence","trycounts","total");

    public RippingProcessStatusAdapter() {
        super("KotshiJsonAdapter(FidataRippingProcessStatusResultStatus)");
    }

    @Override
    public FidataRippingProcessStatusResultStatus fromJson(JsonReader reader) throws IOException {
        // A JSON null in place of a status entry yields null.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        int tracknumber = 0;
        boolean tracknumber_set = false;
        // done and total are longs, so they accept values beyond the int range that would make
        // nextInt fail for tracknumber or trycounts.
        long done = 0;
        boolean done_set = false;
        java.lang.String status = null;
        java.lang.String AccurateRip = null;
        java.lang.String crc = null;
        // confidence is a boxed Integer so that null can mean not reported. It has no flag and is
        // not checked after the loop.
        java.lang.Integer confidence = null;
        int trycounts = 0;
        boolean trycounts_set = false;
        long total = 0;
        boolean total_set = false;
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // A fractional or out-of-range track number makes nextInt throw and
                        // abandons this entry.
                        tracknumber = reader.nextInt();
                        tracknumber_set = true;
                    }
                    break;
                }
                case 1: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        done = reader.nextLong();
                        done_set = true;
                    }
                    break;
                }
                case 2: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        status = reader.nextString();
                    }
                    break;
                }
                case 3: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // A null AccurateRip or crc is consumed and simply stays null, which the
                        // validation below allows.
                        AccurateRip = reader.nextString();
                    }
                    break;
                }
                case 4: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        crc = reader.nextString();
                    }
                    break;
                }
                case 5: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        // The int that is read is autoboxed into the Integer, so a present
                        // confidence of 0 is kept distinct from an absent one.
                        confidence = reader.nextInt();
                    }
                    break;
                }
                case 6: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        trycounts = reader.nextInt();
                        trycounts_set = true;
                    }
                    break;
                }
                case 7: {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                    } else {
                        total = reader.nextLong();
                        total_set = true;
                    }
                    break;
                }
                default: {
                    // An unmatched name is still pending after selectName, so it and its value are
                    // skipped.
                    reader.skipName();
                    reader.skipValue();
                    break;
                }
            }
        }
        reader.endObject();
        StringBuilder missingProperties = null;
        // An object giving only tracknumber 3, done 0 and status fails naming trycounts and total.
        // done counts as present because its flag was set, even though the value is 0.
        if (!tracknumber_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "tracknumber");
        }
        if (!done_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "done");
        }
        if (status == null) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "status");
        }
        if (!trycounts_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "trycounts");
        }
        if (!total_set) {
            missingProperties = KotshiUtils.appendNullableError(missingProperties, "total");
        }
        if (missingProperties != null) {
            throw new NullPointerException(missingProperties.toString());
        }
        // Optional values that were absent reach the constructor as null, while required
        // primitives carry the numbers that were read.
        return new FidataRippingProcessStatusResultStatus(tracknumber, done, status, AccurateRip, crc, confidence, trycounts, total);
    }

    @Override
    public void toJson(JsonWriter writer, FidataRippingProcessStatusResultStatus value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("tracknumber");
        writer.value(value.getTracknumber());
        writer.name("done");
        writer.value(value.getDone());
        writer.name("status");
        writer.value(value.getStatus());
        writer.name("AccurateRip");
        writer.value(value.getAccurateRip());
        writer.name("crc");
        writer.value(value.getCrc());
        writer.name("confidence");
        writer.value(value.getConfidence());
        writer.name("trycounts");
        writer.value(value.getTrycounts());
        writer.name("total");
        writer.value(value.getTotal());
        writer.endObject();
    }
}
