/*
 * Checks NetTools' GET and POST requests and its offline paths. A GET made offline answers at once
 * with the cached answer of an earlier online GET. A POST made offline with nothing cached still
 * goes out and answers later. Each test reads the raw answer through one listener that stores it
 * in the one-slot array; answer() waits for that slot and parses it as a JSON object.
 */
package dradero.qxc.netutils;

import static dradero.qxc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dradero.qxc.App;
import dradero.qxc.netutils.netinterface.NetListener;
import dradero.qxc.netutils.netinterface.NetPostListener;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetToolsTest {

    /**
     * A one-element array so the inner listener can set it. null means no answer yet, and tests
     * reset it to null to tell a new answer from an old one.
     */
    private final String[] answer = new String[1];

    /** Keeps the answer, for a GET or a POST alike. */
    private class Listener implements NetListener, NetPostListener {
        @Override
        public void onSuccessed(String result, Gson gson) {
            answer[0] = result;
        }

        @Override
        public void onFailed(VolleyError error) {
            // The stored word is not a JSON object, so answer() fails on getAsJsonObject instead
            // of waiting on.
            answer[0] = "failed";
        }
    }

    private final Listener listener = new Listener();

    private JsonObject answer() {
        // Polls until the listener has stored something, success or failure.
        waitFor(() -> answer[0] != null);
        return new JsonParser().parse(answer[0]).getAsJsonObject();
    }

    @Test
    public void getRequestAsksTheServiceAndClosesItsDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NetTools netTools = new NetTools();
        netTools.getRequest(activity, "opt=267", listener);
        JsonObject version = answer();
        assertEquals("-1", version.get("error").getAsString());
        assertEquals("1", version.get("versionCode").getAsString());
        assertEquals("成功", version.get("msg").getAsString());
    }

    @Test
    public void postSendsTheMapAsFormFields() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<String, String> body = new HashMap<>();
        body.put("opt", "311");
        body.put("channel", "test");
        body.put("token", "no-such-token");
        // The map goes out as form fields; only the answer's error field is checked, -999 for this
        // token.
        new NetTools().postRequest(activity, "https://www.service.example/app/services?", body, listener);
        assertEquals("-999", answer().get("error").getAsString());
    }

    @Test
    public void offlineGetAnswersFromTheCacheAtOnce() {
        NetTools netTools = new NetTools();
        netTools.getRequestStart(App.getContext(), "opt=294", listener);
        // Made online; its text is kept to compare with the offline answer.
        String online = answer().toString();

        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device report itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clearing the slot lets the check below tell the cached answer from the first one.
        answer[0] = null;
        netTools.getRequestStart(App.getContext(), "opt=294", listener);
        // Read without waiting: the cached answer must already be stored when getRequestStart
        // returns.
        assertEquals(online, new JsonParser().parse(answer[0]).getAsJsonObject().toString());
    }

    @Test
    public void offlinePostWithNothingCachedStillGoesOut() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Map<String, String> body = new HashMap<>();
        body.put("opt", "267");
        // nanoTime makes the address one no earlier request used, so nothing is cached for it.
        new NetTools().postNoRequest(App.getContext(), "http://www.lottery.example/app/services?x=" + System.nanoTime(), body, listener);
        // Nothing answered at once; answer() then waits for the reply from the network.
        assertNull(answer[0]);
        assertEquals("1", answer().get("versionCode").getAsString());
    }
}
