package com.q2.app.core.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.q2.app.core.R;

/**
 * A tip across the top of the screen, such as the service's system notification; a tap closes it.
 */
public class QuickTip {

    private static final QuickTip INSTANCE = new QuickTip();

    /**
     * Both methods post to the main thread, so callers may be on any thread and
     * mSystemNotification is only touched there.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private View mSystemNotification;

    public static QuickTip getInstance() {
        return INSTANCE;
    }

    public void showAppRate(final Activity activity, final String text) {
        mMainHandler.post(() -> {
            Q2TextView tip = new Q2TextView(activity);
            tip.setText(text);
            tip.setTextColor(activity.getResources().getColor(R.color.quick_tip_text));
            tip.setBackgroundColor(activity.getResources().getColor(R.color.quick_tip_background));
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.quick_tip_padding);
            tip.setPadding(padding, padding, padding, padding);
            tip.setOnClickListener(view -> dismissSystemNotification());
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The content view is a FrameLayout, so Gravity.TOP in these params pins the tip to
            // the top at full width.
            content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            mSystemNotification = tip;
        });
    }

    public void dismissSystemNotification() {
        mMainHandler.post(() -> {
            // Null when no tip is shown, so a second dismiss does nothing.
            if (mSystemNotification != null) {
                ((ViewGroup) mSystemNotification.getParent()).removeView(mSystemNotification);
                mSystemNotification = null;
            }
        });
    }
}
