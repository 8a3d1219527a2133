/*
 * An EditText subclass that adds only the code and layout constructors, so it behaves as a plain
 * EditText.
 */
package com.syravan.lifeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CleanEditeText extends EditText {

    public CleanEditeText(Context context) {
        super(context);
    }

    public CleanEditeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
