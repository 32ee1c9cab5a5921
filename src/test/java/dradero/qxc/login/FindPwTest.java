/*
 * Drives the forgotten-password flow under Robolectric, from the log-in screen's "忘记密码？" link
 * through number, SMS code and new password, and then back to logging in. checkedCode walks
 * through step one and returns the screen once the new-password fields exist. The success test and
 * the second half of refusals both build on it. refusals checks each validation toast in the order
 * the screen tests its fields, and ends by showing that the old password still works.
 */
package dradero.qxc.login;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.smsCode;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.Touch.click;
import static dradero.qxc.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.gesture.GestureEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPwTest {

    /** The log-in screen's "忘记密码？", step 1 with the number and the code sent to it. */
    private FindPwActivity checkedCode(LoginActivity login, String mobile) throws Exception {
        click(login.findViewById(R.id.tv_forgetpw));
        FindPwActivity find = (FindPwActivity) next();
        type(find, R.id.edt_findpwtelnum, mobile);
        assertEquals("验证码已发送", tap(find.findViewById(R.id.tv_findpwverification)));
        type(find, R.id.edt_findpwverificationcode, smsCode(mobile, "findpw"));
        click(find.findViewById(R.id.tv_next));
        // The new-password field appears only after the server accepts the code, so its presence
        // proves step one passed; returning earlier would let callers type into fields that do not
        // exist yet.
        TestSupport.waitFor(() -> find.findViewById(R.id.edt_newpw) != null);
        return find;
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        TestSupport.User user = new TestSupport.User();
        LoginActivity login = LoginTest.open("My");
        FindPwActivity find = checkedCode(login, user.mobile);
        type(find, R.id.edt_newpw, "xyz789");
        type(find, R.id.edt_surenewpw, "xyz789");
        assertEquals("修改成功，请重新登录", tap(find.findViewById(R.id.tv_sure)));
        // Only the password screen closes; the LoginActivity passed in stays open, and the log-in
        // checks below reuse it.
        assertTrue(find.isFinishing());

        // The old password must now be refused and the new one accepted; logIn returns null when
        // the log-in goes through without a toast.
        assertEquals("密码错误", LoginTest.logIn(login, user.mobile, user.pwd));
        assertEquals(null, LoginTest.logIn(login, user.mobile, "xyz789"));
        // No gesture is stored for this fresh user, so a successful log-in leads to setting one
        // first.
        assertTrue(next() instanceof GestureEditActivity);
    }

    @Test
    public void refusals() throws Exception {
        TestSupport.User user = new TestSupport.User();
        LoginActivity login = LoginTest.open("My");
        click(login.findViewById(R.id.tv_forgetpw));
        FindPwActivity find = (FindPwActivity) next();
        View send = find.findViewById(R.id.tv_findpwverification);
        View next = find.findViewById(R.id.tv_next);
        // Both buttons check the number before anything else, so with every field empty they give
        // the same toast.
        assertEquals("手机号不能为空", tap(next));
        assertEquals("手机号不能为空", tap(send));
        type(find, R.id.edt_findpwtelnum, user.mobile);
        assertEquals("验证码不能为空", tap(next));
        // A number from newMobile has no account, so the request to send a code to it is refused.
        type(find, R.id.edt_findpwtelnum, TestSupport.newMobile());
        assertEquals("该手机号未注册", tap(send));
        type(find, R.id.edt_findpwtelnum, user.mobile);
        assertEquals("验证码已发送", tap(send));
        type(find, R.id.edt_findpwverificationcode, "12345");
        assertEquals("验证码错误或已失效", tap(next));
        // A wrong code keeps the screen on step one: the new-password field never appears.
        assertEquals(null, find.findViewById(R.id.edt_newpw));

        // A second FindPwActivity is opened from the same log-in screen, and `find` now points at
        // it.
        find = checkedCode(login, user.mobile);
        View sure = find.findViewById(R.id.tv_sure);
        // The confirm button checks in this order: new password present, confirmation present,
        // confirmation format, then whether the two match.
        assertEquals("请输入新密码", tap(sure));
        type(find, R.id.edt_newpw, "xyz789");
        assertEquals("请再次确定新密码", tap(sure));
        type(find, R.id.edt_surenewpw, "xyz");
        // The format rule is applied to the three-letter confirmation before the two entries are
        // compared.
        assertEquals("请填写6-16位字母、数字组合", tap(sure));
        type(find, R.id.edt_surenewpw, "xyz788");
        assertEquals("两次密码不一致", tap(sure));
        assertFalse(find.isFinishing());
        // None of the refusals changed anything: the user's original password still logs in.
        assertEquals(null, LoginTest.logIn(login, user.mobile, user.pwd));
    }
}
