/*
 * Checks a category's product list. Given the category in its intent, the screen lists the
 * category's products with title, rate, term and remaining amount. Tapping a product opens the
 * details screen with a type-1 hand-off, and the details screen then shows those fields.
 */
package dradero.qxc.investe.investelist;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import dradero.qxc.R;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.bean.ToInvestList;
import dradero.qxc.investe.InvesteDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvesteListTest {

    @Test
    public void categoryListsItsProductsAndATapOpensTheDetails() throws Exception {
        // Only the id, title and repayment type are set on the category; the products arrive
        // later, which is why the test waits below.
        ToInvestList category = new ToInvestList();
        category.setBidId("c1");
        category.setTitle("稳盈计划");
        category.setRepaymentTypeId("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvesteListActivity.class);
        intent.putExtra("toInvestList", category);
        InvesteListActivity a = Robolectric.buildActivity(InvesteListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview_investelist);
        // The test waits until the service's three products are in the adapter.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The expected remaining amount is read from the service at test time, because investing
        // lowers it.
        String left = call("opt", "264", "bidId", "c1").getAsJsonArray("results").get(1)
                .getAsJsonObject().get("leftInvestAmount").getAsString();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("稳盈计划6月期A", text(row, R.id.tv_title));
        assertEquals("9.00", text(row, R.id.tv_item_investelist_num));
        assertEquals("6", text(row, R.id.tv_item_investelist_month));
        assertEquals(left, text(row, R.id.tv_item_investelist_amount));

        // Position 1 is the second product, bid 102, the 6-month one.
        list.performItemClick(row, 1, 0);
        InvesteDetailsActivity details = (InvesteDetailsActivity) next();
        ToInvestDetails handed = (ToInvestDetails) details.getIntent().getSerializableExtra("toInvestDetails");
        assertEquals(1, handed.getType());
        assertEquals("102", handed.getBidId());
        // The labels are read only after loaded(), and the title bar must carry the category name
        // handed over from the list.
        loaded();
        assertEquals("稳盈计划", text(details, R.id.HeaderTitle));
        assertEquals("稳盈计划6月期A", text(details, R.id.tv_second_title));
        assertEquals("按月付息到期还本", text(details, R.id.tv_type));
    }
}
