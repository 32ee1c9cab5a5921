/*
 * Checks the investment record screens. The list groups the signed-in user's investments by
 * product, and a product's details page lists them 20 at a time. After a scroll that fails while
 * the service is unreachable, a later scroll still loads the next page. A product being repaid
 * leads from its details row to a bill whose plan pays interest each month and the principal in
 * the last month. Records.fill supplies that product with its months, amount and interest.
 */
package dradero.qxc.my.investmentRecord;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.until;
import static dradero.qxc.TestSupport.unreachable;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.investe.InvestScreens.scrollToEnd;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.my.Records.cell;
import static dradero.qxc.my.Records.day;
import static dradero.qxc.my.Records.inMonths;
import static dradero.qxc.my.Records.rows;
import static dradero.qxc.my.Records.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.my.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvestRecordTest {

    /**
     * Builds a fresh list screen on each call; callers still waitFor its load.
     */
    private static ListView records() {
        InvestRecordNewActivity a = Robolectric.buildActivity(InvestRecordNewActivity.class).setup().get();
        return a.findViewById(R.id.lv_record_new);
    }

    @Test
    public void recordsGroupTheUsersInvestmentsByProductAndTheDetailsPageThem() throws Exception {
        // A second user invests in the same product first; none of that investment may show in
        // this user's totals or details.
        new TestSupport.User().realName().recharge("100").invest("101", "100");
        TestSupport.User u = new TestSupport.User().inApp().realName().recharge("5000");
        for (int i = 0; i < 20; i++) {
            u.invest("101", "100");
        }
        // One more investment of 100 is sent straight to the service. With the 20 above it makes
        // 21 details rows and the 2100.00 on the second product row.
        call("opt", "303", "bidId", "101-01", "token", u.token, "money", "100", "redBagId", "", "flag", "2");
        u.invest("102", "300");
        ListView list = records();
        // Two groups: row 0 holds product 102 with 300, row 1 the 21 investments of 100.
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals("稳盈计划6月期A", cell(list, 0, R.id.tv_record_title));
        assertEquals("投资金额 300.00元", cell(list, 0, R.id.tv_record_amount));
        assertEquals("稳盈计划3月期A", cell(list, 1, R.id.tv_record_title));
        assertEquals("年利率 8.00%", cell(list, 1, R.id.tv_record_apr));
        assertEquals("期限 3个月", cell(list, 1, R.id.tv_record_month));
        assertEquals("投资金额 2100.00元", cell(list, 1, R.id.tv_record_amount));

        tap(list, 1);
        ListView details = next().findViewById(R.id.lv_record_new_details);
        // The first details page holds 20 of the user's 21 investments in the product.
        waitFor(() -> rows(details).getCount() == 20);
        assertEquals("车辆质押借款101-01", cell(details, 0, R.id.tv_title));
        assertEquals("投资中", cell(details, 0, R.id.tv_type));
        assertEquals("100.00", cell(details, 0, R.id.tv_investamount));
        assertEquals("8.00", cell(details, 0, R.id.tv_apr));
        assertEquals("3", cell(details, 0, R.id.tv_month));
        // getView builds the row straight from the adapter, so the bill area's visibility is read
        // without waiting for layout.
        assertEquals(View.GONE, rows(details).getView(0, null, details).findViewById(R.id.ll_bill).getVisibility());
        tap(details, 0); // no bill while investing
        // A tap on an investing row opens nothing, so next() gives null.
        assertNull(next());

        // the next page: only the user's own 21; when the service can't be reached, a later scroll loads it
        unreachable(() -> until(() -> {
            scrollToEnd(details);
            return "网络连接异常".equals(ShadowToast.getTextOfLatestToast());
        }));
        // Once the service is reachable, scrolling again must load the 21st row, whose title is
        // the plan name.
        until(() -> {
            scrollToEnd(details);
            return rows(details).getCount() == 21;
        });
        assertEquals("稳盈计划3月期A", cell(details, 20, R.id.tv_title));
    }

    @Test
    public void aRepayingInvestmentLeadsToItsBill() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp().realName().recharge("5000");
        Records.Filled f = Records.fill(u);
        ListView list = records();
        waitFor(() -> rows(list).getCount() == 1);
        tap(list, 0);
        ListView details = next().findViewById(R.id.lv_record_new_details);
        waitFor(() -> rows(details).getCount() == 1);
        assertEquals("还款中", cell(details, 0, R.id.tv_type));
        assertEquals(View.VISIBLE, rows(details).getView(0, null, details).findViewById(R.id.ll_bill).getVisibility());

        tap(details, 0);
        BillActivity bill = (BillActivity) next();
        ListView plan = bill.findViewById(R.id.lv_bill);
        // One plan row per month of the product.
        waitFor(() -> rows(plan).getCount() == f.months);
        assertEquals(f.p.get("title").getAsString(), text(bill, R.id.tv_title));
        assertEquals(f.p.get("bidId").getAsString(), text(bill, R.id.tv_title_id));
        // Total to come is principal plus one month's interest per month; amount 1000, interest 10
        // and 3 months give 1030.00.
        assertEquals(String.format("%.2f", f.amount + f.interest * f.months), text(bill, R.id.tv_come));
        for (int i = 0; i < f.months; i++) {
            assertEquals((i + 1) + "/" + f.months, cell(plan, i, R.id.tv_type));
            // Row i falls i+1 months ahead, formatted by Records.day.
            assertEquals(day(inMonths(i + 1)), cell(plan, i, R.id.tv_time));
            // Every month pays the interest, and the last one adds the principal. With amount
            // 1000, interest 10 and 3 months the rows read 10.00, 10.00 and 1010.00.
            assertEquals(String.format("%.2f", f.interest + (i == f.months - 1 ? f.amount : 0)), cell(plan, i, R.id.tv_money));
            assertEquals("未回款", cell(plan, i, R.id.tv_status));
        }
    }
}
