/*
 * Unlike Umeng's agent, which records sessions and sends events, these calls only log or do
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics service: nothing is sent anywhere, each call is only logged.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "pageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "pageEnd " + page);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        Log.d(TAG, "event " + event + " " + map);
    }

    public static void onEventValue(Context context, String event, Map<String, String> map, int value) {
        Log.d(TAG, "event " + event + " " + map + " " + value);
    }

    public static void onProfileSignIn(String id) {
        Log.d(TAG, "signIn " + id);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "signOff");
    }
}
