// Stands in for the native library's OHTrack function: one entry of an OpenHome playlist's
// ReadList (its id, address and DIDL-Lite metadata).
package ohnative;

import java.net.URI;
import java.net.URISyntaxException;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(OHTrack.class)
public class ShadowOHTrack {
    /** What a track handle names. */
    static final class Entry {
        final long id;
        final String uri;
        final String metadata;

        Entry(long id, String uri, String metadata) {
            this.id = id;
            this.uri = uri;
            this.metadata = metadata;
        }
    }

    @RealObject
    private OHTrack real;

    @Implementation
    protected void initWithDohTrack(long dohTrackPtr) {
        Entry entry = Handles.get(dohTrackPtr, Entry.class);
        if (entry == null) {
            return;
        }
        real.setTrackId(entry.id);
        try {
            real.setUri(new URI(entry.uri));
        } catch (URISyntaxException e) {
            real.setUri(URI.create(""));
        }
        real.setMetadata(new OHItem(entry.metadata));
    }
}
