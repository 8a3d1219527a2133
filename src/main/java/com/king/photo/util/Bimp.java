package com.king.photo.util;

import java.util.ArrayList;

/**
 * The pictures last picked in AlbumActivity.
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
