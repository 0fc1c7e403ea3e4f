/*
 * A two-button dialog shows a given title and message and reports the user's choice to an optional
 * listener as allow or notAllow. Back presses and outside touches are disabled, so a button tap is
 * the only way to close it. Both buttons dismiss the dialog before calling the listener.
 */
package com.pelnelix.ventures.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.widget.textview.TMTextView;

public class TMPrivacyComplianceDialog extends Dialog {

    /**
     * Title and message are fixed at construction and applied once, when onCreate builds the view.
     */
    private final String title;
    private final String message;
    /**
     * Optional. The click lambdas read it at tap time, so it can be set before or after show();
     * with none set, a tap only dismisses.
     */
    private OnPrivacyComplianceListener onPrivacyComplianceListener;

    public TMPrivacyComplianceDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_compliance, null);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TMTextView tvTitle = view.findViewById(R.id.tv_title);
        TMTextView tvMessage = view.findViewById(R.id.tv_message);
        TMTextView tvSure = view.findViewById(R.id.tv_sure);
        TMTextView tvCancel = view.findViewById(R.id.tv_cancel);

        // Only the confirm button takes the theme color; cancel keeps the color from the layout.
        tvSure.setTextColor(TMColorUtil.getInstance().getThemeColor());

        tvTitle.setText(title);
        tvMessage.setText(message);
        setContentView(view);

        tvSure.setOnClickListener(v -> {
            // Dismiss runs before the callback, so the dialog is already closing when allow()
            // executes.
            dismiss();
            if (onPrivacyComplianceListener != null){
                onPrivacyComplianceListener.allow();
            }
        });

        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (onPrivacyComplianceListener != null){
                onPrivacyComplianceListener.notAllow();
            }
        });

    }

    public void setOnPrivacyComplianceListener(OnPrivacyComplianceListener onPrivacyComplianceListener) {
        this.onPrivacyComplianceListener = onPrivacyComplianceListener;
    }

    public interface OnPrivacyComplianceListener{
        void allow();

        void notAllow();
    }
}
