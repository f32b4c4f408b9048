package com.q2.app.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class Q2EditText extends AppCompatEditText {

    public Q2EditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, passing the attributes set in XML.
     */
    public Q2EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
