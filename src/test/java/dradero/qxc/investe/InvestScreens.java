package dradero.qxc.investe;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.type;
import static dradero.qxc.TestSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.Touch;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.utils.DoubleRound;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the investing tests share: the details screen opened as the app opens it, and investors. */
public final class InvestScreens {

    private InvestScreens() {
    }

    /** A product of a category, as InvesteListActivity hands it on (type 1). */
    public static ToInvestDetails product(String category, String title, String bidId) throws Exception {
        for (JsonElement e : call("opt", "264", "bidId", category).getAsJsonArray("results")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("bidId").getAsString().equals(bidId)) {
                ToInvestDetails d = new ToInvestDetails();
                d.setTitle(title);
                d.setRepaymentTypeId("1");
                d.setSecondtitle(p.get("title").getAsString());
                d.setBidId(bidId);
                d.setApr(p.get("minApr").getAsString());
                d.setMinPeriod(p.get("minPeriod").getAsString());
                d.setLoanSchedule(p.get("loanSchedule").getAsString());
                d.setLeftInvestAmount(p.get("leftInvestAmount").getAsString());
                d.setMinInvestAmount(p.get("minInvestAmount").getAsString());
                d.setType(1);
                return d;
            }
        }
        throw new AssertionError("no product " + bidId);
    }

    /** The new-user product, as the home list hands it on (type 0). */
    public static ToInvestDetails newUserProduct() throws Exception {
        JsonObject p = call("opt", "301", "bidId", "9", "flag", "1").getAsJsonObject("results");
        ToInvestDetails d = new ToInvestDetails();
        d.setBidId("9");
        d.setSecondtitle("新手专享");
        d.setTitle("新手专享");
        d.setApr(p.get("minApr").getAsString());
        d.setApr1("8.00");
        d.setApr2("4.00");
        d.setMinPeriod(p.get("minPeriod").getAsString());
        d.setLoanSchedule(p.get("loanSchedule").getAsString());
        d.setRepaymentTypeId("1");
        d.setLeftInvestAmount(p.get("leftInvestAmount").getAsString());
        d.setMinInvestAmount(p.get("minInvestAmount").getAsString());
        d.setMaxInvestAmount("10000");
        d.setType(0);
        return d;
    }

    /** A loan of a product, as PledgeActivity hands it on (type 2). */
    public static ToInvestDetails loan(String bidId, String loanId) throws Exception {
        for (JsonElement e : call("opt", "265", "bidId", bidId, "start", "0", "limit", "100").getAsJsonArray("results")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("id").getAsString().equals(loanId)) {
                ToInvestDetails d = new ToInvestDetails();
                d.setBidId(loanId);
                d.setSecondtitle(l.get("title").getAsString());
                d.setTitle("借款项目");
                d.setApr(DoubleRound.turnToString(l.get("apr").getAsString()));
                d.setMinPeriod(l.get("period").getAsString());
                d.setLoanSchedule(l.get("loan_schedule").getAsString());
                d.setRepaymentTypeId(l.get("repayType").getAsString());
                d.setLeftInvestAmount(DoubleRound.turnToString(l.get("canInvestedAmount").getAsString()));
                d.setMinInvestAmount(l.get("minInvestAmount").getAsString());
                d.setType(2);
                return d;
            }
        }
        throw new AssertionError("no loan " + loanId);
    }

    /** The details screen of a product or loan, once the service's answer is shown. */
    public static ActivityController<InvesteDetailsActivity> open(ToInvestDetails d) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvesteDetailsActivity.class);
        intent.putExtra("toInvestDetails", d);
        ActivityController<InvesteDetailsActivity> c = Robolectric.buildActivity(InvesteDetailsActivity.class, intent).setup();
        loaded();
        return c;
    }

    public static InvesteDetailsActivity details(ToInvestDetails d) {
        return open(d).get();
    }

    /** A new user with an open depository account, this balance, and logged in in the app. */
    public static TestSupport.User investor(String money) throws Exception {
        return new TestSupport.User().realName().recharge(money).inApp();
    }

    /** Logs the user in again from the activity page, which grants its red packets. */
    public static TestSupport.User withCoupons(TestSupport.User u) throws Exception {
        u.token = call("opt", "1", "mobile", u.mobile, "pwd", u.pwd, "activeFlag", "1")
                .getAsJsonObject("results").get("token").getAsString();
        return u;
    }

    /** Opens the coupon list for this amount and waits for its rows. */
    public static GridView coupons(Activity details, String amount, int rows) throws Exception {
        type(details, R.id.et_investamount, amount);
        Touch.click(details.findViewById(R.id.rl_choice_coupon));
        GridView grid = next().findViewById(R.id.gv_choice);
        until(() -> grid.getAdapter().getCount() == rows);
        return grid;
    }

    /** Scrolls the list to its last row, as a swipe up would, and lays it out. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 2); // the footer below it takes no selection
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
}
