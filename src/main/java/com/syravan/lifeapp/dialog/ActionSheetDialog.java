/*
 * Builds a bottom-anchored dialog entirely in code. builder creates the layout, the cancel row and
 * the Dialog, and must run before setCancelable, setCanceledOnTouchOutside, addSheetItem or show,
 * because each of those uses dialog or items and would otherwise hit a null field. Items are
 * stacked above the cancel row in call order and numbered from 1; tapping one dismisses the dialog
 * before its listener runs. Each configuring method returns this so calls can chain.
 */
package com.syravan.lifeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bottom sheet of text items with a cancel row, built in code. */
public class ActionSheetDialog {

    /**
     * The only color choice; addSheetItem reads its ARGB value directly.
     */
    public enum SheetItemColor {
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout items;
    /**
     * Number of items added so far; it gives each new item its 1-based index.
     */
    private int count;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey root shows through the 1-pixel top margins between the white rows, which draws
        // thin dividers between them.
        root.setBackgroundColor(0xFFEEEEEE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        // row already gave the cancel row LayoutParams, so its top margin can be widened to 16
        // pixels to set it apart from the items.
        TextView cancel = row("取消", Color.BLACK);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = 16;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog = new Dialog(context);
        // Window features have to be requested before the content is set, hence this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom gravity together with full width and wrap-content height makes the sheet hug the
        // bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        // The 30-pixel top and bottom padding sets the row height around the 18 sp text.
        tv.setPadding(0, 30, 0, 30);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 1;
        tv.setLayoutParams(lp);
        return tv;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Adds an item; the listener gets the item's 1-based index. */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Pre-increment, so the first item gets 1, the second 2; the final copy lets each click
        // report its own index.
        final int index = ++count;
        TextView tv = row(text, color.color);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and only then does the listener get the index.
                dialog.dismiss();
                listener.onClick(index);
            }
        });
        // Added to the items container, which sits above the cancel row, so on screen the items
        // follow call order.
        items.addView(tv);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
