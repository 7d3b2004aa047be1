/*
 * Stand-in for androidx.documentfile.provider.DocumentFile (AndroidX DocumentFile, not served here).
 * A document given by a single content:// or file:// URI; its name, type, size and flags come from
 * the ContentResolver (or from the file for file:// URIs).
 */
package androidx.documentfile.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;

public class DocumentFile {
    private final Context mContext;
    private final Uri mUri;

    private DocumentFile(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        return new DocumentFile(context, singleUri);
    }

    public static DocumentFile fromFile(File file) {
        return new DocumentFile(null, Uri.fromFile(file));
    }

    public Uri getUri() {
        return mUri;
    }

    private File file() {
        return ContentResolver.SCHEME_FILE.equals(mUri.getScheme()) ? new File(mUri.getPath()) : null;
    }

    private String queryString(String column) {
        try (Cursor c = mContext.getContentResolver().query(mUri, new String[] {column}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private long queryLong(String column) {
        try (Cursor c = mContext.getContentResolver().query(mUri, new String[] {column}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return 0;
    }

    public String getName() {
        File f = file();
        if (f != null) {
            return f.getName();
        }
        String name = queryString(OpenableColumns.DISPLAY_NAME);
        // Falls back to the last URI path segment when no display name is found, where AndroidX
        // returns null.
        return name != null ? name : mUri.getLastPathSegment();
    }

    public String getType() {
        File f = file();
        if (f != null) {
            return null;
        }
        return mContext.getContentResolver().getType(mUri);
    }

    public long length() {
        File f = file();
        return f != null ? f.length() : queryLong(OpenableColumns.SIZE);
    }

    public long lastModified() {
        File f = file();
        return f != null ? f.lastModified() : queryLong(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
    }

    public boolean isFile() {
        File f = file();
        // A null or empty type counts as a file here, while AndroidX reports false for a document
        // with no MIME type.
        return f != null ? f.isFile() : !DocumentsContract.Document.MIME_TYPE_DIR.equals(getType());
    }

    public boolean isDirectory() {
        File f = file();
        return f != null ? f.isDirectory() : DocumentsContract.Document.MIME_TYPE_DIR.equals(getType());
    }

    public boolean canRead() {
        File f = file();
        if (f != null) {
            return f.canRead();
        }
        // Only checks existence, while AndroidX also requires a read grant on the URI and a
        // non-empty MIME type.
        return exists();
    }

    public boolean exists() {
        File f = file();
        if (f != null) {
            return f.exists();
        }
        try (Cursor c = mContext.getContentResolver().query(mUri, null, null, null, null)) {
            return c != null && c.getCount() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean delete() {
        File f = file();
        if (f != null) {
            return f.delete();
        }
        try {
            return DocumentsContract.deleteDocument(mContext.getContentResolver(), mUri);
        } catch (Exception e) {
            return false;
        }
    }
}
