package dradero.qxc.investe.pledge;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.Touch.click;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.investe.InvestScreens.loaded;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.investe.InvestScreens.scrollToEnd;
import static dradero.qxc.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.investe.InvesteDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PledgeActivityTest {

    @Test
    public void loansOfAProductArePagedAndOneOpensAsType2() throws Exception {
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "103"));
        click(a.findViewById(R.id.rel_investe_pledge));
        PledgeActivity pledge = (PledgeActivity) next();
        TestSupport.idleFor(1600);
        ListView list = pledge.findViewById(R.id.listview_plegde);
        ListAdapter loans = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> loans.getCount() == 20);
        View row = loans.getView(0, null, list);
        assertEquals("车辆质押借款103-01", ((TextView) row.findViewById(R.id.tv_pledge_title)).getText().toString());
        assertEquals("年利率 10.00%", ((TextView) row.findViewById(R.id.tv_pledge_apr)).getText().toString());
        assertEquals("期限 12个月", ((TextView) row.findViewById(R.id.tv_pledge_period)).getText().toString());

        scrollToEnd(list); // the next page
        TestSupport.idleFor(1100);
        waitFor(() -> loans.getCount() == 25);

        list.performItemClick(null, 25, 0); // the header comes first
        InvesteDetailsActivity loan = (InvesteDetailsActivity) next();
        ToInvestDetails handed = (ToInvestDetails) loan.getIntent().getSerializableExtra("toInvestDetails");
        assertEquals(2, handed.getType());
        loaded(loan);
        assertEquals("车辆质押借款103-25", text(loan, R.id.tv_second_title));
        assertEquals(View.VISIBLE, loan.findViewById(R.id.ll_progress).getVisibility());
    }
}
