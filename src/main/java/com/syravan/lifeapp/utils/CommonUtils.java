/*
 * Device and network helpers. They check for an active connection, check that external storage is
 * mounted, and upload a bitmap as a JPEG POST body, reading the whole reply back as UTF-8 text.
 */
package com.syravan.lifeapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtils {

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null when there is no default network, and that counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExistsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** POSTs the bitmap as JPEG bytes to url; returns the reply body, or null on failure. */
    public static String uploadFile(Bitmap bitmap, String url) {
        try {
            // Runs synchronously. On the Android main thread the network call throws, the catch
            // below turns that into null, so call this from a worker thread.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "image/jpeg");
            OutputStream out = conn.getOutputStream();
            // Quality 100 streams the full-quality image straight into the request body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // This call sends the request. An HTTP error status throws here, so the method returns
            // null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the reply in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
