/*
 * Converts ContainerHierarchyEntity to and from a JSON object with five keys: a serverDeviceUdn
 * string and four lists, two of strings and two of booleans. fromJson streams the object once,
 * matching keys against OPTIONS and handing the lists to adapters built from the Moshi given to
 * the constructor. It then checks that every field was filled before calling the entity
 * constructor. toJson writes the same five keys in the same order, so fromJson can read its output
 * back.
 */
package app.json.adapter;

import se.ansman.kotshi.KotshiUtils;
import se.ansman.kotshi.NamedJsonAdapter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.List;

public final class ContainerHierarchyEntityAdapter extends NamedJsonAdapter<ContainerHierarchyEntity> {
    /**
     * selectName returns a key's index in this list (0 to 4), or -1 for an unknown key, so the
     * case numbers in fromJson depend on this order.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of("serverDeviceUdn", "objectIds", "titles", "isMusicRootContainer", "isCDContainer");

    private final JsonAdapter<List<String>> stringListAdapter;

    private final JsonAdapter<List<Boolean>> booleanListAdapter;

    /**
     * The name given to the superclass labels this adapter. The two list adapters are resolved
     * once here and reused by every fromJson and toJson call.
     */
    public ContainerHierarchyEntityAdapter(Moshi moshi) {
        super("KotshiJsonAdapter(ContainerHierarchyEntity)");
        this.stringListAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class));
        this.booleanListAdapter = moshi.adapter(Types.newParameterizedType(List.class, Boolean.class));
    }

    @Override
    public ContainerHierarchyEntity fromJson(JsonReader reader) throws IOException {
        // A JSON null at the top level yields null instead of an entity.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        }
        reader.beginObject();
        String serverDeviceUdn = null;
        List<String> objectIds = null;
        List<String> titles = null;
        List<Boolean> isMusicRootContainer = null;
        List<Boolean> isCDContainer = null;
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            switch (reader.selectName(OPTIONS)) {
                case 0:
                    if (reader.peek() != JsonReader.Token.NULL) {
                        serverDeviceUdn = reader.nextString();
                    } else {
                        reader.nextNull();
                    }
                    break;
                case 1:
                    objectIds = this.stringListAdapter.fromJson(reader);
                    break;
                case 2:
                    titles = this.stringListAdapter.fromJson(reader);
                    break;
                case 3:
                    isMusicRootContainer = this.booleanListAdapter.fromJson(reader);
                    break;
                case 4:
                    isCDContainer = this.booleanListAdapter.fromJson(reader);
                    break;
                case -1:
                    // Unknown keys and their values are skipped, so extra fields do not break
                    // parsing.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // Every null field is appended to one message, so all missing keys are reported together.
        // For example, {"serverDeviceUdn":"u","objectIds":[]} fails with one NullPointerException
        // naming titles, isMusicRootContainer and isCDContainer.
        StringBuilder missingPropertiesException = null;
        if (serverDeviceUdn == null) {
            missingPropertiesException = KotshiUtils.appendNullableError(missingPropertiesException, "serverDeviceUdn");
        }
        if (objectIds == null) {
            missingPropertiesException = KotshiUtils.appendNullableError(missingPropertiesException, "objectIds");
        }
        if (titles == null) {
            missingPropertiesException = KotshiUtils.appendNullableError(missingPropertiesException, "titles");
        }
        if (isMusicRootContainer == null) {
            missingPropertiesException = KotshiUtils.appendNullableError(missingPropertiesException, "isMusicRootContainer");
        }
        if (isCDContainer == null) {
            missingPropertiesException = KotshiUtils.appendNullableError(missingPropertiesException, "isCDContainer");
        }
        if (missingPropertiesException != null) {
            throw new NullPointerException(missingPropertiesException.toString());
        }
        ContainerHierarchyEntity result = new ContainerHierarchyEntity(
                serverDeviceUdn,
                objectIds,
                titles,
                isMusicRootContainer,
                isCDContainer
        );
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, ContainerHierarchyEntity value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        writer.name("serverDeviceUdn");
        writer.value(value.getServerDeviceUdn());

        writer.name("objectIds");
        // Lists go through the same adapters fromJson uses, so each element is encoded the way it
        // will be read back.
        this.stringListAdapter.toJson(writer, value.getObjectIds());

        writer.name("titles");
        this.stringListAdapter.toJson(writer, value.getTitles());

        writer.name("isMusicRootContainer");
        this.booleanListAdapter.toJson(writer, value.isMusicRootContainer());

        writer.name("isCDContainer");
        this.booleanListAdapter.toJson(writer, value.isCDContainer());

        writer.endObject();
    }
}
