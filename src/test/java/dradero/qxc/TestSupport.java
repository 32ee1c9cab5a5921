package dradero.qxc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dradero.qxc.utils.UserUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: waiting for the lending-service stand-in (stubs/stub.sh) to answer, and
 * reading what it logged.
 */
public final class TestSupport {

    private static final AtomicLong MOBILES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits for the condition, letting time pass meanwhile (the screens post their loads with delays). */
    public static void until(BooleanSupplier condition) {
        waitFor(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /** Waits for the answer to the request just made: its loading dialog goes when it is handled. */
    public static void loaded() {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** The button of the result dialog, once it shows. */
    public static TextView resultButton() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_button) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.tv_button);
    }

    /** Lets the given time pass on the main looper, waiting for the network meanwhile. */
    public static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The next screen of this app that was started, created and resumed as Android would; null if
     * none. Intents for other apps (the permission dialog, the camera) are passed over.
     */
    public static Activity next() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches the start screen as the launcher does, grants the permissions it asks for, and
     * returns the first screen after it.
     */
    public static Activity launch() {
        ActivityController<startActivity> controller = Robolectric.buildActivity(startActivity.class).setup();
        Activity start = controller.get();
        Activity permissions = next();
        if (permissions != null) {
            controller.pause().stop();
            String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            permissions.onRequestPermissionsResult(0, asked, granted);
            shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent,
                    shadowOf(permissions).getResultCode(), null);
            controller.restart().resume();
        }
        Activity[] after = new Activity[1];
        until(() -> (after[0] = next()) != null);
        return after[0];
    }

    /** Runs the steps while the service can't be reached: every connection goes to a proxy on a closed port. */
    public static void unreachable(Runnable steps) throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView in the view, such as a list row. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types the text into a field of the screen. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts a user sees on the activity's screen, in order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A mobile number that no test has used yet. */
    public static String newMobile() {
        return "139" + String.format("%08d", MOBILES.incrementAndGet() % 100000000L);
    }

    /** The last SMS code that the stand-in sent to this mobile for this purpose. */
    public static String smsCode(String mobile, String purpose) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS " + mobile + " " + purpose + " ")) {
                return lines.get(i).substring(lines.get(i).lastIndexOf(' ') + 1);
            }
        }
        throw new AssertionError("no SMS to " + mobile);
    }

    /** A user of the service, as a test sets one up. */
    public static class User {
        public final String mobile = newMobile();
        public final String pwd = "abc123";
        public String token;
        public String card;

        /** Registers through the service, which logs the new user in. */
        public User() throws Exception {
            this(null);
        }

        /** Registers with the user of this mobile as the referrer, if one is given. */
        public User(String referrer) throws Exception {
            call("opt", "4", "mobile", mobile, "flag", "1");
            String[] register = {"opt", "2", "mobile", mobile, "pwd", pwd, "vCode", smsCode(mobile, "register")};
            token = call(referrer == null ? register : concat(register, new String[]{"recommendUserName", referrer}))
                    .get("token").getAsString();
        }

        /** Leaves the app logged in as this user, as the log-in screen does. */
        public User inApp() {
            UserUtils.setUserToken(token);
            UserUtils.setCurrentUserTel(mobile);
            return this;
        }

        /** Opens the depository account with a card of a supported bank. */
        public User realName() throws Exception {
            card = "6222020000" + mobile.substring(2);
            String[] account = {"token", token, "name", "张三", "idCardNo", "110101199001011234",
                    "bankAccount", card, "mobileNo", mobile};
            call(concat(new String[]{"opt", "299"}, account));
            call(concat(new String[]{"opt", "295", "mobileCode", smsCode(mobile, "bank")}, account));
            return this;
        }

        /** Recharges the balance from the bound card. */
        public User recharge(String money) throws Exception {
            String seq = call("opt", "307", "token", token, "money", money).get("validateSeq").getAsString();
            call("opt", "300", "token", token, "money", money, "validateSeq", seq,
                    "codeSmg", smsCode(mobile, "recharge"));
            return this;
        }

        /** Invests this money in the bid, with no coupon (flag 1): the service's answer. */
        public JsonObject invest(String bidId, String money) throws Exception {
            return call("opt", "303", "bidId", bidId, "token", token, "money", money, "redBagId", "", "flag", "1");
        }
    }

    private static String[] concat(String[] a, String[] b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** A form post straight to the service, for the state a test starts from. */
    public static JsonObject call(String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.lendapp.example/app/services").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
