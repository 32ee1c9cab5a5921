package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Android-AlertView library: an alert (centred) or an action sheet (at the
 * bottom) in a Dialog, with a title, a message, an extra view, the destructive and other buttons
 * (positions from 0) and a cancel button (position -1). A button click dismisses the view and
 * then tells the listener.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private final Dialog dialog;
    private final LinearLayout content;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        // Here the alert is a platform Dialog, so Robolectric finds it as the latest dialog. The
        // Android-AlertView library instead adds its own view into the activity's content view.
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        addText(context, title, 18, Color.BLACK, -2, null);
        addText(context, msg, 15, Color.DKGRAY, -2, null);
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) {
                addText(context, s, 17, Color.RED, position++, onItemClickListener);
            }
        }
        if (others != null) {
            for (String s : others) {
                addText(context, s, 17, Color.BLUE, position++, onItemClickListener);
            }
        }
        addText(context, cancel, 17, Color.GRAY, -1, onItemClickListener);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private void addText(Context context, String text, int size, int color, final int position,
                         final OnItemClickListener listener) {
        if (text == null) {
            return;
        }
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(size);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);
        if (position != -2) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(AlertView.this, position);
                    }
                }
            });
        }
        content.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The extra view goes below the title and message, above the buttons.
     */
    public AlertView addExtView(View extView) {
        int index = 0;
        while (index < content.getChildCount() && !content.getChildAt(index).hasOnClickListeners()) {
            index++;
        }
        content.addView(extView, index);
        return this;
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
