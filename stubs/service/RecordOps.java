/*
 * Part of the lending-service stand-in (see Stub.java): the user's investment records, by product
 * and one by one, the bill of an investment and the repayment calendar of a month.
 * All of it is read off u.investments (InvestOps): a plan row is paid ("已回款") once its date has
 * come, otherwise it is still to be paid ("未回款").
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordOps {

    static void register() {
        // 249: the user's investments by product, the newest first, paged; id names the product
        Stub.OPS.put("249", r -> {
            Stub.User u = r.user();
            Map<String, List<Map<String, String>>> byBid = new LinkedHashMap<>();
            for (Map<String, String> inv : u.investments) {
                byBid.computeIfAbsent(inv.get("bidId"), k -> new ArrayList<>()).add(inv);
            }
            List<Object> rows = new ArrayList<>();
            for (String bidId : Stub.page(new ArrayList<>(byBid.keySet()), r)) {
                Map<String, String> bid = InvestOps.bid(bidId);
                double amount = 0, total = 0;
                for (Map<String, String> inv : byBid.get(bidId)) {
                    amount += Double.parseDouble(inv.get("amount"));
                    total += repayTotal(inv);
                }
                rows.add(Stub.map("id", bidId, "bidId", bidId, "title", bid.get("title"), "apr", bid.get("apr"),
                        "period", bid.get("period"), "amount", Stub.money(amount), "repayTotal", Stub.money(total)));
            }
            return Stub.ok("listSize", String.valueOf(byBid.size()), "results", rows);
        });
        // 306: the user's investments in the product id (or its loans), the newest first, paged
        Stub.OPS.put("306", r -> {
            Stub.User u = r.user();
            if (InvestOps.bid(r.get("id")) == null) {
                return Stub.fail("项目不存在");
            }
            List<Map<String, String>> of = new ArrayList<>();
            for (Map<String, String> inv : u.investments) {
                if (r.get("id").equals(inv.get("bidId"))) {
                    of.add(inv);
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> inv : Stub.page(of, r)) {
                rows.add(Stub.map("id", inv.get("id"), "status", inv.get("status"), "title", inv.get("title"),
                        "apr", inv.get("apr"), "amount", inv.get("amount"), "period", inv.get("period"),
                        "bidId", inv.get("bidId"), "repayTotal", Stub.money(repayTotal(inv))));
            }
            return Stub.ok("listSize", String.valueOf(of.size()), "results", rows);
        });
        // 262: the bill of the user's investment investId: its plan, one row a month, paged
        Stub.OPS.put("262", r -> {
            Map<String, String> inv = Stub.find(r.user().investments, r.get("investId"));
            if (inv == null) {
                return Stub.fail("投资记录不存在");
            }
            List<String[]> plan = plan(inv);
            List<Object> rows = new ArrayList<>();
            for (String[] p : plan) {
                rows.add(Stub.map("curous", (rows.size() + 1) + "/" + plan.size(), "time", p[0], "money",
                        Stub.money(sum(p)), "status", status(p)));
            }
            return Stub.ok("title", inv.get("title"), "bidId", inv.get("bidId"), "repayTotal", Stub.money(repayTotal(inv)),
                    "listSize", String.valueOf(plan.size()), "results", Stub.page(rows, r));
        });
        // 247: the plan rows of all the user's investments due in a month (yyyyMM01), by date, paged,
        // and the month's sums paid and still to be paid
        Stub.OPS.put("247", r -> {
            Stub.User u = r.user();
            String month = r.get("month");
            if (!month.matches("\\d{6}01")) {
                return Stub.fail("请选择月份");
            }
            String prefix = month.substring(0, 4) + "-" + month.substring(4, 6);
            List<Object[]> due = new ArrayList<>();
            for (Map<String, String> inv : u.investments) {
                for (String[] p : plan(inv)) {
                    if (p[0].startsWith(prefix)) {
                        due.add(new Object[]{inv, p});
                    }
                }
            }
            due.sort((a, b) -> ((String[]) a[1])[0].compareTo(((String[]) b[1])[0]));
            double paid = 0, unpaid = 0;
            for (Object[] d : due) {
                String[] p = (String[]) d[1];
                paid += "已回款".equals(status(p)) ? sum(p) : 0;
                unpaid += "未回款".equals(status(p)) ? sum(p) : 0;
            }
            List<Object> rows = new ArrayList<>();
            for (Object[] d : Stub.page(due, r)) {
                String[] p = (String[]) d[1];
                rows.add(Stub.map("flag", Double.parseDouble(p[2]) > 0 ? "1" : "2", "status", status(p),
                        "receiveTime", p[0], "title", ((Map<?, ?>) d[0]).get("title"), "receiveInterest", Stub.money(sum(p))));
            }
            return Stub.ok("results", Stub.map("finPayMoney", Stub.money(paid), "noFinPayMoney", Stub.money(unpaid),
                    "resultsSize", String.valueOf(due.size()), "resultsList", rows));
        });
    }

    /** The plan rows of an investment: date, interest, principal; none before its product filled. */
    static List<String[]> plan(Map<String, String> inv) {
        List<String[]> rows = new ArrayList<>();
        for (String p : inv.get("plan").isEmpty() ? new String[0] : inv.get("plan").split(";")) {
            rows.add(p.split(","));
        }
        return rows;
    }

    static double sum(String[] p) {
        return Double.parseDouble(p[1]) + Double.parseDouble(p[2]);
    }

    /** Paid once its date has come. */
    static String status(String[] p) {
        return p[0].compareTo(Stub.now("yyyy-MM-dd")) <= 0 ? "已回款" : "未回款";
    }

    /** What the investment brings back: its plan, or before that the amount and its interest. */
    static double repayTotal(Map<String, String> inv) {
        List<String[]> plan = plan(inv);
        double total = plan.isEmpty() ? Double.parseDouble(inv.get("amount")) + Double.parseDouble(inv.get("interest")) : 0;
        for (String[] p : plan) {
            total += sum(p);
        }
        return total;
    }
}
