/*
 * Tests the coupon picker opened from a product's details screen. Only the user's red packets
 * whose minimum fits the typed amount are listed. Tapping one while none is picked closes the
 * picker, and the details screen shows the choice once it resumes. In the reopened list the picked
 * row shows its check, tapping another switches the pick while the list stays open, and tapping
 * the picked row clears the pick.
 */
package dradero.qxc.investe;

import static dradero.qxc.investe.InvestScreens.coupons;
import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.investe.InvestScreens.open;
import static dradero.qxc.investe.InvestScreens.product;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.investe.InvestScreens.withCoupons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChoiceCouponTest {

    /**
     * Builds a fresh row from the grid's adapter instead of reading a laid-out child, so it works
     * before layout. A text view gives its text and any other view gives its visibility as a
     * number string, which the assertions compare with String.valueOf(View.VISIBLE) or View.GONE.
     */
    private static String cell(GridView grid, int position, int id) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(id) instanceof TextView ? text(cell, id)
                : String.valueOf(cell.findViewById(id).getVisibility());
    }

    @Test
    public void onlyFittingCouponsAreListedAndPickingAgainUnpicks() throws Exception {
        // The user first logs in through the activity-page route, which grants the red packets,
        // and is only then given a real name, a balance and an app login.
        withCoupons(new TestSupport.User()).realName().recharge("2000").inApp();
        ActivityController<InvesteDetailsActivity> c = open(product("c1", "稳盈计划", "101"));
        InvesteDetailsActivity a = c.get();
        // 3 months: the red packet of 5 (from 100) fits 500; the one of 20 needs 1000; the one of 10 has expired
        GridView grid = coupons(a, "500", 1);
        // At 500 only the red packet of 5 qualifies. It is shown with 100 as its minimum and 1 in
        // its month field.
        assertEquals("5", cell(grid, 0, R.id.tv_money));
        assertEquals("100", cell(grid, 0, R.id.tv_invest_money));
        assertEquals("1", cell(grid, 0, R.id.tv_month));

        grid = coupons(a, "1000", 2);
        assertEquals("20", cell(grid, 0, R.id.tv_money));
        assertEquals("5", cell(grid, 1, R.id.tv_money));
        // At 1000 the list holds the 20 first and the 5 second. Position 1 is the 5, and with
        // nothing picked yet the tap closes the picker.
        grid.performItemClick(null, 1, 1);
        assertTrue(((Activity) grid.getContext()).isFinishing());
        // Pausing and resuming the details screen, then waiting on loaded(), mimics coming back
        // from the picker before the coupon label is read.
        c.pause().resume();
        loaded();
        assertEquals("已选择一张优惠券", text(a, R.id.tv_choice_coupon));

        grid = coupons(a, "1000", 2);
        // Reopened at 1000, the earlier pick at position 1 carries the visible check and the other
        // row has none.
        assertEquals(String.valueOf(View.VISIBLE), cell(grid, 1, R.id.cb_selected));
        assertEquals(String.valueOf(View.GONE), cell(grid, 0, R.id.cb_selected));
        grid.performItemClick(null, 0, 0); // another one: it is picked instead, and the list stays
        // The pick is stored through UserUtils as a position string, so switching to the first row
        // stores 0.
        assertEquals("0", UserUtils.getCouponPosition());
        assertEquals(String.valueOf(View.VISIBLE), cell(grid, 0, R.id.cb_selected));
        assertFalse(((Activity) grid.getContext()).isFinishing());
        grid.performItemClick(null, 0, 0); // the picked one again: none is picked
        // Tapping the row that is already picked clears the stored coupon id and hides that row's
        // check.
        assertEquals("", UserUtils.getCouponId());
        assertEquals(String.valueOf(View.GONE), cell(grid, 0, R.id.cb_selected));
        // After coming back once more, the label returns to its unpicked prompt.
        c.pause().resume();
        loaded();
        assertEquals("选择优惠券 >", text(a, R.id.tv_choice_coupon));
    }
}
