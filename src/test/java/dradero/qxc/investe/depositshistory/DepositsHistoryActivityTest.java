/*
 * Checks the investment records list opened from a product's details screen. Records load twenty
 * to a page, and scrolling to the end brings the next page. Investor names show the mobile number
 * with its middle masked, or fully masked when the name is too short.
 */
package dradero.qxc.investe.depositshistory;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.until;
import static dradero.qxc.Touch.click;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.investe.InvestScreens.investor;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.investe.InvestScreens.scrollToEnd;
import static dradero.qxc.my.Records.cell;
import static dradero.qxc.my.Records.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.Gson;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.bean.Invest_InvRecord;
import dradero.qxc.investe.InvesteDetailsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositsHistoryActivityTest {

    @Test
    public void recordsArePagedWithTheNamesDecodedAndMasked() throws Exception {
        TestSupport.User u = investor("2100");
        // Twenty-one investments of 100 use the whole 2100 balance and are one more than a page
        // holds, so a second page must exist.
        for (int i = 0; i < 21; i++) {
            u.invest("102", "100");
        }
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "102"));
        click(a.findViewById(R.id.rel_investe_deposits_history));
        DepositsHistoryActivity history = (DepositsHistoryActivity) next();
        ListView list = history.findViewById(R.id.listview_deposits);
        until(() -> rows(list).getCount() == 20);
        // The masked form keeps the first three characters and everything from index 7 on, with
        // four stars between; an 11-digit mobile keeps its last four digits.
        String masked = u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        assertEquals(masked, cell(list, 0, R.id.tv_item_deposits_name));
        assertEquals("100.00", cell(list, 0, R.id.tv_item_deposits_money));
        // Times must read as year-month-day followed by hours:minutes:seconds.
        assertTrue(cell(list, 0, R.id.tv_item_deposits_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        scrollToEnd(list); // the next page
        // The test only waits for more than 20 rows. Row 20 is the 21st record, and it also
        // belongs to this user.
        until(() -> rows(list).getCount() > 20);
        assertEquals(masked, cell(list, 20, R.id.tv_item_deposits_name));

        // a name too short to mask in the middle is all masked
        DepostisAdapter adapter = new DepostisAdapter(history);
        // The adapter is given a bare record directly, and a five-character name must come out as
        // five stars.
        adapter.setBeen(Arrays.asList(new Gson().fromJson("{userName: '12345'}", Invest_InvRecord.ListBean.class)));
        assertEquals("*****", text(adapter.getView(0, null, list), R.id.tv_item_deposits_name));
    }
}
