/*
 * Stand-in for the support library's android.support.v4.content.FileProvider (support-core-utils,
 * published only as an AAR). It hands out content:// Uris for files and serves them to the app
 * that receives the Uri. Instead of reading a paths XML it maps a few fixed roots: external
 * storage, the app's files and cache folders, and (as a last resort) the file system root.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Unlike the support library's FileProvider, this one has no attachInfo check that the provider is
 * not exported and grants Uri permissions, so a manifest entry lacking those is accepted.
 */
public class FileProvider extends ContentProvider {

    private static final String ROOT_EXTERNAL = "external";
    private static final String ROOT_FILES = "files";
    private static final String ROOT_CACHE = "cache";
    private static final String ROOT_ANY = "root";

    /** Returns content://authority/<root>/<path below that root> for file. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        String[][] roots = roots(context);
        for (String[] root : roots) {
            String base = root[1];
            if (base != null && (path.equals(base) || path.startsWith(base + "/"))) {
                String rest = path.substring(base.length());
                if (rest.startsWith("/")) {
                    rest = rest.substring(1);
                }
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root[0]).appendEncodedPath(Uri.encode(rest, "/")).build();
            }
        }
        // A file outside every fixed root still gets a Uri under root here; the support library
        // throws IllegalArgumentException instead.
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(ROOT_ANY).appendEncodedPath(Uri.encode(path.substring(1), "/")).build();
    }

    private static String canonical(File dir) {
        if (dir == null) {
            return null;
        }
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String[][] roots(Context context) {
        return new String[][] {
                { ROOT_EXTERNAL, canonical(Environment.getExternalStorageDirectory()) },
                { ROOT_FILES, canonical(context.getFilesDir()) },
                { ROOT_CACHE, canonical(context.getCacheDir()) },
        };
    }

    /** The file a Uri from getUriForFile stands for. */
    private File fileForUri(Uri uri) throws FileNotFoundException {
        java.util.List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            throw new FileNotFoundException("No file in " + uri);
        }
        String rootName = segments.get(0);
        String rest = uri.getPath().substring(rootName.length() + 1);
        String base = null;
        if (ROOT_ANY.equals(rootName)) {
            base = "";
        } else {
            for (String[] root : roots(getContext())) {
                if (root[0].equals(rootName)) {
                    base = root[1];
                }
            }
        }
        if (base == null) {
            throw new FileNotFoundException("Unknown root in " + uri);
        }
        // The support library throws SecurityException when the canonical file falls outside its
        // root; this stub returns the file wherever it lies.
        File file = new File(base + rest);
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new FileNotFoundException("Failed to resolve " + file);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File file;
        try {
            file = fileForUri(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        if (projection == null) {
            projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        // Requested columns other than name and size stay in the cursor with null values, where
        // the support library leaves them out.
        Object[] row = new Object[projection.length];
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
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT));
            if (type != null) {
                return type;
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
        try {
            return fileForUri(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
