/*
 * Part of the lending-service stand-in (see Stub.java): recharge from the bound card.
 */
import java.util.HashMap;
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
        if (rechargedToday(u) + money > Double.parseDouble(bank.get("rechargeDay"))) {
            return "超过单日充值限额" + bank.get("rechargeDay") + "元";
        }
        return null;
    }

    static double rechargedToday(Stub.User u) {
        double sum = 0;
        String today = Stub.now("yyyy-MM-dd");
        for (Map<String, String> t : u.transactions) {
            if ("1".equals(t.get("operation")) && t.get("time").startsWith(today)) {
                sum += Double.parseDouble(t.get("amount"));
            }
        }
        return sum;
    }
}
