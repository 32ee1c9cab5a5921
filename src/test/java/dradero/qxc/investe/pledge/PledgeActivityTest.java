/*
 * Checks the loan list behind a product's pledge row. Loans load twenty at a time with their
 * title, rate and term, and scrolling to the end brings the remaining five. Tapping the last loan
 * opens the details screen as a loan (type 2) with its progress bar.
 */
package dradero.qxc.investe.pledge;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.until;
import static dradero.qxc.Touch.click;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.investe.InvestScreens.scrollToEnd;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.my.Records.cell;
import static dradero.qxc.my.Records.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import dradero.qxc.R;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.investe.InvesteDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PledgeActivityTest {

    @Test
    public void loansOfAProductArePagedAndOneOpensAsType2() throws Exception {
        // Bid 103 is expected to have 25 loans: a full page of 20 and five more.
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "103"));
        click(a.findViewById(R.id.rel_investe_pledge));
        PledgeActivity pledge = (PledgeActivity) next();
        ListView list = pledge.findViewById(R.id.listview_plegde);
        until(() -> rows(list).getCount() == 20);
        assertEquals("车辆质押借款103-01", cell(list, 0, R.id.tv_pledge_title));
        assertEquals("年利率 10.00%", cell(list, 0, R.id.tv_pledge_apr));
        assertEquals("期限 12个月", cell(list, 0, R.id.tv_pledge_period));

        scrollToEnd(list); // the next page
        until(() -> rows(list).getCount() == 25);

        // Because the header sits at position 0, list position 25 is the 25th loan, 103-25, and
        // the details must then show that loan.
        list.performItemClick(null, 25, 0); // the header comes first
        InvesteDetailsActivity loan = (InvesteDetailsActivity) next();
        ToInvestDetails handed = (ToInvestDetails) loan.getIntent().getSerializableExtra("toInvestDetails");
        // Type 2 is the loan hand-off, and the details screen answers it with a visible progress
        // bar.
        assertEquals(2, handed.getType());
        loaded();
        assertEquals("车辆质押借款103-25", text(loan, R.id.tv_second_title));
        assertEquals(View.VISIBLE, loan.findViewById(R.id.ll_progress).getVisibility());
    }
}
