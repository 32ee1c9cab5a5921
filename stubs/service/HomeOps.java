/*
 * Part of the lending-service stand-in (see Stub.java): the home page (notices, the new-user
 * product and the product categories), the banners and their pages, the notices and their pages,
 * and the user's messages.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeOps {

    /** Where the notice and banner pages are served; notice URLs go out without the scheme (the app adds it). */
    static final String SITE = "www.lender-app.example";
    /** How many of the newest notices the home ticker gets. */
    static final int HOME_NOTICES = 3;

    static void register() {
        // 310: the home page: the newest notices, the new-user product (results1) and the categories (results2)
        Stub.OPS.put("310", r -> {
            List<Object> results1 = new ArrayList<>();
            List<Object> results2 = new ArrayList<>();
            for (Map<String, String> b : Stub.BIDS) {
                if (InvestOps.newBid(b)) {
                    results1.add(newBidRow(b));
                }
            }
            for (Map<String, String> c : Stub.rows("category")) {
                results2.add(category(c));
            }
            return Stub.ok("results", Stub.map("results1", results1, "results2", results2,
                    "resultsAnn", notices(Stub.NOTICES.subList(0, Math.min(HOME_NOTICES, Stub.NOTICES.size())))));
        });
        // 208: the banners: the image under public/app_images/ and the page a tap opens
        Stub.OPS.put("208", r -> {
            List<Object> results = new ArrayList<>();
            for (Map<String, String> b : Stub.BANNERS) {
                results.add(Stub.map("img", b.get("img"), "url", "http://" + SITE + "/banner/" + b.get("id")));
            }
            return Stub.ok("results", results);
        });
        // 257: the notices, newest first, paged
        Stub.OPS.put("257", r -> Stub.ok("resultsSize", String.valueOf(Stub.NOTICES.size()),
                "results", notices(Stub.page(Stub.NOTICES, r))));
        // 253: the user's messages, unread (type 1) or read (type 2), newest first, paged
        Stub.OPS.put("253", r -> {
            Stub.User u = r.user();
            String read = r.get("type").equals("1") ? "0" : r.get("type").equals("2") ? "1" : null;
            if (read == null) {
                return Stub.fail("消息类型错误");
            }
            List<Object> all = new ArrayList<>();
            for (Map<String, String> m : u.messages) {
                if (read.equals(m.get("read"))) {
                    all.add(Stub.map("id", m.get("id"), "title", m.get("title"), "time", m.get("time"), "content", m.get("content")));
                }
            }
            return Stub.ok("resultsSize", String.valueOf(all.size()), "results", Stub.page(all, r));
        });
        // 254: one of the user's messages; reading it marks it read
        Stub.OPS.put("254", r -> {
            Map<String, String> m = Stub.find(r.user().messages, r.get("id"));
            if (m == null) {
                return Stub.fail("消息不存在");
            }
            m.put("read", "1");
            return Stub.ok("title", m.get("title"), "time", m.get("time"), "content", m.get("content"));
        });
        Stub.PAGES.put("/notice/", (r, ex) -> {
            Map<String, String> n = Stub.find(Stub.NOTICES, r.path.substring("/notice/".length()));
            if (n == null) {
                Stub.notFound(ex);
            } else {
                Stub.html(ex, n.get("title"), "<p>" + n.get("time") + "</p><p>" + n.get("content") + "</p>");
            }
        });
        // a banner's page; its button calls the app's bridge jsObj (toMy or toRegister)
        Stub.PAGES.put("/banner/", (r, ex) -> {
            Map<String, String> b = Stub.find(Stub.BANNERS, r.path.substring("/banner/".length()));
            if (b == null) {
                Stub.notFound(ex);
            } else {
                Stub.html(ex, b.get("title"), "<p>" + b.get("text") + "</p>" + (b.containsKey("button")
                        ? "<button onclick=\"jsObj." + b.get("button") + "()\">" + b.get("label") + "</button>" : ""));
            }
        });
    }

    static List<Object> notices(List<Map<String, String>> rows) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> n : rows) {
            list.add(Stub.map("id", n.get("id"), "title", n.get("title"), "time", n.get("time"), "content", n.get("content"),
                    "announcementDetailUrl", SITE + "/notice/" + n.get("id")));
        }
        return list;
    }

    /**
     * The new-user product; repaymentTypeId carries the name the app shows. maxInvestAmount stays
     * whole, as the details screen reads it with Long.valueOf.
     */
    static Map<String, Object> newBidRow(Map<String, String> b) {
        return Stub.map("bidId", b.get("bidId"), "title", b.get("title"), "minApr", b.get("apr"), "maxApr", b.get("apr"),
                "aprNewBid1", b.get("aprNewBid1"), "aprNewBid2", b.get("aprNewBid2"),
                "minPeriod", b.get("period"), "maxPeriod", b.get("period"), "repaymentTypeId", b.get("repaymentTypeName"),
                "leftInvestAmount", Stub.money(InvestOps.left(b)),
                "minInvestAmount", Stub.money(Double.parseDouble(b.get("minInvestAmount"))),
                "maxInvestAmount", b.get("maxInvestAmount"), "loanSchedule", InvestOps.schedule(b));
    }

    /** A category: the ranges of rate, period and lowest sum over its products, and the sum still open in them. */
    static Map<String, Object> category(Map<String, String> c) {
        double minApr = Double.MAX_VALUE, maxApr = 0, minIn = Double.MAX_VALUE, amount = 0, left = 0;
        int minPeriod = Integer.MAX_VALUE, maxPeriod = 0;
        String repayment = "";
        for (Map<String, String> b : Stub.BIDS) {
            if (!c.get("bidId").equals(b.get("category"))) {
                continue;
            }
            double apr = Double.parseDouble(b.get("apr"));
            int period = Integer.parseInt(b.get("period"));
            minApr = Math.min(minApr, apr);
            maxApr = Math.max(maxApr, apr);
            minPeriod = Math.min(minPeriod, period);
            maxPeriod = Math.max(maxPeriod, period);
            minIn = Math.min(minIn, Double.parseDouble(b.get("minInvestAmount")));
            amount += Double.parseDouble(b.get("amount"));
            left += Double.parseDouble(b.get("left"));
            repayment = b.get("repaymentTypeName");
        }
        if (amount == 0) {
            minApr = minIn = 0;
            minPeriod = 0;
        }
        return Stub.map("bidId", c.get("bidId"), "title", c.get("title"), "minApr", Stub.money(minApr), "maxApr", Stub.money(maxApr),
                "minPeriod", String.valueOf(minPeriod), "maxPeriod", String.valueOf(maxPeriod), "repaymentTypeId", repayment,
                "minInvestAmount", Stub.money(minIn), "leftInvestAmount", Stub.money(left),
                "loanSchedule", Stub.money(amount == 0 ? 0 : (amount - left) * 100 / amount));
    }
}
