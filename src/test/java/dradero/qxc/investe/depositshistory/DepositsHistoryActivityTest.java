package dradero.qxc.investe.depositshistory;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.Touch.click;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.investe.InvestScreens.investor;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.investe.InvestScreens.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.investe.InvesteDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DepositsHistoryActivityTest {

    private static String cell(ListAdapter records, ListView list, int position, int id) {
        return ((TextView) records.getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void recordsArePagedWithTheNamesDecodedAndMasked() throws Exception {
        TestSupport.User u = investor("2100");
        for (int i = 0; i < 21; i++) {
            call("opt", "303", "token", u.token, "bidId", "102", "flag", "1", "money", "100", "redBagId", "");
        }
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "102"));
        click(a.findViewById(R.id.rel_investe_deposits_history));
        DepositsHistoryActivity history = (DepositsHistoryActivity) next();
        TestSupport.idleFor(1600);
        ListView list = history.findViewById(R.id.listview_deposits);
        ListAdapter records = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> records.getCount() == 20);
        String masked = u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        assertEquals(masked, cell(records, list, 0, R.id.tv_item_deposits_name));
        assertEquals("100.00", cell(records, list, 0, R.id.tv_item_deposits_money));
        assertTrue(cell(records, list, 0, R.id.tv_item_deposits_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        scrollToEnd(list); // the next page
        TestSupport.idleFor(1100);
        waitFor(() -> records.getCount() > 20);
        assertEquals(masked, cell(records, list, 20, R.id.tv_item_deposits_name));
    }
}
