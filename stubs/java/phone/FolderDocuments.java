// Stands in for the phone's storage folder chosen for downloads (a Storage Access Framework tree):
// a DocumentsProvider over a folder, under Robolectric, whose document ids are "primary:<path>". A file
// written through it goes to the media scanner (AudioStore) once closed, and one deleted through it at once.
package phone;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import org.robolectric.Robolectric;

public class FolderDocuments extends DocumentsProvider {
    public static final String AUTHORITY = "phone.documents";
    private static final String VOLUME = "primary:";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};
    private static File folder;

    /** Registers the provider over the folder; the tree uri of its root, as the folder picker gives it. */
    public static Uri install(File root) {
        folder = root;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocuments.class).create(info);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, VOLUME);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File fileOf(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(VOLUME)) {
            throw new FileNotFoundException(documentId);
        }
        File file = new File(folder, documentId.substring(VOLUME.length()));
        if (!file.toPath().normalize().startsWith(folder.toPath())) {
            throw new FileNotFoundException(documentId);
        }
        return file;
    }

    private static String idOf(File file) {
        return VOLUME + folder.toPath().relativize(file.toPath()).toString();
    }

    /** A row of the cursor's columns (the caller's projection) for the file. */
    private static void add(MatrixCursor cursor, File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        String type = file.isDirectory() ? Document.MIME_TYPE_DIR
                : MimeTypeMap.getSingleton().hasExtension(extension) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                : "application/octet-stream";
        // The phone's storage also flags its documents for renaming and moving; neither is offered
        // here.
        int flags = Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE
                | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, idOf(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.equals(folder) ? "storage" : name);
        row.add(Document.COLUMN_MIME_TYPE, type);
        row.add(Document.COLUMN_FLAGS, flags);
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                : new String[] {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS});
        cursor.newRow().add(Root.COLUMN_ROOT_ID, "primary").add(Root.COLUMN_DOCUMENT_ID, VOLUME)
                .add(Root.COLUMN_TITLE, "storage").add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE);
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        File file = fileOf(documentId);
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        if (file.exists()) {
            add(cursor, file);
        }
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = fileOf(parentDocumentId).listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                add(cursor, child);
            }
        }
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        try {
            return fileOf(documentId).toPath().startsWith(fileOf(parentDocumentId).toPath());
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /** A new file or folder of exactly the given name; the name taken gives an error. */
    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File file = new File(fileOf(parentDocumentId), displayName);
        try {
            // Unlike the phone's storage, which gives a taken name a free variant such as "a
            // (1).txt", this stub fails.
            boolean created = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
            if (!created) {
                throw new FileNotFoundException("exists: " + displayName);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return idOf(file);
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = fileOf(documentId);
        // A folder that still holds files fails to delete here, while the phone's storage deletes
        // a folder with everything in it.
        if (!file.delete()) {
            throw new FileNotFoundException(documentId);
        }
        // As the phone's storage does, a file deleted through it goes to the media scanner too.
        AudioStore.written(file);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        File file = fileOf(documentId);
        if (!file.isFile() && !mode.contains("w")) {
            throw new FileNotFoundException(documentId);
        }
        if (!mode.contains("w")) {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        // As the phone's storage does, a file written through it goes to the media scanner once closed.
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode),
                    new Handler(Looper.getMainLooper()), e -> AudioStore.written(file));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}
