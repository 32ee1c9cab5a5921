/*
 * Robolectric tests of where the start screen leads. A first start shows the guide and leaves a
 * version code, a 24-character encryption value and an equipment id in place. A later start goes
 * to log-in, or to the gesture lock when logged in. A token that the service refuses logs the user
 * out.
 */
package dradero.qxc;

import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.launch;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import dradero.qxc.gesture.GestureVerifyActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.utils.UserUtils;
import dradero.qxc.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideWithTheServiceDataFetched() {
        Activity next = launch();
        assertEquals(GuildActivity.class, next.getClass());
        assertEquals("1", VersionUtils.getVersionCode());
        assertEquals(24, UserUtils.getEncryption().length());
        assertNotNull(Global.EQUIPMENTID);
        // After the first launch, the first-start flag reads false.
        assertFalse(Global.isFirstStartup());
    }

    @Test
    public void laterStartsGoToLogInOrWhenLoggedInToTheGestureLock() throws Exception {
        // This runs before launching so the start screen takes its later-start path and skips the
        // guide.
        Global.setFirstStartup();
        Activity next = launch();
        assertEquals(LoginActivity.class, next.getClass());
        // The start screen marks its log-in intent with ToLogin "startActivity".
        assertEquals("startActivity", next.getIntent().getStringExtra("ToLogin"));

        new TestSupport.User().inApp();
        // With a stored token and phone number, the same launch goes to the gesture lock instead.
        assertEquals(GestureVerifyActivity.class, launch().getClass());
    }

    @Test
    public void aTokenTheServiceNoLongerKnowsLogsOutAtStart() throws Exception {
        TestSupport.User user = new TestSupport.User().inApp();
        // Logging in again through the service ends the token the app holds.
        TestSupport.call("opt", "1", "mobile", user.mobile, "pwd", user.pwd);
        Global.setFirstStartup();
        // The permissions are granted up front, so no permission screen comes between the start
        // screen and the next one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(startActivity.PERMISSIONS);
        Robolectric.buildActivity(startActivity.class).setup();
        // Waits for the app to drop its log-in once the service refuses the token.
        waitFor(() -> !UserUtils.isLogined());
        idleFor(1500);
        List<Class<?>> screens = new ArrayList<>();
        // Drains every screen started since, because the log-in screen need not be the first one.
        for (Activity a = next(); a != null; a = next()) {
            screens.add(a.getClass());
        }
        assertTrue(screens.toString(), screens.contains(LoginActivity.class));
        // Logging out also clears the stored phone number.
        assertEquals("", UserUtils.getCurrentUserTel());
    }
}
