package dradero.qxc.my;

import static dradero.qxc.TestSupport.call;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dradero.qxc.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** What the record tests share: a repaying investment, and the rows a list shows. */
public final class Records {

    private Records() {
    }

    /** The user invests all that is left of an open "小额速投" product, which fills it: the product's row. */
    public static JsonObject fill(TestSupport.User u) throws Exception {
        for (JsonElement e : call("opt", "264", "bidId", "c2").getAsJsonArray("results")) {
            JsonObject p = e.getAsJsonObject();
            if (Double.parseDouble(p.get("leftInvestAmount").getAsString()) > 0) {
                assertEquals("-1", call("opt", "303", "bidId", p.get("bidId").getAsString(), "token", u.token,
                        "money", p.get("leftInvestAmount").getAsString(), "redBagId", "", "flag", "1")
                        .get("error").getAsString());
                return p;
            }
        }
        throw new AssertionError("every 小额速投 product is full: start the stand-in again");
    }

    /** The list's rows, without its header and footer. */
    public static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static String cell(ListView list, int row, int id) {
        return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a row, as a finger would: the list's position is the row's plus its header. */
    public static void tap(ListView list, int row) {
        list.performItemClick(rows(list).getView(row, null, list), row + 1, row);
    }

    /** The day a plan row falls due, months from today. */
    public static Calendar inMonths(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return c;
    }

    public static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
