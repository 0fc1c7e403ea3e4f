/*
 * Builds a custom toast view in code on the application context: a dark translucent row with white
 * message text, plus a second tappable text when moreText is non-empty. The toast sits at the
 * bottom centre, 120 pixels up.
 */
package com.pelnelix.ventures.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelix.ventures.app.TMApplication;

/**
 * The app's bottom toast: a text, optionally followed by a "more" text that answers a tap.
 * duration is in milliseconds; up to 2000 (or -1) is short, longer is long.
 */
public class TMToast {

    public static void show(CharSequence text) {
        // -1 falls in the short range.
        show(text, -1);
    }

    public static void show(CharSequence text, int duration) {
        show(text, duration, null, null);
    }

    public static void show(CharSequence text, int duration, CharSequence moreText, View.OnClickListener moreListener) {
        Context context = TMApplication.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xCC000000);
        layout.setPadding(32, 20, 32, 20);
        TextView message = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        message.setText(text);
        layout.addView(message);
        // A null or empty moreText adds no second view, and the listener is then not used.
        if (moreText != null && moreText.length() > 0) {
            TextView more = new TextView(context);
            more.setPadding(24, 0, 0, 0);
            more.setTextColor(0xFFFFFFFF);
            more.setText(moreText);
            more.setOnClickListener(moreListener);
            layout.addView(more);
        }
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
        // A toast has only two lengths: 2000 or less, including -1, gives LENGTH_SHORT, and 2001
        // gives LENGTH_LONG.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
