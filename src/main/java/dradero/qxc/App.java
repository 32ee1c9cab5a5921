/*
 * Keeps the application Context in a static field for code that has no Context of its own, and
 * sets up LocalDisplay once when the process starts.
 */
package dradero.qxc;

import android.app.Application;
import android.content.Context;

import in.srain.cube.util.LocalDisplay;

/**
 * 应用入口,保存全局Context
 **/
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // LocalDisplay.dp2px gives 0 until it knows the screen
        LocalDisplay.init(this);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
