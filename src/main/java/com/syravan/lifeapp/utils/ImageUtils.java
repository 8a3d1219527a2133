/*
 * Turns an image Uri from a picker into a filesystem path. A file Uri gives its path directly.
 * Document Uris from the external-storage, downloads and media providers are mapped to a path or
 * to a MediaStore query. Anything else is queried for its "_data" column.
 */
package com.syravan.lifeapp.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageUtils {

    /** Absolute file path for a file://, content:// or (API 19+) document Uri. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // Document ids look like "image:42" or "primary:DCIM/a.jpg"; the part before the colon
            // is the type or the volume.
            String[] split = id.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The volume is ignored, so "primary:DCIM/a.jpg" becomes the primary storage
                // directory plus "/DCIM/a.jpg".
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Here the whole id is parsed as a number, so a non-numeric id throws
                // NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Picks the table from the type and defaults to images; e.g. "image:42" queries
                // the images table for _id 42.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        // This fallback also covers document Uris from any other authority.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Returns null when no row matches. A result without a _data column throws from
            // getColumnIndexOrThrow.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        } finally {
            // The finally block closes the cursor on both the return path and the throw path.
            cursor.close();
        }
    }
}
