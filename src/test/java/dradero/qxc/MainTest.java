/*
 * Robolectric tests of the main screen run against the lending service. They walk from the guide
 * through log-in to the main screen, recreate it, and check the channel report and the update
 * offer. TestSupport drives the screens and waits for network answers on the main looper.
 * Global.isUpdate is static and outlives a test, so the @After hook resets it before the next
 * test.
 */
package dradero.qxc;

import static dradero.qxc.TestSupport.launch;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.Touch.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import dradero.qxc.login.LoginActivity;
import dradero.qxc.utils.UserUtils;
import dradero.qxc.utils.VersionUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void noUpdateForTheNextTest() {
        Global.isUpdate = false;
    }

    @Test
    public void myTabAsksForLogInWhenLoggedOutAndNoUpdateIsOfferedForTheSameVersion() {
        // On a first start, launch returns the guide screen with its enter button.
        Activity guide = launch();
        click(guide.findViewById(R.id.tv_guild_enter));
        Activity login = next();
        // Leaving the log-in screen through its header button, without logging in, leads to the
        // main screen.
        click(login.findViewById(R.id.rlHeaderLeft));
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        assertEquals("1", VersionUtils.getVersionCode());
        // The installed version code is 1, so no update AlertDialog is expected.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));

        // While logged out, the my tab opens LoginActivity, and its intent carries ToLogin "My".
        main.findViewById(R.id.tab_my).performClick();
        Activity again = next();
        assertTrue(again instanceof LoginActivity);
        assertEquals("My", again.getIntent().getStringExtra("ToLogin"));
    }

    @Test
    public void aRecreatedMainScreenShowsOneHomeFragment() throws Exception {
        // inApp stores the new user's token and phone number, so the main screen starts logged in.
        new TestSupport.User().inApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        // Only fragments in fragment_container are counted: after the recreate restores the saved
        // state, exactly one must be there.
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count());
        // the "my" tab, too, comes back whole
        dradero.qxc.my.MyScreens.myTab(new TestSupport.User()).recreate();
    }

    @Test
    public void channelIsReportedOnceAfterLogIn() throws Exception {
        TestSupport.User user = new TestSupport.User().inApp();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the first main screen has recorded its channel report as sent.
        waitFor(UserUtils::issetChannel);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the second main screen time to send a report before the log is read.
        Thread.sleep(1000);
        // A log line must contain this text. A count of 1 means the second start sent nothing.
        String report = "opt=311, channel=wandoujia, token=" + user.token + "}";
        // The path of the service's log comes from the stub.log system property.
        assertEquals(1, Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8)
                .stream().filter(line -> line.contains(report)).count());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedFromTheServiceAndHandedToTheInstaller() throws Exception {
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // With the installed version code at 0, the version the service reports is newer, so an
        // update is offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(self).versionCode = 0;
        launch();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        // alertTitle is the id of the AlertDialog's title view.
        assertEquals("发现新版本1.0", ((TextView) offer.findViewById(R.id.alertTitle)).getText().toString());

        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand the intent it polled back out.
        Intent[] install = new Intent[1];
        // Each poll consumes one started intent, so any earlier ones are passed over until an
        // ACTION_VIEW intent comes up.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        // The installer receives the downloaded file under the APK MIME type, and its bytes must
        // be exactly what the service served.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("package 1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
