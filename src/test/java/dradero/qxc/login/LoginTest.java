/*
 * Covers the log-in screen: open starts it with a "ToLogin" source extra, and logIn types the
 * credentials, taps the button and reads back the answer. The tests follow where a successful
 * log-in leads. With no stored gesture, the answer is passed to GestureEditActivity, and the token
 * is saved only after a pattern is drawn twice. With a gesture stored, the "startActivity" source
 * goes on to MainActivity and the "My" source simply closes the screen. The last test checks each
 * refusal toast in the order the fields are validated.
 */
package dradero.qxc.login;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.Touch.click;
import static dradero.qxc.Touch.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.bean.LoginBean;
import dradero.qxc.gesture.GestureEditActivity;
import dradero.qxc.utils.UserGesturePwUtils;
import dradero.qxc.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Opens the log-in screen as startActivity, the "my" tab or a product page does. */
    static LoginActivity open(String source) {
        Intent intent = new Intent().putExtra("ToLogin", source);
        // setup() runs the activity through create, start and resume, so its views exist and
        // accept typing.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types the number and password, taps "登录" and returns the toast, if any, once answered. */
    static String logIn(LoginActivity login, String mobile, String pwd) {
        type(login, R.id.et_login_username, mobile);
        type(login, R.id.et_login_pw, pwd);
        // Clearing earlier toasts lets the wait below tell this answer apart from the last call's.
        ShadowToast.reset();
        click(login.findViewById(R.id.btn_login));
        // The wait stops at whichever comes first, a toast or the screen finishing; a log-in that
        // succeeds without a toast therefore returns null.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || login.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstLogInSetsTheGestureThenOpensMain() throws Exception {
        TestSupport.User user = new TestSupport.User();
        logIn(open("startActivity"), user.mobile, user.pwd);
        Activity edit = next();
        assertTrue(edit instanceof GestureEditActivity);
        // The log-in answer travels to the gesture screen as a Serializable extra under
        // "LoginMessage".
        LoginBean result = (LoginBean) edit.getIntent().getSerializableExtra("LoginMessage");
        assertEquals(user.mobile, result.getResults().getTelNum());
        // The user does not count as logged in until a gesture is set.
        assertFalse(UserUtils.isLogined());

        draw(edit, "1235");
        // Drawing the same pattern a second time confirms it, which stores it and moves on to the
        // main screen.
        draw(edit, "1235");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof MainActivity);
        assertEquals(result.getResults().getToken(), UserUtils.getUserToken());
        assertEquals(user.mobile, UserUtils.getCurrentUserTel());
        // The gesture is stored under the user's number.
        assertEquals("1235", UserGesturePwUtils.getUserGesturePw(RuntimeEnvironment.getApplication(), user.mobile, ""));
    }

    @Test
    public void withAGestureStoredTheTokenIsSavedAndTheStartPathOpensMain() throws Exception {
        TestSupport.User user = new TestSupport.User();
        // A gesture stored beforehand for this number skips the gesture screen entirely.
        UserGesturePwUtils.saveUserGesturePw(RuntimeEnvironment.getApplication(), user.mobile, "14789");
        LoginActivity login = open("startActivity");
        logIn(login, user.mobile, user.pwd);
        assertTrue(login.isFinishing());
        assertTrue(next() instanceof MainActivity);
        assertTrue(UserUtils.isLogined());
        assertEquals(user.mobile, UserUtils.getCurrentUserTel());

        LoginActivity fromMy = open("My");
        logIn(fromMy, user.mobile, user.pwd);
        assertTrue(fromMy.isFinishing());
        // From the "My" tab the screen just closes and starts nothing, so next() gives null.
        assertEquals(null, next());
    }

    @Test
    public void refusals() throws Exception {
        TestSupport.User user = new TestSupport.User();
        LoginActivity login = open("My");
        assertEquals("请输入账号", logIn(login, "", ""));
        assertEquals("请输入密码", logIn(login, user.mobile, ""));
        // A seven-digit number fails the format check before the server is asked whether it is
        // registered.
        assertEquals("请填写正确手机号", logIn(login, "1234567", user.pwd));
        assertEquals("该手机号未注册", logIn(login, TestSupport.newMobile(), user.pwd));
        assertEquals("密码错误", logIn(login, user.mobile, "abc999"));
        // After every refusal the screen stays open and no user is logged in.
        assertTrue(!login.isFinishing() && !UserUtils.isLogined());
    }
}
