/*
 * Wraps one decoded bitmap so the shared pick list can hold picked pictures.
 */
package com.king.photo.util;

import android.graphics.Bitmap;

/**
 * One picked picture.
 */
public class ImageItem {
    private Bitmap bitmap;

    public ImageItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
