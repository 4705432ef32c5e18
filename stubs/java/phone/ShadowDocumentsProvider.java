// Stands in for Android's DocumentsProvider queries under Robolectric: its content resolver asks a
// provider with the old query form, which a DocumentsProvider refuses since Android O; here that
// form goes on to the provider's current one.
package phone;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.DocumentsProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DocumentsProvider.class)
public class ShadowDocumentsProvider {
    @RealObject
    private DocumentsProvider real;

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return real.query(uri, projection, (Bundle) null, (CancellationSignal) null);
    }
}
