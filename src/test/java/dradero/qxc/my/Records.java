package dradero.qxc.my;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dradero.qxc.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** What the record tests share: a repaying investment, and the rows a list shows. */
public final class Records {

    private Records() {
    }

    /** The user invests all that is left of an open "小额速投" product, which fills it. */
    public static Filled fill(TestSupport.User u) throws Exception {
        for (JsonElement e : call("opt", "264", "bidId", "c2").getAsJsonArray("results")) {
            JsonObject p = e.getAsJsonObject();
            if (Double.parseDouble(p.get("leftInvestAmount").getAsString()) > 0) {
                assertEquals("-1", u.invest(p.get("bidId").getAsString(), p.get("leftInvestAmount").getAsString())
                        .get("error").getAsString());
                return new Filled(p);
            }
        }
        throw new AssertionError("every 小额速投 product is full: start the stand-in again");
    }

    /** The filled product: its row, its months, the amount invested and a month's interest in cents. */
    public static final class Filled {
        public final JsonObject p;
        public final int months;
        public final double amount, interest;

        Filled(JsonObject p) {
            this.p = p;
            months = p.get("minPeriod").getAsInt();
            amount = p.get("leftInvestAmount").getAsDouble();
            interest = Double.parseDouble(String.format("%.2f", amount * p.get("minApr").getAsDouble() / 100 / 12));
        }
    }

    /** The list's rows, without its header and footer. */
    public static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static String cell(ListView list, int row, int id) {
        return text(rows(list).getView(row, null, list), id);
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
