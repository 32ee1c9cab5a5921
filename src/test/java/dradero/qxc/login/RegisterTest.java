/*
 * Exercises registration, reached from the log-in screen's register link. The main path sends an
 * SMS code, registers, sets a gesture and lands on MainActivity, then checks the stored token and
 * number against the service. Another test toggles password visibility and opens the user
 * agreement, whose page it fetches over the network. refusals walks through each validation toast
 * in the order the screen checks its fields. It also shows that a code read before a later service
 * call is refused, while a freshly read one gets past the code check.
 */
package dradero.qxc.login;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.smsCode;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.Touch.click;
import static dradero.qxc.Touch.draw;
import static dradero.qxc.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.bean.LoginBean;
import dradero.qxc.gesture.GestureEditActivity;
import dradero.qxc.utils.UserUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private RegisterActivity open() {
        LoginActivity login = LoginTest.open("startActivity");
        // open always starts from the log-in screen with the "startActivity" source.
        click(login.findViewById(R.id.ll_register));
        return (RegisterActivity) next();
    }

    @Test
    public void registerWithTheSmsCodeSetTheGestureAndOpenMain() throws Exception {
        RegisterActivity register = open();
        String mobile = TestSupport.newMobile();
        type(register, R.id.edt_registertelnum, mobile);
        TextView send = register.findViewById(R.id.tv_registerverification);
        assertEquals("验证码已发送", tap(send));
        // After a code is sent, the button is disabled and shows a countdown whose text ends in
        // "s".
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("s"));

        type(register, R.id.edt_login_pw, "abc123");
        type(register, R.id.edt_registerverificationcode, smsCode(mobile, "register"));
        click(register.findViewById(R.id.tv_register));
        // A successful registration closes the register screen; only after that is the gesture
        // screen started.
        TestSupport.waitFor(register::isFinishing);
        Activity edit = next();
        assertTrue(edit instanceof GestureEditActivity);
        String token = ((LoginBean) edit.getIntent().getSerializableExtra("LoginMessage")).getResults().getToken();
        draw(edit, "7415");
        draw(edit, "7415");
        assertTrue(next() instanceof MainActivity);
        assertEquals(token, UserUtils.getUserToken());
        assertEquals(mobile, UserUtils.getCurrentUserTel());
        // The service is asked directly with the new number and the chosen password, and its error
        // field must be "-1".
        assertEquals("-1", TestSupport.call("opt", "1", "mobile", mobile, "pwd", "abc123").get("error").getAsString());
    }

    @Test
    public void passwordShowsAndHidesAndTheAgreementOpens() throws Exception {
        RegisterActivity register = open();
        EditText pwd = register.findViewById(R.id.edt_login_pw);
        // Tapping iv_visible switches the field to a visible-password input type and shows
        // iv_invisible in its place; tapping that switches back.
        click(register.findViewById(R.id.iv_visible));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        assertEquals(View.VISIBLE, register.findViewById(R.id.iv_invisible).getVisibility());
        click(register.findViewById(R.id.iv_invisible));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        assertEquals(View.VISIBLE, register.findViewById(R.id.iv_visible).getVisibility());

        click(register.findViewById(R.id.tv_useragree));
        Activity agreement = next();
        assertTrue(TestSupport.texts(agreement).contains("金桥用户协议"));
        // The agreement screen loads a URL into its WebView; the test reads that URL from the
        // shadow and fetches the page itself.
        String url = shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (Scanner s = new Scanner(page.getInputStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the very start of the input, so next() returns
            // the whole page as one token.
            assertTrue(s.useDelimiter("\\A").next().contains("用户协议"));
        }
    }

    @Test
    public void refusals() throws Exception {
        RegisterActivity register = open();
        View send = register.findViewById(R.id.tv_registerverification);
        View ok = register.findViewById(R.id.tv_register);
        // Emptiness is checked first, in the order number, password and code; the seven-digit
        // number passes these and is refused only once all three are filled.
        assertEquals("手机号不能为空", tap(ok));
        type(register, R.id.edt_registertelnum, "1234567");
        assertEquals("密码不能为空", tap(ok));
        type(register, R.id.edt_login_pw, "abcdef");
        assertEquals("验证码不能为空", tap(ok));
        type(register, R.id.edt_registerverificationcode, "123456");
        assertEquals("请填写正确手机号", tap(ok));
        // The send button applies the same format check to the number.
        assertEquals("请填写正确手机号", tap(send));
        String mobile = TestSupport.newMobile();
        type(register, R.id.edt_registertelnum, mobile);
        // Six letters are refused, so the rule checks more than the length.
        assertEquals("请填写6-16位字母、数字组合", tap(ok));
        type(register, R.id.edt_login_pw, "abc123");
        type(register, R.id.edt_recommend, "123");
        // A referrer is optional, but one that is filled in must pass a format check, and "123"
        // does not.
        assertEquals("请填写正确的推荐人", tap(ok));

        type(register, R.id.edt_registertelnum, new TestSupport.User().mobile);
        assertEquals("该手机号已注册", tap(send));
        // A refused send leaves the button enabled, with no countdown started.
        assertTrue(send.isEnabled());

        type(register, R.id.edt_registertelnum, mobile);
        assertEquals("验证码已发送", tap(send));
        // The code is read before the service call below, after which it is refused.
        String stale = smsCode(mobile, "register");
        TestSupport.call("opt", "4", "mobile", mobile, "flag", "1");
        type(register, R.id.edt_registerverificationcode, stale);
        // An empty referrer is accepted, so the only remaining complaint is the code.
        type(register, R.id.edt_recommend, "");
        assertEquals("验证码错误或已失效", tap(ok));
        type(register, R.id.edt_registerverificationcode, smsCode(mobile, "register"));
        type(register, R.id.edt_recommend, TestSupport.newMobile());
        // A well-formed number with no account is refused as an unknown referrer.
        assertEquals("推荐人不存在", tap(ok));
        assertFalse(register.isFinishing());
    }
}
