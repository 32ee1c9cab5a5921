/*
 * Checks the withdrawal screen opened from the account overview. A second tap while one withdrawal
 * is pending sends nothing. The amount field caps itself at the 20000 single limit and at the
 * balance, and it shows the 0.2% fee. The day's first withdrawal is free, while the next pays its
 * fee from the balance. Once the 50000 daily limit is near, the amount is capped at what is left,
 * and when it is reached withdrawals are refused. open() pauses and resumes the overview before
 * each visit; tapAgain and onlyResult are shared with RechargeTest.
 */
package dradero.qxc.rechargeandwithrawals;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.resultButton;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.my.MyScreens.myTab;
import static dradero.qxc.Touch.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport.User;
import dradero.qxc.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /** Taps withdraw on the overview, as it stands after coming back to it. */
    private static WithRawalsActivity open(ActivityController<MainActivity> main) {
        // Pausing and resuming makes the overview behave as on a return to it; loaded() then waits
        // for what that starts.
        main.pause().resume();
        loaded();
        click(main.get().findViewById(R.id.iv_withrawalws));
        return (WithRawalsActivity) next();
    }

    /** Types the amount and confirms; returns the result dialog's button once it shows. */
    private static TextView withdraw(WithRawalsActivity screen, String money) {
        type(screen, R.id.edt_withrawals, money);
        click(screen.findViewById(R.id.tv_sure));
        return resultButton();
    }

    /** Taps the view again before the answer to the last tap is handled, as an impatient finger does. */
    static void tapAgain(View view) throws InterruptedException {
        // Sleeping past MIN_CLICK_DELAY_TIME lets the second tap through the click debounce, so
        // the pending request itself must stop it. The sleep after gives anything that tap started
        // time to go out before callers check.
        Thread.sleep(BaseActivity.MIN_CLICK_DELAY_TIME + 10);
        view.performClick();
        Thread.sleep(BaseActivity.MIN_CLICK_DELAY_TIME + 10);
    }

    /** Waits until the result dialog is the one dialog left showing. */
    static TextView onlyResult() {
        TextView button = resultButton();
        // Only the result dialog may still be showing; a leftover progress dialog or a second
        // result would make the count above 1.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 1);
        return button;
    }

    @Test
    public void aSecondTapWhileTheWithdrawalIsPendingSendsNothing() throws Exception {
        User u = new User().realName().recharge("30000");
        WithRawalsActivity screen = open(myTab(u));
        type(screen, R.id.edt_withrawals, "5000");
        click(screen.findViewById(R.id.tv_sure));
        tapAgain(screen.findViewById(R.id.tv_sure));
        assertEquals("我的账户", onlyResult().getText().toString());
        // 30000 less one 5000 withdrawal; two would have left 20000.
        assertEquals("25000.00", call("opt", "297", "token", u.token).getAsJsonObject("results").get("account_balance").getAsString());
    }

    @Test
    public void withdrawCapsTheAmountShowsTheFeeAndLowersTheBalance() throws Exception {
        User u = new User().realName().recharge("30000");
        ActivityController<MainActivity> main = myTab(u);
        WithRawalsActivity screen = open(main);
        // 1 before any withdrawal today, 0 after the first.
        assertEquals("1", text(screen, R.id.tv_count));
        assertTrue(text(screen, R.id.tv_prompt).contains("0.2%，最低2元，最高50元，暂不收取。单笔提现最高限额为2万元，单日累计提现最高限额5万元"));
        EditText amount = screen.findViewById(R.id.edt_withrawals);
        amount.setText("25000");
        // 25000 is cut back to the single limit, written as a double's text, 20000.0, with a
        // toast.
        assertEquals("20000.0", amount.getText().toString());
        assertEquals("不能超过单笔投资限额", ShadowToast.getTextOfLatestToast());
        // 0.2% of 20000 is 40, inside the 2 to 50 bounds the prompt states.
        assertEquals("40.00", text(screen, R.id.tv_counterFee));
        TextView button = withdraw(screen, "20000");
        assertEquals("我的账户", button.getText().toString());
        // 30000 less 20000; the 40 fee is not charged on this first withdrawal of the day.
        assertEquals("10000.00", text(screen, R.id.tv_total));
        assertEquals("0", text(screen, R.id.tv_count));
        click(button);
        assertTrue(screen.isFinishing());

        screen = open(main);
        amount = screen.findViewById(R.id.edt_withrawals);
        amount.setText("20000");
        // 20000 now exceeds the 10000 balance, so the field is cut to the balance.
        assertEquals("10000.0", amount.getText().toString());
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        amount.setText("5000");
        // 0.2% of 5000 is 10.
        assertEquals("10.00", text(screen, R.id.tv_counterFee));
        assertEquals("我的账户", withdraw(screen, "5000").getText().toString());
        // the free withdrawal of the day is used: this one pays its fee on top
        assertEquals("4990.00", text(screen, R.id.tv_total));
        // The service's balance agrees with the screen.
        assertEquals("4990.00", call("opt", "297", "token", u.token).getAsJsonObject("results").get("account_balance").getAsString());
    }

    @Test
    public void theDailyCapLimitsTheAmountAndStopsWithdrawalsWhenReached() throws Exception {
        User u = new User().realName().recharge("50000").recharge("50000");
        // Two 20000 withdrawals through the service leave 10000 of the 50000 day.
        call("opt", "304", "token", u.token, "money", "20000");
        call("opt", "304", "token", u.token, "money", "20000");
        ActivityController<MainActivity> main = myTab(u);
        WithRawalsActivity screen = open(main);
        EditText amount = screen.findViewById(R.id.edt_withrawals);
        amount.setText("15000");
        // 15000 is capped to the 10000 still allowed today.
        assertEquals("10000.0", amount.getText().toString());
        assertEquals("不得大于每日限额50000元，当日还可提现10000.0元", ShadowToast.getTextOfLatestToast());
        click(withdraw(screen, "10000"));

        screen = open(main);
        type(screen, R.id.edt_withrawals, "100");
        click(screen.findViewById(R.id.tv_sure));
        // With 50000 withdrawn today, even 100 is refused on confirm.
        assertEquals("已达到当日限额50000元，无法提取更多", ShadowToast.getTextOfLatestToast());
        // 100000 less 50000 withdrawn and fees of 40 and 20 on the second and third withdrawals;
        // the first was free.
        assertEquals("49940.00", call("opt", "297", "token", u.token).getAsJsonObject("results").get("account_balance").getAsString());
    }
}
