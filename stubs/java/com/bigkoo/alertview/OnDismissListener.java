package com.bigkoo.alertview;

/**
 * Stand-in for the Android-AlertView library's dismiss callback.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
