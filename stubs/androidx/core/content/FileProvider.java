/*
 * Stand-in for androidx.core.content.FileProvider (AndroidX Core library, not served here).
 * A ContentProvider that shares app files through content:// URIs. Paths come from the <paths> XML named by the provider's android.support.FILE_PROVIDER_PATHS meta-data (files-path, cache-path, external-path, external-files-path, external-cache-path, root-path); getUriForFile maps a file under one of them to content://authority/name/rest, and openFile / query serve it.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
    private static final HashMap<String, Map<String, File>> sCache = new HashMap<>();
    private Map<String, File> mRoots;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        mRoots = getRoots(context, info.authority.split(";")[0]);
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        Map<String, File> roots = getRoots(context, authority);
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> mostSpecific = null;
        for (Map.Entry<String, File> root : roots.entrySet()) {
            String rootPath = root.getValue().getPath();
            if (belongsToRoot(path, rootPath) && (mostSpecific == null
                    || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                mostSpecific = root;
            }
        }
        if (mostSpecific == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rootPath = mostSpecific.getValue().getPath();
        path = rootPath.endsWith("/") ? path.substring(rootPath.length()) : path.substring(rootPath.length() + 1);
        path = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(path, "/");
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(path).build();
    }

    private static boolean belongsToRoot(String filePath, String rootPath) {
        return filePath.equals(rootPath) || filePath.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/');
    }

    private static Map<String, File> getRoots(Context context, String authority) {
        synchronized (sCache) {
            Map<String, File> roots = sCache.get(authority);
            if (roots == null) {
                try {
                    roots = parseRoots(context, authority);
                } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
                    throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
                }
                sCache.put(authority, roots);
            }
            return roots;
        }
    }

    private static Map<String, File> parseRoots(Context context, String authority)
            throws IOException, org.xmlpull.v1.XmlPullParserException {
        Map<String, File> roots = new HashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        int type;
        while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = in.getName();
            String name = in.getAttributeValue(null, "name");
            String path = in.getAttributeValue(null, "path");
            File target = null;
            if ("root-path".equals(tag)) {
                target = new File("/");
            } else if ("files-path".equals(tag)) {
                target = context.getFilesDir();
            } else if ("cache-path".equals(tag)) {
                target = context.getCacheDir();
            } else if ("external-path".equals(tag)) {
                target = Environment.getExternalStorageDirectory();
            } else if ("external-files-path".equals(tag)) {
                File[] dirs = context.getExternalFilesDirs(null);
                target = dirs.length > 0 ? dirs[0] : null;
            } else if ("external-cache-path".equals(tag)) {
                File[] dirs = context.getExternalCacheDirs();
                target = dirs.length > 0 ? dirs[0] : null;
            } else if ("external-media-path".equals(tag)) {
                File[] dirs = context.getExternalMediaDirs();
                target = dirs.length > 0 ? dirs[0] : null;
            }
            // Entries with an empty or missing name are skipped silently, unlike AndroidX, which
            // throws IllegalArgumentException when a path element's name is empty.
            if (target != null && !TextUtils.isEmpty(name)) {
                File root = path != null ? new File(target, path) : target;
                roots.put(name, root.getCanonicalFile());
            }
        }
        return roots;
    }

    private File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int splitIndex = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));
        File root = mRoots.get(tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = new File(root, path);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!belongsToRoot(file.getPath(), root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Projection columns other than the two known ones stay in the cursor with null values,
        // unlike AndroidX, which drops unknown columns from the returned cursor.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = getFileForUri(uri);
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(lastDot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
