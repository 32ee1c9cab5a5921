/*
 * Part of the lending-service stand-in (see Stub.java): the products of a category, a product's or
 * a loan's details with the user's account, the coupons that fit, investing, the loans of a
 * product, its investment records and its introduction page.
 * A product (seed row "bid") is made of loans (seed rows "loan", bidId = their product); each keeps
 * its open sum in "left". Investing in the product fills its loans in order; investing in a loan
 * (flag 2) fills that loan. When the product's open sum reaches 0 its loans are made.
 */
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InvestOps {

    /** Every investment, newest first: the investor and the investment (the map in u.investments). */
    static final List<Object[]> RECORDS = new ArrayList<>();
    static int investmentIds;

    static void register() {
        // 264: the products of a category (bidId names the category)
        Stub.OPS.put("264", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> b : Stub.BIDS) {
                if (r.get("bidId").equals(b.get("category"))) {
                    rows.add(Stub.map("bidId", b.get("bidId"), "title", b.get("title"), "minApr", b.get("apr"),
                            "minPeriod", b.get("period"), "minInvestAmount", b.get("minInvestAmount"),
                            "leftInvestAmount", Stub.money(left(b)), "loanSchedule", schedule(b),
                            "repaymentTypeId", b.get("repaymentTypeId")));
                }
            }
            return rows.isEmpty() ? Stub.fail("暂无该类产品") : Stub.ok("results", rows);
        });
        // 301: a product (flag 1) or a loan (flag 2) and the user's account; logged out, an empty account
        Stub.OPS.put("301", r -> {
            Map<String, String> item = item(r);
            if (item == null) {
                return Stub.fail("项目不存在");
            }
            Stub.User u = Stub.TOKENS.get(r.get("token"));
            Stub.User view = u == null ? new Stub.User() : u;
            Map<String, Object> results = SettingOps.bankInfo(view);
            results.put("answer1", Stub.ANSWER_KEY);
            results.put("bankAccount", SettingOps.encoded(view.bankAccount));
            results.put("balance", Stub.money(view.balance));
            results.put("realNameFlag", view.real ? "1" : "0");
            results.put("bidId", id(item));
            results.put("title", item.get("title"));
            results.put("minApr", field(item, "apr"));
            results.put("minPeriod", field(item, "period"));
            results.put("minInvestAmount", field(item, "minInvestAmount"));
            results.put("leftInvestAmount", Stub.money(left(item)));
            results.put("loanSchedule", schedule(item));
            results.put("repaymentTypeName", field(item, "repaymentTypeName"));
            // the screen shows the coupon choice for "1": every product but the new-user one
            results.put("newBidFlag", newBid(item) ? "0" : "1");
            results.put("producUrl", "www.lending-app.example/product/" + id(item));
            return Stub.ok("results", results);
        });
        // 168: the user's coupons that fit this amount and period (bidMonth)
        Stub.OPS.put("168", r -> {
            Stub.User u = r.user();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> c : u.coupons) {
                if (couponRefused(c, r.money("investAmount"), r.getInt("bidMonth", 0)) == null) {
                    rows.add(couponRow(c));
                }
            }
            return Stub.ok("results", rows);
        });
        // 303: invest money in a product (flag 1) or a loan (flag 2), with a coupon (redBagId) or none
        Stub.OPS.put("303", r -> {
            Stub.User u = r.user();
            Map<String, String> item = item(r);
            if (item == null) {
                return Stub.fail("项目不存在");
            }
            Map<String, String> bid = product(item);
            double money = r.money("money");
            double left = left(item);
            if (!u.real) {
                return Stub.fail("请先开通存管账户");
            }
            if (left <= 0) {
                return Stub.fail("该项目已满标");
            }
            if (money <= 0) {
                return Stub.fail("请输入正确的出借金额");
            }
            if (money < Double.parseDouble(field(item, "minInvestAmount")) && money != left) {
                return Stub.fail("出借金额不得小于" + field(item, "minInvestAmount") + "元");
            }
            if (money > left) {
                return Stub.fail("投资金额不得大于剩余可投金额");
            }
            if (newBid(item)) {
                double max = Double.parseDouble(bid.get("maxInvestAmount"));
                double invested = 0;
                for (Map<String, String> i : u.investments) {
                    invested += bid.get("bidId").equals(i.get("bidId")) ? Double.parseDouble(i.get("amount")) : 0;
                }
                if (invested + money > max) {
                    return Stub.fail("新手标每人限投" + bid.get("maxInvestAmount") + "元，您还可投" + Stub.money(max - invested) + "元");
                }
            }
            if (money > u.balance) {
                return Stub.fail("余额不足，请充值");
            }
            Map<String, String> coupon = null;
            if (!r.get("redBagId").isEmpty()) {
                if (newBid(item)) {
                    return Stub.fail("新手标不能使用优惠券");
                }
                coupon = Stub.find(u.coupons, r.get("redBagId"));
                String refused = coupon == null ? "优惠券不存在"
                        : couponRefused(coupon, money, Integer.parseInt(field(item, "period")));
                if (refused != null) {
                    return Stub.fail(refused);
                }
            }
            u.balance -= money;
            lower(item, money);
            double apr = Double.parseDouble(field(item, "apr"));
            int period = Integer.parseInt(field(item, "period"));
            Map<String, String> inv = new LinkedHashMap<>();
            inv.put("id", String.valueOf(++investmentIds));
            inv.put("bidId", bid.get("bidId"));
            inv.put("loanId", item == bid ? "" : id(item));
            inv.put("title", item.get("title"));
            inv.put("apr", field(item, "apr"));
            inv.put("period", String.valueOf(period));
            inv.put("amount", Stub.money(money));
            inv.put("interest", Stub.money(money * apr / 100 / 12 * period));
            inv.put("time", Stub.now("yyyy-MM-dd HH:mm:ss"));
            inv.put("status", "2");
            inv.put("couponId", coupon == null ? "" : coupon.get("id"));
            inv.put("couponAmount", coupon == null ? "0" : coupon.get("amount"));
            inv.put("loanTime", "");
            inv.put("plan", "");
            u.investments.add(0, inv);
            RECORDS.add(0, new Object[]{u, inv});
            Stub.record(u, "2", money);
            if (coupon != null) {
                coupon.put("used", "1");
                u.balance += Double.parseDouble(coupon.get("amount"));
                Stub.record(u, "7", Double.parseDouble(coupon.get("amount")));
            }
            Stub.message(u, "出借成功", "您已成功出借" + item.get("title") + " " + Stub.money(money) + "元，标满当日计息。"
                    + (coupon == null ? "" : "使用红包" + coupon.get("amount") + "元，已存入余额。"));
            if (left(bid) <= 0) {
                makeLoans(bid);
            }
            return Stub.ok("msg", "出借成功");
        });
        // 265: the loans of a product, paged
        Stub.OPS.put("265", r -> {
            Map<String, String> bid = bid(r.get("bidId"));
            if (bid == null) {
                return Stub.fail("项目不存在");
            }
            List<Map<String, String>> loans = loans(bid);
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> l : Stub.page(loans, r)) {
                rows.add(Stub.map("id", l.get("id"), "title", l.get("title"), "apr", field(l, "apr"),
                        "period", field(l, "period"), "loan_schedule", schedule(l), "repayType", field(l, "repaymentTypeId"),
                        "canInvestedAmount", Stub.money(left(l)), "minInvestAmount", field(l, "minInvestAmount")));
            }
            return Stub.ok("resultsSize", String.valueOf(loans.size()), "results", rows);
        });
        // 12: the investments in a product (flag 1, its loans' too) or a loan (flag 2), paged; the
        // names are encoded with the key of answer1
        Stub.OPS.put("12", r -> {
            Map<String, String> item = item(r);
            if (item == null) {
                return Stub.fail("项目不存在");
            }
            List<Object[]> of = new ArrayList<>();
            String key = item == product(item) ? "bidId" : "loanId";
            for (Object[] rec : RECORDS) {
                if (id(item).equals(((Map<?, ?>) rec[1]).get(key))) {
                    of.add(rec);
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Object[] rec : Stub.page(of, r)) {
                String name = ((Stub.User) rec[0]).mobile;
                Map<?, ?> inv = (Map<?, ?>) rec[1];
                rows.add(Stub.map("time", inv.get("time"), "investAmount", inv.get("amount"), "userName",
                        Stub.des3(name, Stub.ANSWER_KEY)));
            }
            return Stub.ok("recordsSize", String.valueOf(of.size()), "list", rows);
        });
        // the introduction page of a product or a loan, as producUrl names it
        Stub.PAGES.put("/product/", (r, ex) -> {
            String id = r.path.substring("/product/".length());
            Map<String, String> bid = bid(id), item = bid != null ? bid : loan(id);
            if (item == null) {
                Stub.notFound(ex);
                return;
            }
            StringBuilder b = new StringBuilder();
            b.append("<p>年化利率 ").append(field(item, "apr")).append("%，期限 ").append(field(item, "period"))
                    .append("个月，").append(field(item, "repaymentTypeName")).append("</p><p>项目金额 ")
                    .append(item.get("amount")).append("元，起投 ").append(field(item, "minInvestAmount")).append("元</p>");
            for (Map<String, String> l : bid != null ? loans(bid) : List.<Map<String, String>>of()) {
                b.append("<p>").append(l.get("title")).append(" ").append(l.get("amount")).append("元</p>");
            }
            Stub.html(ex, item.get("title"), b.toString());
        });
    }

    static Map<String, String> bid(String id) {
        for (Map<String, String> b : Stub.BIDS) {
            if (b.get("bidId").equals(id)) {
                return b;
            }
        }
        return null;
    }

    static Map<String, String> loan(String id) {
        return Stub.find(Stub.rows("loan"), id);
    }

    /** The product or loan of a request: bidId, and flag 2 for a loan. */
    static Map<String, String> item(Stub.Req r) {
        return "2".equals(r.get("flag")) ? loan(r.get("bidId")) : bid(r.get("bidId"));
    }

    static Map<String, String> product(Map<String, String> item) {
        return bid(item.get("bidId"));
    }

    static String id(Map<String, String> item) {
        return "loan".equals(item.get("kind")) ? item.get("id") : item.get("bidId");
    }

    /** A field of the item, or of its product when a loan has none of its own (apr, period, ...). */
    static String field(Map<String, String> item, String key) {
        return item.containsKey(key) ? item.get(key) : product(item).get(key);
    }

    static boolean newBid(Map<String, String> item) {
        return "1".equals(field(item, "newBid"));
    }

    static List<Map<String, String>> loans(Map<String, String> bid) {
        List<Map<String, String>> loans = new ArrayList<>();
        for (Map<String, String> l : Stub.rows("loan")) {
            if (bid.get("bidId").equals(l.get("bidId"))) {
                loans.add(l);
            }
        }
        return loans;
    }

    static double left(Map<String, String> item) {
        return Double.parseDouble(item.get("left"));
    }

    /** The share raised, in percent. */
    static String schedule(Map<String, String> item) {
        double amount = Double.parseDouble(item.get("amount"));
        return Stub.money((amount - left(item)) * 100 / amount);
    }

    /** Lowers the open sums: the loan's and its product's, or the product's and its loans' in order. */
    static void lower(Map<String, String> item, double money) {
        Map<String, String> bid = product(item);
        bid.put("left", Stub.money(left(bid) - money));
        List<Map<String, String>> loans = item == bid ? loans(bid) : List.of(item);
        for (Map<String, String> l : loans) {
            double take = Math.min(money, left(l));
            l.put("left", Stub.money(left(l) - take));
            money -= take;
        }
    }

    /** Why the coupon can't be used for this amount and period (months), or null. */
    static String couponRefused(Map<String, String> c, double money, int period) {
        if ("1".equals(c.get("used"))) {
            return "优惠券已使用";
        }
        if (expired(c)) {
            return "优惠券已过期";
        }
        if (money < Double.parseDouble(c.get("minAmount"))) {
            return "出借满" + c.get("minAmount") + "元才能使用该优惠券";
        }
        if (period < Integer.parseInt(c.get("minDay"))) {
            return "出借期限满" + c.get("minDay") + "个月才能使用该优惠券";
        }
        return null;
    }

    static boolean expired(Map<String, String> c) {
        return c.get("endTime").compareTo(Stub.now("yyyy-MM-dd")) < 0;
    }

    /** A coupon as the answers list it. */
    static Map<String, Object> couponRow(Map<String, String> c) {
        return Stub.map("id", c.get("id"), "amount", c.get("amount"), "minDay", c.get("minDay"),
                "minAmount", c.get("minAmount"), "endTime", c.get("endTime"), "source", c.get("source"));
    }

    /** The product is full: its investments start repaying, with their plan from today. */
    static void makeLoans(Map<String, String> bid) {
        String day = Stub.now("yyyy-MM-dd");
        for (Object[] rec : RECORDS) {
            @SuppressWarnings("unchecked")
            Map<String, String> inv = (Map<String, String>) rec[1];
            if (bid.get("bidId").equals(inv.get("bidId")) && "2".equals(inv.get("status"))) {
                inv.put("status", "4");
                inv.put("loanTime", day);
                inv.put("plan", plan(Double.parseDouble(inv.get("amount")), Double.parseDouble(inv.get("apr")),
                        Integer.parseInt(inv.get("period"))));
                Stub.message((Stub.User) rec[0], "放款通知", "您出借的" + inv.get("title") + "已满标放款，开始计息。");
            }
        }
    }

    /** "date,interest,principal;..." one a month from today: interest monthly, the principal with the last. */
    static String plan(double amount, double apr, int period) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= period; i++) {
            Calendar due = Calendar.getInstance();
            due.add(Calendar.MONTH, i);
            b.append(i == 1 ? "" : ";").append(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime())).append(',')
                    .append(Stub.money(amount * apr / 100 / 12)).append(',').append(Stub.money(i == period ? amount : 0));
        }
        return b.toString();
    }
}
