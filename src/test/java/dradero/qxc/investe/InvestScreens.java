package dradero.qxc.investe;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dradero.qxc.TestSupport;
import dradero.qxc.bean.ToInvestDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The details screen of a product or loan, once the service's answer is shown. */
    public static InvesteDetailsActivity details(ToInvestDetails d) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvesteDetailsActivity.class);
        intent.putExtra("toInvestDetails", d);
        InvesteDetailsActivity a = Robolectric.buildActivity(InvesteDetailsActivity.class, intent).setup().get();
        waitFor(() -> text(a, dradero.qxc.R.id.tv_userAmount).length() > 0);
        return a;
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

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
