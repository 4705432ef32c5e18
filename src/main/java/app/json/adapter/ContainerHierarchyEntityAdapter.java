package app.json.adapter;

import f.e.a.h_2;
import f.e.a.l_2;
import f.e.a.p_2;
import f.e.a.s;
import f.e.a.v;

import java.util.List;

/**
 * Reads and writes ContainerHierarchyEntity. All five properties are required, so a read either
 * builds a complete entity or throws.
 */
public final class ContainerHierarchyEntityAdapter extends o.a.a.b<ContainerHierarchyEntity> {
    /**
     * The position of each key here is its case number in b(). Reordering this list without
     * renumbering the switch sends values to the wrong fields.
     */
    private static final l_2.b OPTIONS = l_2.b.a("serverDeviceUdn", "objectIds", "titles", "isMusicRootContainer", "isCDContainer");

    private final h_2<List<String>> stringListAdapter;

    private final h_2<List<Boolean>> booleanListAdapter;

    public ContainerHierarchyEntityAdapter(s moshi) {
        super("KotshiJsonAdapter(ContainerHierarchyEntity)");
        // Both list adapters are looked up once, here, and reused for every read and write.
        this.stringListAdapter = moshi.b(v.q(List.class, String.class));
        this.booleanListAdapter = moshi.b(v.q(List.class, Boolean.class));
    }

    @Override
    public ContainerHierarchyEntity b(l_2 reader) {
        if (reader.l0() == l_2.c_2.NULL) {
            return reader.i0();
        }
        reader.b();
        String serverDeviceUdn = null;
        List<String> objectIds = null;
        List<String> titles = null;
        List<Boolean> isMusicRootContainer = null;
        List<Boolean> isCDContainer = null;
        // Keys may arrive in any order. A repeated key keeps its last value, except that a later
        // null for serverDeviceUdn does not clear an earlier string.
        while (reader.z()) {
            switch (reader.p0(OPTIONS)) {
                case 0:
                    // A JSON null here is consumed and leaves serverDeviceUdn null, which the
                    // checks below report as missing.
                    if (reader.l0() != l_2.c_2.NULL) {
                        serverDeviceUdn = reader.j0();
                    } else {
                        reader.i0();
                    }
                    break;
                case 1:
                    objectIds = this.stringListAdapter.b(reader);
                    break;
                case 2:
                    titles = this.stringListAdapter.b(reader);
                    break;
                case 3:
                    isMusicRootContainer = this.booleanListAdapter.b(reader);
                    break;
                case 4:
                    isCDContainer = this.booleanListAdapter.b(reader);
                    break;
                // Case -1 neither throws nor ends the loop; reading continues with the next key.
                case -1:
                    reader.h0();
                    reader.t0();
                    break;
            }
        }
        reader.r();
        // Every check runs before the throw, so one exception names all absent properties rather
        // than only the first.
        StringBuilder missingPropertiesException = null;
        if (serverDeviceUdn == null) {
            missingPropertiesException = o.a.a.a.a(missingPropertiesException, "serverDeviceUdn");
        }
        // Empty lists pass these checks. No agreement in length among the four lists is checked
        // here.
        if (objectIds == null) {
            missingPropertiesException = o.a.a.a.a(missingPropertiesException, "objectIds");
        }
        if (titles == null) {
            missingPropertiesException = o.a.a.a.a(missingPropertiesException, "titles");
        }
        if (isMusicRootContainer == null) {
            missingPropertiesException = o.a.a.a.a(missingPropertiesException, "isMusicRootContainer");
        }
        if (isCDContainer == null) {
            missingPropertiesException = o.a.a.a.a(missingPropertiesException, "isCDContainer");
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
    public void i(p_2 writer, ContainerHierarchyEntity value) {
        if (value == null) {
            writer.H();
            return;
        }
        // Every property is always written, in OPTIONS order.
        writer.b();
        writer.B("serverDeviceUdn");
        writer.o0(value.b());

        writer.B("objectIds");
        this.stringListAdapter.i(writer, value.a());

        writer.B("titles");
        this.stringListAdapter.i(writer, value.c());

        writer.B("isMusicRootContainer");
        this.booleanListAdapter.i(writer, value.e());

        writer.B("isCDContainer");
        this.booleanListAdapter.i(writer, value.d());

        writer.r();
    }
}
