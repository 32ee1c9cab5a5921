/*
 * Part of the lending-service stand-in (see Stub.java): the "my" account overview, recharge from
 * the bound card, withdrawal, the transactions, the coupons, sharing and the invitations.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MyOps {

    /** A recharge waiting for its SMS code, by validateSeq. */
    static final Map<String, Object[]> RECHARGES = new HashMap<>();

    static void register() {
        // 307: a code to the card's reserved phone for this amount; the answer's validateSeq names it
        Stub.OPS.put("307", r -> {
            Stub.User u = r.user();
            String refused = rechargeRefused(u, r.money("money"));
            if (refused != null) {
                return Stub.fail(refused);
            }
            String seq = Stub.randomKey();
            RECHARGES.put(seq, new Object[]{u, r.money("money")});
            Stub.sendSms(u.bankMobile, "recharge");
            return Stub.ok("msg", "验证码已发送", "validateSeq", seq);
        });
        // 300: the recharge itself, with the code and the validateSeq of 307
        Stub.OPS.put("300", r -> {
            Stub.User u = r.user();
            Object[] pending = RECHARGES.get(r.get("validateSeq"));
            if (pending == null || pending[0] != u || (double) pending[1] != r.money("money")) {
                return Stub.fail("请先获取验证码");
            }
            String refused = rechargeRefused(u, r.money("money"));
            if (refused != null) {
                return Stub.fail(refused);
            }
            if (!Stub.useSms(u.bankMobile, "recharge", r.get("codeSmg"))) {
                return Stub.fail("验证码错误或已失效");
            }
            RECHARGES.remove(r.get("validateSeq"));
            u.balance += r.money("money");
            Stub.record(u, "1", r.money("money"));
            return Stub.ok("msg", "充值成功", "totalBalance", Stub.money(u.balance));
        });
        // 297: the account overview; activeFlag 1 (from the activity page) grants its red packets
        Stub.OPS.put("297", r -> {
            Stub.User u = r.user();
            LoginOps.activity(u, r);
            Map<String, String> w = seed("withdraw");
            double frozen = principal(u, "2", "3"), pending = principal(u, "4");
            int unread = 0;
            for (Map<String, String> m : u.messages) {
                unread += "0".equals(m.get("read")) ? 1 : 0;
            }
            Map<String, Object> res = Stub.map("account_balance", Stub.money(u.balance),
                    "total_assets", Stub.money(u.balance + frozen + pending), "income", Stub.money(income(u)),
                    "pending_principal", Stub.money(pending), "freeze_principal", Stub.money(frozen),
                    "messageFlag", String.valueOf(unread), "headImg", u.headImg, "realName", u.real ? "1" : "0",
                    "bank_account", SettingOps.encoded(u.bankAccount),
                    "userAnswer1", Stub.ANSWER_KEY, "maxValue", w.get("single"), "sumAmountByDay", w.get("day"),
                    "sumAmount", Stub.money(sumToday(u, "3")), "withDrawApr", w.get("apr"),
                    "withDralCount", String.valueOf(freeLeft(u)));
            res.putAll(SettingOps.bankInfo(u));
            return Stub.ok("results", res);
        });
        // 304: withdraw to the bound card, within the caps; the fee is due once the free ones are used
        Stub.OPS.put("304", r -> {
            Stub.User u = r.user();
            Map<String, String> w = seed("withdraw");
            double money = r.money("money");
            double day = Double.parseDouble(w.get("day")), withdrawn = sumToday(u, "3");
            if (!u.real || Stub.bank(u.bankAccount) == null) {
                return Stub.fail("请先绑定银行卡");
            }
            if (money <= 0) {
                return Stub.fail("请输入大于0的金额");
            }
            if (money > Double.parseDouble(w.get("single"))) {
                return Stub.fail("超过单笔提现限额" + w.get("single") + "元");
            }
            if (withdrawn + money > day) {
                return Stub.fail("超过单日提现限额" + w.get("day") + "元，当日还可提现" + Stub.money(day - withdrawn) + "元");
            }
            // the same rounding up to the cent as the screen shows
            double fee = freeLeft(u) > 0 ? 0 : Math.ceil(money * Double.parseDouble(w.get("apr")) * 100.0) / 100.0;
            if (money + fee > u.balance + 0.001) {
                return Stub.fail(fee > 0 ? "余额不足以支付提现金额及手续费" + Stub.money(fee) + "元" : "余额不足");
            }
            u.balance -= money + fee;
            Stub.record(u, "3", money);
            if (fee > 0) {
                Stub.record(u, "4", fee);
            }
            return Stub.ok("msg", "提现成功", "totalBalance", Stub.money(u.balance));
        });
        // 97: the transactions, newest first, paged
        Stub.OPS.put("97", r -> {
            Stub.User u = r.user();
            return Stub.ok("listSize", String.valueOf(u.transactions.size()), "results", Stub.page(u.transactions, r));
        });
        // 238: the coupons by state: flag 1 unused and valid, 2 used, 3 expired unused
        Stub.OPS.put("238", r -> {
            Stub.User u = r.user();
            String flag = r.get("flag");
            if (!flag.matches("[123]")) {
                return Stub.fail("参数错误");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, String> c : u.coupons) {
                String state = "1".equals(c.get("used")) ? "2" : InvestOps.expired(c) ? "3" : "1";
                if (state.equals(flag)) {
                    list.add(InvestOps.couponRow(c));
                }
            }
            return Stub.ok("results", list);
        });
        // 309: what the user shares: the invitation page with their mobile as the referrer
        Stub.OPS.put("309", r -> {
            Stub.User u = r.user();
            return Stub.ok("results", Stub.map("linkTitle", "邀请好友注册投资，双方均可获得奖励",
                    "linkContent", "我在示例应用出借，注册时填写推荐人" + u.mobile + "，一起来吧",
                    "linkUrl", "https://www.invite-site.example/invite?referrer=" + u.mobile));
        });
        // 308: the friends this user invited, registered between the two dates, newest first
        Stub.OPS.put("308", r -> {
            Stub.User u = r.user();
            String from = r.get("startDate"), to = r.get("endDate");
            if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return Stub.fail("日期格式不正确");
            }
            if (from.compareTo(to) > 0) {
                return Stub.fail("起始日期不能大于截止日期");
            }
            Map<String, String> rates = seed("invite");
            double rate1 = Double.parseDouble(rates.get("rate1")), rate2 = Double.parseDouble(rates.get("rate2"));
            List<Map<String, Object>> rows = new ArrayList<>();
            double sum1 = 0, sum2 = 0;
            for (Stub.User f : invited(u)) {
                String day = f.regTime.substring(0, 10);
                if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                    continue;
                }
                double invested = invested(f);
                sum1 += invested * rate1;
                for (Stub.User ff : invited(f)) {
                    sum2 += invested(ff) * rate2;
                }
                rows.add(Stub.map("mobile", Stub.des3(f.mobile, Stub.ANSWER_KEY), "time", f.regTime,
                        "renZhengFlag", f.real ? "1" : "0", "investFlag", invested > 0 ? "1" : "0",
                        "tjPersonInvestAmount", Stub.money(invested), "tjPersonAmount", Stub.money(invested * rate1)));
            }
            return Stub.ok("resultsSize", String.valueOf(rows.size()), "sumJiangliAmount", Stub.money(sum1),
                    "sum2JiangliAmount", Stub.money(sum2), "results", Stub.page(rows, r));
        });
        // the page the shared link opens: registering with the sharer as the referrer
        Stub.PAGES.put("/invite", (r, ex) -> {
            Stub.User u = Stub.USERS.get(r.get("referrer"));
            Stub.html(ex, "邀请注册", u == null ? "<p>邀请链接无效</p>"
                    : "<p>您的好友" + u.mobile.substring(0, 3) + "****" + u.mobile.substring(7)
                    + "邀请您注册示例应用，注册时填写推荐人手机号" + u.mobile + "，双方均可获得奖励。</p>");
        });
    }

    /** The seed row of this kind. */
    static Map<String, String> seed(String kind) {
        return Stub.rows(kind).get(0);
    }

    /** The principal of the user's investments in these states (status as the investment records show it). */
    static double principal(Stub.User u, String... states) {
        double sum = 0;
        for (Map<String, String> inv : u.investments) {
            if (Arrays.asList(states).contains(inv.get("status"))) {
                sum += Double.parseDouble(inv.get("amount"));
            }
        }
        return sum;
    }

    /** Returns and rewards received, less the principal that came back with the repaid investments. */
    static double income(Stub.User u) {
        double sum = 0;
        for (Map<String, String> t : u.transactions) {
            if ("5".equals(t.get("operation")) || "7".equals(t.get("operation"))) {
                sum += Double.parseDouble(t.get("amount"));
            }
        }
        return sum - principal(u, "5");
    }

    /** The sum of today's transactions of this operation. */
    static double sumToday(Stub.User u, String operation) {
        double sum = 0;
        String today = Stub.now("yyyy-MM-dd");
        for (Map<String, String> t : u.transactions) {
            if (operation.equals(t.get("operation")) && t.get("time").startsWith(today)) {
                sum += Double.parseDouble(t.get("amount"));
            }
        }
        return sum;
    }

    /** The withdrawals still free of the fee today. */
    static int freeLeft(Stub.User u) {
        int count = 0;
        String today = Stub.now("yyyy-MM-dd");
        for (Map<String, String> t : u.transactions) {
            if ("3".equals(t.get("operation")) && t.get("time").startsWith(today)) {
                count++;
            }
        }
        return Math.max(0, Integer.parseInt(seed("withdraw").get("free")) - count);
    }

    /** The users who registered with this user as their referrer, newest first. */
    static List<Stub.User> invited(Stub.User u) {
        List<Stub.User> list = new ArrayList<>();
        for (Stub.User f : Stub.USERS.values()) {
            if (u.mobile.equals(f.referrer)) {
                list.add(0, f);
            }
        }
        return list;
    }

    /** What a user has invested, less the refunds. */
    static double invested(Stub.User u) {
        double sum = 0;
        for (Map<String, String> t : u.transactions) {
            if ("2".equals(t.get("operation"))) {
                sum += Double.parseDouble(t.get("amount"));
            } else if ("6".equals(t.get("operation"))) {
                sum -= Double.parseDouble(t.get("amount"));
            }
        }
        return sum;
    }

    /** Why this recharge is refused, or null: the bank's lowest, single and daily limits. */
    static String rechargeRefused(Stub.User u, double money) {
        Map<String, String> bank = Stub.bank(u.bankAccount);
        if (!u.real || bank == null) {
            return "请先绑定银行卡";
        }
        if (money <= 0 || money < Double.parseDouble(bank.get("rechargeLowest"))) {
            return "充值金额不得小于" + bank.get("rechargeLowest") + "元";
        }
        if (money > Double.parseDouble(bank.get("rechargeSingle"))) {
            return "超过单笔充值限额" + bank.get("rechargeSingle") + "元";
        }
        if (sumToday(u, "1") + money > Double.parseDouble(bank.get("rechargeDay"))) {
            return "超过单日充值限额" + bank.get("rechargeDay") + "元";
        }
        return null;
    }
}
