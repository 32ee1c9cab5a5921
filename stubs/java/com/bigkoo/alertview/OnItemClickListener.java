package com.bigkoo.alertview;

/**
 * Stand-in for the Android-AlertView library: position -1 is the cancel button, the destructive
 * and other buttons count from 0.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
