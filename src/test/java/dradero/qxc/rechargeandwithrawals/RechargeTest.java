/*
 * Checks the recharge screen reached from two places. From the account overview, 250 with the
 * right SMS code raises the balance and a second tap sends nothing more. From a product's details
 * the screen shows its limits and refuses an amount under 1. A wrong code brings a retry button
 * that keeps the screen, and the real code then succeeds. Once the day's total reaches its limit,
 * even 1 more is refused when a code is asked for. recharge() types the amount, asks for a code,
 * reads it with smsCode and confirms.
 */
package dradero.qxc.rechargeandwithrawals;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.resultButton;
import static dradero.qxc.TestSupport.smsCode;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.texts;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.my.MyScreens.myTab;
import static dradero.qxc.Touch.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.TestSupport.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** Asks for the code for this amount, types the code (or the given wrong one) and recharges. */
    private static void recharge(RechargeActivity screen, String money, String mobile, String wrongCode) throws Exception {
        type(screen, R.id.edt_recharge, money);
        click(screen.findViewById(R.id.tv_sendmsg));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = smsCode(mobile, "recharge");
        // A wrong code that happens to equal the real one is swapped for 000000, so the case stays
        // a wrong-code case.
        type(screen, R.id.et_verif, wrongCode == null ? code : code.equals(wrongCode) ? "000000" : wrongCode);
        click(screen.findViewById(R.id.tv_sure));
    }

    @Test
    public void rechargeFromTheOverviewRaisesTheBalance() throws Exception {
        User u = new User().realName();
        click(myTab(u).get().findViewById(R.id.iv_recharge));
        RechargeActivity screen = (RechargeActivity) next();
        assertTrue(texts(screen).contains("工商银行"));
        // The card shows its first 6 digits, nine stars, then the digits from index 15 on.
        assertTrue(texts(screen).contains(u.card.substring(0, 6) + "*********" + u.card.substring(15)));
        recharge(screen, "250", u.mobile, null);
        // Only one recharge may reach the service: the screen and the service both show 250.00,
        // not 500.00.
        WithdrawTest.tapAgain(screen.findViewById(R.id.tv_sure)); // sends no second recharge
        TextView button = WithdrawTest.onlyResult();
        assertEquals("我的账户", button.getText().toString());
        assertEquals("250.00", text(screen, R.id.tv_total));
        click(button);
        assertTrue(screen.isFinishing());
        assertEquals("250.00", call("opt", "297", "token", u.token).getAsJsonObject("results").get("account_balance").getAsString());
    }

    @Test
    public void rechargeFromTheBidDetailsChecksTheCodeAndTheLimits() throws Exception {
        // The earlier recharges add up to 199900, so the 100 below brings the day exactly to
        // 200000.
        User u = new User().realName().recharge("50000").recharge("50000").recharge("50000").recharge("49900").inApp();
        click(details(product("c1", "稳盈计划", "102")).findViewById(R.id.tv_investe_recharge));
        RechargeActivity screen = (RechargeActivity) next();
        // Joining every text lets one contains() check find the limit text wherever it sits on the
        // screen.
        assertTrue(String.join("|", texts(screen)).contains("单笔充值限额：50000元；\n单日充值限额：200000元"));

        type(screen, R.id.edt_recharge, "0.5");
        click(screen.findViewById(R.id.tv_sendmsg));
        // 0.5 is refused before any code is sent.
        assertEquals("充值金额不得小于1元", ShadowToast.getTextOfLatestToast());

        recharge(screen, "100", u.mobile, "123456");
        TextView retry = resultButton();
        assertEquals("返回重试", retry.getText().toString());
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        Dialog failed = ShadowDialog.getLatestDialog();
        click(retry);
        // The retry button only closes the failure dialog; the screen stays open for another try.
        assertFalse(failed.isShowing());
        assertFalse(screen.isFinishing());

        // the code that came is still good
        type(screen, R.id.et_verif, smsCode(u.mobile, "recharge"));
        click(screen.findViewById(R.id.tv_sure));
        // Waits for a dialog other than the failure one, which is the new result.
        waitFor(() -> ShadowDialog.getLatestDialog() != failed);
        assertEquals("返回投资", resultButton().getText().toString());
        assertEquals("200000.00", text(screen, R.id.tv_total));

        idleFor(60000);
        type(screen, R.id.edt_recharge, "1");
        click(screen.findViewById(R.id.tv_sendmsg));
        // With 200000 recharged today, even 1 more passes the daily limit, which the code request
        // reports.
        waitFor(() -> "超过单日充值限额200000元".equals(ShadowToast.getTextOfLatestToast()));
    }
}
