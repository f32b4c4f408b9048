package com.q2.app.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Q2TextView extends AppCompatTextView {

    /**
     * QuickTip builds its tips in code through this one-argument constructor.
     */
    public Q2TextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, passing the attributes set in XML.
     */
    public Q2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
