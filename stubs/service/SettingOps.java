/*
 * Part of the lending-service stand-in (see Stub.java): opening the depository account (real name
 * and bank card).
 */
import java.util.Map;

class SettingOps {

    static void register() {
        // 299: a code to the bank's reserved phone, before opening the account or binding a card
        Stub.OPS.put("299", r -> {
            r.user();
            String refused = checkCard(r.get("name"), r.get("idCardNo"), r.get("bankAccount"), r.get("mobileNo"));
            if (refused != null) {
                return Stub.fail(refused);
            }
            Stub.sendSms(r.get("mobileNo"), "bank");
            return Stub.ok("msg", "验证码已发送");
        });
        // 295: open the depository account: the user is real-named with that card
        Stub.OPS.put("295", r -> {
            Stub.User u = r.user();
            if (u.real) {
                return Stub.fail("已开通存管账户");
            }
            String refused = checkCard(r.get("name"), r.get("idCardNo"), r.get("bankAccount"), r.get("mobileNo"));
            if (refused != null) {
                return Stub.fail(refused);
            }
            if (!Stub.useSms(r.get("mobileNo"), "bank", r.get("mobileCode"))) {
                return Stub.fail("验证码错误或已失效");
            }
            u.real = true;
            u.name = r.get("name");
            u.idCard = r.get("idCardNo");
            u.bankAccount = r.get("bankAccount");
            u.bankMobile = r.get("mobileNo");
            return Stub.ok("msg", "开通成功");
        });
    }

    /** Why these account details are refused, or null. */
    static String checkCard(String name, String idCard, String card, String mobile) {
        if (name.isEmpty()) {
            return "请输入姓名";
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return "身份证号格式不正确";
        }
        if (!card.matches("\\d{16,19}") || Stub.bank(card) == null) {
            return "暂不支持该银行卡";
        }
        if (!Stub.isMobile(mobile)) {
            return "请填写正确手机号";
        }
        return null;
    }

    /** The limits of the user's bank, as the screens read them. */
    static Map<String, Object> bankInfo(Stub.User u) {
        Map<String, String> b = Stub.bank(u.bankAccount);
        if (b == null) {
            return Stub.map("bankNameStr", "", "imgNo", "0", "rechargeSingleStr", "0", "rechargeSingleDayStr", "0",
                    "rechargeLowest", "0", "withdrawSingleStr", "0", "withdrawSingleDayStr", "0");
        }
        return Stub.map("bankNameStr", b.get("name"), "imgNo", b.get("imgNo"),
                "rechargeSingleStr", b.get("rechargeSingle"), "rechargeSingleDayStr", b.get("rechargeDay"),
                "rechargeLowest", b.get("rechargeLowest"), "withdrawSingleStr", b.get("withdrawSingle"),
                "withdrawSingleDayStr", b.get("withdrawDay"));
    }
}
