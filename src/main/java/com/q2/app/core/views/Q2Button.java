package com.q2.app.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class Q2Button extends AppCompatButton {

    public Q2Button(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, passing the attributes set in XML.
     */
    public Q2Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
