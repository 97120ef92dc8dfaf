package com.solrovia.adirpaparzi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The file behind a picked photo's uri.
 */
public class UriUtils {

    /**
     * A file uri's path; for a content uri, the media file's path, or else a copy of its content
     * in the cache under the uri's last name. Null when the content can't be read.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(new URI(uri.toString())).getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // A row with no DATA value falls through to copying the content.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Copies of uris with the same last name share one file, and each new copy replaces the
        // one before.
        File copy = new File(context.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // read() returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
