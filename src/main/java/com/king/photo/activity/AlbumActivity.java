/*
 * Lists the images in MediaStore's external image collection, newest first, in a grid where each
 * tap ticks or unticks a picture. onCreate wires the grid and the two buttons, then either asks
 * for the read permission or loads the image URIs at once; onRequestPermissionsResult does the
 * load once the grant arrives. The images and selected lists are shared by the grid's click
 * handler, the adapter and the done button. On done, each selected URI is decoded to a reduced
 * bitmap in tap order before the activity finishes.
 */
package com.king.photo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: pick pictures from the device's images; "完成" puts them in Bimp.tempSelectBitmap and
 * returns result code 20.
 */
public class AlbumActivity extends Activity implements View.OnClickListener {
    /**
     * Content URIs of the listed images in the query's newest-first order; grid positions index
     * straight into this list.
     */
    private List<Uri> images = new ArrayList<Uri>();
    /**
     * URIs the user has ticked, in the order they were tapped; the toggle in the click handler
     * keeps each URI in here at most once.
     */
    private List<Uri> selected = new ArrayList<Uri>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        findViewById(R.id.tv_album_cancel).setOnClickListener(this);
        findViewById(R.id.tv_album_done).setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.gv_album);
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = images.get(position);
                // List.remove returns true only when the URI was already present, so one tap
                // unticks a selected picture and the next tap ticks it again.
                if (!selected.remove(uri)) {
                    selected.add(uri);
                }
                // Redraws the cells so the tapped cell's CheckBox follows the new selection.
                adapter.notifyDataSetChanged();
            }
        });
        // From API 33 on, reading shared images needs READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE instead.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Before API 23 permissions are granted at install time, so the images load at once; from
        // 23 on, a missing grant is requested first and loading waits for the callback.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { permission }, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because a single permission is requested; if it is
        // denied the grid stays empty. The request code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void loadImages() {
        // Only _ID is fetched, because each picture is shown and decoded through its content URI;
        // sorting on DATE_ADDED DESC puts the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null, in which case nothing is listed.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }
        // The adapter exists before the load runs, so it has to be told the list has grown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, here the cancel text, skips straight to finish without
        // setResult, so the caller gets the default canceled result and Bimp keeps its old
        // contents.
        if (v.getId() == R.id.tv_album_done) {
            // Emptied first so the shared list holds only this pick and nothing from earlier ones.
            Bimp.tempSelectBitmap.clear();
            for (Uri uri : selected) {
                Bitmap bitmap = decode(uri);
                // Pictures that fail to decode are dropped, so the shared list can end up shorter
                // than the selection.
                if (bitmap != null) {
                    Bimp.tempSelectBitmap.add(new ImageItem(bitmap));
                }
            }
            setResult(20);
        }
        finish();
    }

    // Scaled down to about 800 pixels on the longer side.
    private Bitmap decode(Uri uri) {
        // Two passes: the first, with inJustDecodeBounds set, reads only the width and height; the
        // stream is then reopened because that first pass has consumed it.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Integer division of the longer side by 800, never below 1. For 3000x2000 this gives
            // 3, which the decoder rounds down to the power of two 2, decoding at 1500x1000; any
            // picture under 1600 pixels on its long side is decoded at full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            // Returns null when the data cannot be decoded as an image; onClick skips that case.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure, such as a URI that can no longer be opened, yields null just like an
            // undecodable picture.
            return null;
        }
    }

    /**
     * Grid cells backed directly by images; each cell's tick is read from selected at bind time.
     */
    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.item_album, null);
            }
            // Recycled cells are rebound in full: the picture is reloaded by its URI string and
            // the CheckBox is reset from selected, so a reused view never keeps another picture's
            // tick.
            Uri uri = images.get(position);
            ImageLoader.getInstance().displayImage(uri.toString(),
                    (ImageView) convertView.findViewById(R.id.iv_album_image));
            ((CheckBox) convertView.findViewById(R.id.cb_album)).setChecked(selected.contains(uri));
            return convertView;
        }
    }
}
