/*
 * Checks the returned-money calendar screen. A product is filled with Records.fill and one more
 * investment of 100 is made. The screen first opens on the current year and month with no rows and
 * both totals at 0.00. Picking the plan's last month in the date picker then shows one row, due
 * f.amount plus one f.interest, still not returned.
 */
package dradero.qxc.my;

import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.Touch.click;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.my.Records.cell;
import static dradero.qxc.my.Records.day;
import static dradero.qxc.my.Records.inMonths;
import static dradero.qxc.my.Records.rows;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import dradero.qxc.R;
import dradero.qxc.TestSupport;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReturnedActivityTest {

    @Test
    public void calendarShowsTheMonthsPlanRowsAndTheMonthChosenWithThePicker() throws Exception {
        TestSupport.User u = new TestSupport.User().inApp().realName().recharge("5000");
        Records.Filled f = Records.fill(u);
        u.invest("101", "100");
        ReturnedActivity a = Robolectric.buildActivity(ReturnedActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_returned);
        waitFor(() -> list.getAdapter() != null);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "", text(a, R.id.tv_year));
        // Calendar.MONTH counts from 0, hence the +1 to match the label; March is 2 and shows as
        // 3.
        assertEquals(now.get(Calendar.MONTH) + 1 + "", text(a, R.id.tv_month));
        assertEquals(0, rows(list).getCount()); // the plan starts a month after the product filled
        assertEquals("0.00", text(a, R.id.tv_returned));
        assertEquals("0.00", text(a, R.id.tv_noreturned));

        click(a.findViewById(R.id.rl_tate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // inMonths(f.months) is the date f.months months ahead, where the plan's last payment
        // falls. The picker's day is set to 1 because the checks below read only the year and
        // month labels, and the row date is compared with day(last).
        Calendar last = inMonths(f.months);
        picker.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the chosen month's load gives exactly one row; asserting earlier would read
        // the current month's empty list.
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals(last.get(Calendar.YEAR) + "", text(a, R.id.tv_year));
        assertEquals(last.get(Calendar.MONTH) + 1 + "", text(a, R.id.tv_month));
        // In the last month the principal comes back with one month's interest, formatted like the
        // cells. For example, amount 1000 and interest 8.333 give 1008.33.
        String due = String.format("%.2f", f.amount + f.interest);
        assertEquals("本息", cell(list, 0, R.id.tv_type));
        assertEquals(f.p.get("title").getAsString(), cell(list, 0, R.id.tv_title));
        assertEquals(day(last), cell(list, 0, R.id.tv_date));
        assertEquals(due, cell(list, 0, R.id.tv_money));
        assertEquals("未回款", cell(list, 0, R.id.tv_status));
        // Nothing has come back yet, so the whole due sum is in the not-returned total and the
        // returned total stays 0.00.
        assertEquals("0.00", text(a, R.id.tv_returned));
        assertEquals(due, text(a, R.id.tv_noreturned));
    }
}
