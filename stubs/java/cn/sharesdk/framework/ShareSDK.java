package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK sharing service: there is no SDK to start.
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
