/*
 * Converts a network JSON object holding name, ip, mac and fail into a NetworkInfo and writes it
 * back with the same four keys. Reading accepts keys in any order and ignores unknown ones.
 * Afterwards it checks that all four were supplied with non-null values, and it names every absent
 * one in a single NullPointerException. Writing emits the keys in declaration order.
 */
package jp.wellavio.fidata.data.api.response;

import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;

public final class DeviceInfoNetworkAdapter extends NamedJsonAdapter<NetworkInfo> {

    private static final String REQUIRED_PROPERTY_messages = "name";

    private static final String REQUIRED_PROPERTY_messages_1 = "ip";

    private static final String REQUIRED_PROPERTY_messages_2 = "mac";

    private static final String REQUIRED_PROPERTY_messages_3 = "fail";

    /**
     * Index order here fixes the case numbers used in fromJson, from name at 0 to fail at 3.
     */
    private static final JsonReader.Options KEYS = JsonReader.Options.of(
            REQUIRED_PROPERTY_messages,
            REQUIRED_PROPERTY_messages_1,
            REQUIRED_PROPERTY_messages_2,
            REQUIRED_PROPERTY_messages_3
    );

    public DeviceInfoNetworkAdapter() {
        super("KotshiJsonAdapter(FidataDeviceApiDeviceInfoNetwork)");
    }

    @Override
    public NetworkInfo fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull();

        reader.beginObject();

        String local_name = null;
        String local_ip = null;
        String local_mac = null;
        // fail is primitive, so isPresent$fail, not the 0 default, tells whether the key carried a
        // number.
        int local_fail = 0;
        boolean isPresent$fail = false;

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, but a later null is only consumed and
            // leaves the earlier value in place; for example {"ip":"a","ip":null} keeps "a".
            switch (reader.selectName(KEYS)) {
                case 0:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        local_name = reader.nextString();
                    } else reader.nextNull();
                    break;
                case 1:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        local_ip = reader.nextString();
                    } else reader.nextNull();
                    break;
                case 2:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        local_mac = reader.nextString();
                    } else reader.nextNull();
                    break;
                case 3:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        local_fail = reader.nextInt();
                        isPresent$fail = true;
                    } else reader.nextNull();
                    break;
                case -1:
                    // Nonexistent property
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        // All four properties are required: each string must be non-null and fail must have been
        // read. For {"name":"eth0","fail":0} the message names ip and mac, and fail passes because
        // 0 was actually read.
        StringBuilder message1 = null;
        if (local_name == null) {
            message1 = KotshiUtils.appendNullableError(message1, REQUIRED_PROPERTY_messages);
        }
        if (local_ip == null) {
            message1 = KotshiUtils.appendNullableError(message1, REQUIRED_PROPERTY_messages_1);
        }
        if (local_mac == null) {
            message1 = KotshiUtils.appendNullableError(message1, REQUIRED_PROPERTY_messages_2);
        }
        if (!isPresent$fail) {
            message1 = KotshiUtils.appendNullableError(message1, REQUIRED_PROPERTY_messages_3);
        }

        if (message1 != null) throw new NullPointerException(message1.toString());

        @SuppressWarnings("unchecked") NetworkInfo result = new NetworkInfo(
                local_name,
                local_ip,
                local_mac,
                local_fail
        );
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, NetworkInfo value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name(REQUIRED_PROPERTY_messages);
        writer.value(value.getName());
        writer.name(REQUIRED_PROPERTY_messages_1);
        writer.value(value.getIp());
        writer.name(REQUIRED_PROPERTY_messages_2);
        writer.value(value.getMac());
        // getFailCount supplies the value stored under the fail key, so the JSON name and the
        // getter name differ.
        writer.name(REQUIRED_PROPERTY_messages_3);
        writer.value(value.getFailCount());
        writer.endObject();
    }
}
