/*
 * Checks the transaction record list. A user with 17 recharges of 1 to 17, one investment of 100
 * and two more service calls for 5 and 10 sees 20 rows on the first load, newest first, each with
 * its operation, sign, amount and money colour. Scrolling to the end loads a 21st row, and the
 * last record, the recharge of 1, hides its divider.
 */
package dradero.qxc.my;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.until;
import static dradero.qxc.my.Records.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.TestSupport.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionRecordTest {

    /** operation, sign, amount and colour of the row the list shows at this child index */
    private static String row(ListView list, int child) {
        View row = list.getChildAt(child);
        TextView money = row.findViewById(R.id.tv_money);
        // Reads the amount's current text colour back against the two app colours. Any other
        // colour yields ?, which no expected string contains.
        String colour = money.getCurrentTextColor() == list.getContext().getColor(R.color.transaction_green) ? "green"
                : money.getCurrentTextColor() == list.getContext().getColor(R.color.transaction_red) ? "red" : "?";
        return text(row, R.id.tv_operation) + " " + text(row, R.id.tv_symbol) + money.getText() + " " + colour;
    }

    @Test
    public void transactionsShowEachRecordWithItsSignAndColourAndLoadMore() throws Exception {
        User u = new User().realName();
        for (int i = 1; i <= 17; i++) {
            u.recharge(String.valueOf(i));
        }
        u.invest("102", "100");
        call("opt", "304", "token", u.token, "money", "5");
        call("opt", "304", "token", u.token, "money", "10");
        u.inApp();
        TransactionRecordActivity screen = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_transaction_record);
        // Waits for a full first page of 20 and for more than 4 laid-out children, because row()
        // reads child views by index, not adapter positions.
        until(() -> rows(list).getCount() == 20 && list.getChildCount() > 4);
        // Newest first: the later call for 10 comes before the one for 5, and both come before the
        // investment.
        assertEquals("提现手续费 -0.02 red", row(list, 1));
        assertEquals("提现 -10.00 red", row(list, 2));
        assertEquals("提现 -5.00 red", row(list, 3));
        assertEquals("投资 -100.00 red", row(list, 4));

        // scrolling to the end loads the rest
        until(() -> {
            // Each pass scrolls 1000 pixels so the list reaches its end and asks for the next
            // page; until retries until the adapter holds 21.
            list.scrollListBy(1000);
            return rows(list).getCount() == 21;
        });
        until(() -> {
            list.scrollListBy(1000);
            // The footer count is subtracted so the index points at the last record row rather
            // than at a footer view.
            return "充值 +1.00 green".equals(row(list, list.getChildCount() - 1 - list.getFooterViewsCount()));
        });
        View last = list.getChildAt(list.getChildCount() - 1 - list.getFooterViewsCount());
        // INVISIBLE hides the divider but keeps its space in the row layout.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.divider_line).getVisibility());
    }
}
