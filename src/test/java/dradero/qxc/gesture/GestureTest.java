/*
 * Robolectric tests of the gesture lock. verify() logs a test user in, stores the gesture 14789
 * under their mobile and builds GestureVerifyActivity with the start extra. The tests then draw
 * codes with Touch.draw and read the tip text, the latest toast and the next started activity. One
 * test runs five wrong drawings into the lock and then a right one into MainActivity. The other
 * goes from "forgot gesture", through the login password check, to setting a new gesture twice
 * alike.
 */
package dradero.qxc.gesture;

import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.Touch.click;
import static dradero.qxc.Touch.draw;
import static dradero.qxc.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.utils.UserGesturePwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /** The lock as startActivity opens it for a user logged in with the gesture 14789. */
    private GestureVerifyActivity verify(TestSupport.User user) {
        user.inApp();
        // The gesture is keyed by user.mobile, the same key the second test reads back with
        // getUserGesturePw.
        UserGesturePwUtils.saveUserGesturePw(RuntimeEnvironment.getApplication(), user.mobile, "14789");
        Intent intent = new Intent().putExtra("wherefrom", "start");
        return Robolectric.buildActivity(GestureVerifyActivity.class, intent).setup().get();
    }

    @Test
    public void fiveWrongDrawingsLockItForTheCountdownThenTheRightOneOpensMain() throws Exception {
        GestureVerifyActivity verify = verify(new TestSupport.User());
        // The tip counts down the tries that remain: the four wrong drawings here show 4, 3, 2 and
        // 1, and the fifth one below reaches the limit.
        for (int left = 4; left > 0; left--) {
            draw(verify, "1236");
            assertEquals("密码错误,还有" + left + "次机会", text(verify, R.id.text_tip));
        }
        draw(verify, "1236");
        assertEquals("错误次数达到上限，锁定一分钟", text(verify, R.id.text_tip));
        // While the lock holds, even the right code starts no screen, so next() stays null.
        draw(verify, "14789");
        assertNull(next());

        // Waiting for the countdown text (it ends in "s") makes sure the lock's timer runs before
        // the clock is moved on; the hidden tip afterwards is what shows the lock is over.
        waitFor(() -> text(verify, R.id.text_tip).endsWith("s"));
        idleFor(10000);
        assertTrue(verify.findViewById(R.id.text_tip).getVisibility() != View.VISIBLE);
        draw(verify, "14789");
        assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void forgottenGestureAsksTheLoginPasswordThenANewOneIsSetTwiceAlike() throws Exception {
        TestSupport.User user = new TestSupport.User();
        click(verify(user).findViewById(R.id.text_forget_gesture));
        Activity forget = next();
        // The mobile shows masked: the first three digits, four stars, then the digits from index
        // 7 on, so 13812345678 reads 138****5678.
        assertTrue(TestSupport.texts(forget).contains(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7)));
        View sure = forget.findViewById(R.id.tv_sure);
        // tap returns the toast that follows the click, so each check reads one answer: empty
        // field first, then a wrong password.
        assertEquals("密码不能为空", tap(sure));
        click(forget.findViewById(R.id.iv_visible));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) forget.findViewById(R.id.edt_login_pw)).getInputType());
        type(forget, R.id.edt_login_pw, "abc999");
        assertEquals("密码错误", tap(sure));
        type(forget, R.id.edt_login_pw, user.pwd);
        // The right password finishes the screen instead of showing a toast, so the test waits for
        // isFinishing rather than using tap.
        click(sure);
        waitFor(forget::isFinishing);

        Activity edit = next();
        // Three points are below the minimum of four, so the drawing is refused.
        draw(edit, "123");
        assertEquals("最少链接4个点, 请重新输入", text(edit, R.id.text_tip));
        draw(edit, "2589");
        assertEquals("请再次绘制手势密码", text(edit, R.id.text_tip));
        draw(edit, "2587");
        assertEquals("与上一次绘制不一致，请重新绘制", text(edit, R.id.text_tip));
        // After a mismatch the old gesture is still the stored one; only a matching second drawing
        // replaces it.
        assertEquals("14789", UserGesturePwUtils.getUserGesturePw(edit, user.mobile, ""));
        draw(edit, "2589");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2589", UserGesturePwUtils.getUserGesturePw(edit, user.mobile, ""));
        assertTrue(next() instanceof MainActivity);
    }
}
