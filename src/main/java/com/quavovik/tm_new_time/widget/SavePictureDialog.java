/*
 * Wraps a two-item AlertDialog and passes the index of the tapped item to the listener.
 */
package com.quavovik.tm_new_time.widget;

import android.app.AlertDialog;
import android.content.Context;

/** Asks what to do with a picture; position 1 is "保存图片", 0 cancels. */
public class SavePictureDialog {

    private final AlertDialog dialog;

    public SavePictureDialog(Context context, OnItemClickListener listener) {
        // The dialog does nothing with the choice itself. Tapping an item dismisses it, and
        // cancelling with back calls no listener.
        dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{"取消", "保存图片"}, (d, which) -> listener.onItemClick(which))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
