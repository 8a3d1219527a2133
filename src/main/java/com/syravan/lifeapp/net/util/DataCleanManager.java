/*
 * Measures and empties app folders. getCacheSize adds up file lengths under a folder recursively
 * and scales the total to a two-decimal unit string. cleanInternalCache deletes everything inside
 * the app's cache directory but keeps the directory itself.
 */
package com.syravan.lifeapp.net.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    public static String getCacheSize(File file) throws Exception {
        double size = getFolderSize(file);
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB; e.g. 1536000 bytes
        // becomes 1500 and then 1.46, giving "1.46MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format("%.2f%s", size, units[i]);
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteContents(f);
                }
                // Runs after the recursive call, so a directory is already empty when it is
                // deleted.
                f.delete();
            }
        }
    }
}
