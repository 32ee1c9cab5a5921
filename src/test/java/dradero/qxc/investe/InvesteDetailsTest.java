/*
 * Exercises the investment details screen against the service for the three kinds of offer it
 * opens: a category product, the new-user product and a loan. It covers what the screen shows, how
 * a typed amount becomes expected interest and is capped, and where the invest button sends users
 * who are logged out or have no real name. It also runs a full investment with a coupon and checks
 * the service's refusal messages. Each test builds its own user through TestSupport and opens
 * screens through InvestScreens, which waits for the service's answer before returning.
 */
package dradero.qxc.investe;

import static dradero.qxc.TestSupport.unreachable;
import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.Touch.click;
import static dradero.qxc.investe.InvestScreens.coupons;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.investe.InvestScreens.investor;
import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.investe.InvestScreens.loan;
import static dradero.qxc.investe.InvestScreens.newUserProduct;
import static dradero.qxc.investe.InvestScreens.open;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.investe.InvestScreens.withCoupons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.encryption.des3;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.setting.DepositoryActivity;
import dradero.qxc.utils.UserUtils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvesteDetailsTest {

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Types into the amount field, the only input these tests change, through TestSupport's typing
     * helper.
     */
    private static void type(Activity a, String amount) {
        TestSupport.type(a, R.id.et_investamount, amount);
    }

    private static String amount(Activity a) {
        return text(a, R.id.et_investamount);
    }

    /** Confirms the amount in the dialog and returns the result dialog. */
    private static Dialog confirm(Activity a) throws Exception {
        // The invest button raises the confirmation dialog, and its sure button sends the
        // investment.
        click(a.findViewById(R.id.tv_investe_investor));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        // loaded() waits for the service's reply. After that the newest dialog is the result
        // dialog, not the confirmation.
        loaded();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsShowTheBidAndTheAccountAsEachTypeSays() throws Exception {
        // The 3000 balance must come back formatted as 3000.00 in the account line.
        TestSupport.User u = investor("3000");
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "101"));
        assertEquals("稳盈计划3月期A", text(a, R.id.tv_second_title));
        assertEquals("8.00", text(a, R.id.tv_apr));
        assertEquals("3", text(a, R.id.tv_month));
        assertEquals("按月付息到期还本", text(a, R.id.tv_type));
        assertEquals("3000.00", text(a, R.id.tv_userAmount));
        // For a category product (type 1) the coupon row is shown. The new-user block is hidden
        // but keeps its space, and the loan progress bar is gone.
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_coupon));
        assertEquals(View.INVISIBLE, visibility(a, R.id.rl_new));
        assertEquals(View.GONE, visibility(a, R.id.ll_progress));
        // Opening the details also stores the user's real-name flag and bank card. The card is
        // stored encoded and reads back as the user's card only through des3 with
        // UserUtils.getEncryption2().
        assertTrue(UserUtils.getUserIsReal());
        assertEquals(u.card, des3.decode(UserUtils.getBankCard(), UserUtils.getEncryption2()));

        // The new-user product (type 0) swaps the normal rate block for its two-part rate and
        // drops the coupon and loan-list rows.
        InvesteDetailsActivity n = details(newUserProduct());
        assertEquals(View.VISIBLE, visibility(n, R.id.rl_new));
        assertEquals("8.00", text(n, R.id.tv_apr1));
        assertEquals("4.00", text(n, R.id.tv_apr2));
        assertEquals(View.INVISIBLE, visibility(n, R.id.ll_normal));
        assertEquals(View.GONE, visibility(n, R.id.ll_coupon));
        assertEquals(View.GONE, visibility(n, R.id.ll_investe_pledge));

        InvesteDetailsActivity l = details(loan("103", "103-25"));
        assertEquals("车辆质押借款103-25", text(l, R.id.tv_second_title));
        assertEquals(View.VISIBLE, visibility(l, R.id.ll_progress));
        assertEquals(View.GONE, visibility(l, R.id.ll_investe_pledge));
        // The progress text must equal the loan schedule the service reports for this loan through
        // opt 301 with flag 2.
        String schedule = call("opt", "301", "bidId", "103-25", "flag", "2")
                .getAsJsonObject("results").get("loanSchedule").getAsString();
        assertEquals(schedule, text(l, R.id.tv_investe_progressbar_percent));
    }

    @Test
    public void amountShowsTheExpectedInterestAndInvestAllFillsTheCap() throws Exception {
        investor("5000");
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "101"));
        type(a, "1000");
        assertEquals("20.00", text(a, R.id.tv_income)); // 1000 × 8 / 100 / 12 × 3
        // A single unit more must move the interest, which shows that rounding is to two decimals:
        // 1001 × 8 / 100 / 12 × 3 = 20.02.
        type(a, "1001");
        assertEquals("20.02", text(a, R.id.tv_income));
        // Invest-all fills the lowest cap, here the 5000 balance, written without decimals. The
        // income follows: 5000 × 8 / 100 / 12 × 3 = 100.00.
        click(a.findViewById(R.id.tv_investe_allinvestor));
        assertEquals("5000", amount(a));
        assertEquals("100.00", text(a, R.id.tv_income));
    }

    @Test
    public void capIsTheLeastOfBalanceRemainingAndNewUserCapWithItsToast() throws Exception {
        investor("25000");
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "101"));
        // Typing more than the balance clamps the field to 25000 and toasts that the balance is
        // too low.
        type(a, "30000");
        assertEquals("25000", amount(a));
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());

        InvesteDetailsActivity n = details(newUserProduct());
        // The new-user product caps at its 10000 maximum, below the 25000 balance, with its own
        // toast.
        type(n, "30000");
        assertEquals("10000", amount(n));
        assertEquals("新手标，投资不得超过10000元", ShadowToast.getTextOfLatestToast());

        InvesteDetailsActivity l = details(loan("103", "103-25"));
        type(l, "30000");
        // For a loan the cap is the remaining investable amount shown on screen, cut to a whole
        // number. For example, 24500.00 remaining would clamp the field to 24500.
        assertEquals(String.valueOf(Double.valueOf(text(l, R.id.tv_investe_total_investor_money)).longValue()), amount(l));
        assertEquals("投资金额不得大于剩余可投金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void investButtonSendsToLogInOrDepositoryAndChecksTheAmount() throws Exception {
        // No user is logged in here, so the balance shows 0.00 and investing opens the login
        // screen with ToLogin set to invest.
        InvesteDetailsActivity out = details(product("c1", "稳盈计划", "101"));
        assertEquals("0.00", text(out, R.id.tv_userAmount));
        click(out.findViewById(R.id.tv_investe_investor));
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("invest", login.getIntent().getStringExtra("ToLogin"));

        // A logged-in user without a real name gets a toast and is sent to the depository screen
        // with toDepository set to invest.
        new TestSupport.User().inApp();
        InvesteDetailsActivity notReal = details(product("c1", "稳盈计划", "101"));
        click(notReal.findViewById(R.id.tv_investe_investor));
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        Activity depository = next();
        assertEquals(DepositoryActivity.class, depository.getClass());
        assertEquals("invest", depository.getIntent().getStringExtra("toDepository"));

        // A ready investor must still type an amount, and that amount must reach the product's
        // minimum, shown as 100.00 in the toast.
        investor("1000");
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "101"));
        click(a.findViewById(R.id.tv_investe_investor));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(a, "50");
        click(a.findViewById(R.id.tv_investe_investor));
        assertEquals("输入金额请大于100.00元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeWithoutTheDetailsSaysSo() throws Exception {
        investor("1000");
        ToInvestDetails p = product("c1", "稳盈计划", "101");
        details(p); // the details tell the app that the user's name is real
        // Inside unreachable, the second details screen gets no answer from the service. The
        // recharge button must then toast a network error and start nothing, so next() returns
        // null.
        unreachable(() -> {
            InvesteDetailsActivity a = details(p);
            // Earlier toasts are cleared so the assertion sees only the toast raised by the
            // recharge tap.
            ShadowToast.reset();
            click(a.findViewById(R.id.tv_investe_recharge));
            assertEquals("网络加载错误", ShadowToast.getTextOfLatestToast());
            assertNull(next());
        });
    }

    @Test
    public void investMovesTheMoneyUsesTheCouponAndLeadsToTheMyTab() throws Exception {
        // As in the coupon test, the red packets are granted by the coupon login before the user
        // gets a real name and a balance.
        withCoupons(new TestSupport.User()).realName().recharge("2000").inApp();
        ActivityController<InvesteDetailsActivity> c = open(product("c1", "稳盈计划", "101"));
        InvesteDetailsActivity a = c.get();
        // The remaining amount before investing is kept, to check later that it drops by exactly
        // 1000.
        double left = Double.valueOf(text(a, R.id.tv_investe_total_investor_money));
        coupons(a, "1000", 2).performItemClick(null, 0, 0); // the red packet of 20
        c.pause().resume();
        loaded();
        assertEquals("已选择一张优惠券", text(a, R.id.tv_choice_coupon));

        click(a.findViewById(R.id.tv_investe_investor));
        Dialog sure = ShadowDialog.getLatestDialog();
        // The confirmation repeats the amount and the expected yield, 1000 × 8 / 100 / 12 × 3 =
        // 20.00, and shows the coupon row.
        assertEquals("1000元", ((TextView) sure.findViewById(R.id.money)).getText().toString());
        assertEquals("20.00元", ((TextView) sure.findViewById(R.id.preyield)).getText().toString());
        assertEquals(View.VISIBLE, sure.findViewById(R.id.ll_coupon).getVisibility());
        click(sure.findViewById(R.id.sure));
        loaded();
        // After the reply the newest dialog is the success dialog. Its button leads to the account
        // tab, and the used coupon is cleared from storage.
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.tv_button);
        assertEquals("我的账户", button.getText().toString());
        assertEquals("", UserUtils.getCouponId());
        click(button);
        // MainActivity is read from the application's queue of started activities rather than
        // through next().
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        InvesteDetailsActivity again = details(product("c1", "稳盈计划", "101"));
        assertEquals("1020.00", text(again, R.id.tv_userAmount)); // 2000 - 1000 + the red packet of 20
        // The remaining amount drops by the 1000 invested, and the red packet adds nothing to it;
        // the comparison allows 0.001 for rounding.
        assertEquals(left - 1000, Double.valueOf(text(again, R.id.tv_investe_total_investor_money)), 0.001);
    }

    @Test
    public void refusalsShowTheServicesMessage() throws Exception {
        TestSupport.User u = withCoupons(new TestSupport.User()).realName().recharge("20000").inApp();
        // a red packet picked for 1000, then the amount lowered without picking again
        ActivityController<InvesteDetailsActivity> c = open(product("c1", "稳盈计划", "101"));
        InvesteDetailsActivity a = c.get();
        // The 20 red packet is picked at 1000, then the amount is lowered to 500 without picking
        // again. The screen sends it on, and the refusal comes back as the service's toast with a
        // retry dialog.
        coupons(a, "1000", 2).performItemClick(null, 0, 0);
        type(a, "500");
        Dialog failed = confirm(a);
        assertEquals("返回重试", ((TextView) failed.findViewById(R.id.tv_button)).getText().toString());
        assertEquals("出借满1000元才能使用该优惠券", ShadowToast.getTextOfLatestToast());

        // the new-user cap counts what the user invested before
        u.invest("9", "10000");
        // The earlier 10000 in product 9 uses up the per-user cap, so even 100 is refused, with
        // 0.00 reported as left.
        InvesteDetailsActivity n = details(newUserProduct());
        type(n, "100");
        confirm(n);
        assertEquals("新手标每人限投10000元，您还可投0.00元", ShadowToast.getTextOfLatestToast());

        // the balance spent after the screen showed it
        InvesteDetailsActivity b = details(product("c1", "稳盈计划", "102"));
        // Screen b opened showing the 10000 left after the new-user investment. Spending all of it
        // on product 102 afterwards means the screen's own check lets 1000 through, and the
        // refusal comes from the service.
        u.invest("102", "10000");
        type(b, "1000");
        confirm(b);
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
    }
}
