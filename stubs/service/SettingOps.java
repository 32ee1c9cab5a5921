/*
 * Part of the lending-service stand-in (see Stub.java): the settings page, log-out, opening the
 * depository account (real name and bank card), changing and removing the card, personal
 * information, the login password and the avatar upload.
 */
import java.util.Arrays;
import java.util.Map;

class SettingOps {

    /** The app's arrays degree, marital, income and sex: opt 24 sends indexes into them. */
    static final String[] DEGREE = {"初中及以下", "高中/中专", "大专", "本科", "硕士", "博士及以上"};
    static final String[] MARITAL = {"未婚", "已婚", "离异", "丧偶"};
    static final String[] INCOME = {"3000元以下", "3000-5000元", "5000-10000元", "10000-20000元", "20000元以上"};
    static final String[] SEX = {"男", "女"};

    static void register() {
        // 298: the settings page; the real name, ID number, reserved phone and card des3-encoded with answer1
        Stub.OPS.put("298", r -> {
            Stub.User u = r.user();
            return Stub.ok("results", Stub.map("answer1", Stub.ANSWER_KEY, "headImg", u.headImg,
                    "bankMobile", encoded(u.bankMobile), "name", encoded(u.name), "idNum", encoded(u.idCard),
                    "bankAccount", encoded(u.bankAccount), "baseinfoFlag", u.education.isEmpty() ? "0" : "1"));
        });
        // 201: log out: the token stops working
        Stub.OPS.put("201", r -> {
            Stub.User u = r.user();
            Stub.TOKENS.remove(u.token);
            u.token = "";
            return Stub.ok("msg", "退出成功");
        });
        // 299: a code to the bank's reserved phone, before opening the account or binding a new card
        Stub.OPS.put("299", r -> {
            Stub.User u = r.user();
            if (u.real && !u.bankAccount.isEmpty()) {
                return Stub.fail("已绑定银行卡");
            }
            if (u.real && (!u.name.equals(r.get("name")) || !u.idCard.equals(r.get("idCardNo")))) {
                return Stub.fail("与实名信息不一致");
            }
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
        // 296: bind a new card after the old one was removed, with the code 299 sent to its reserved phone
        Stub.OPS.put("296", r -> {
            Stub.User u = r.user();
            if (!u.real) {
                return Stub.fail("请先开通存管账户");
            }
            if (!u.bankAccount.isEmpty()) {
                return Stub.fail("请先解绑原银行卡");
            }
            String refused = checkCard(u.name, u.idCard, r.get("bankAccount"), r.get("bankMobile"));
            if (refused != null) {
                return Stub.fail(refused);
            }
            if (!Stub.useSms(r.get("bankMobile"), "bank", r.get("msgCode"))) {
                return Stub.fail("验证码错误或已失效");
            }
            u.bankAccount = r.get("bankAccount");
            u.bankMobile = r.get("bankMobile");
            return Stub.ok("msg", "更换成功");
        });
        // 305: remove the card, with the code opt 4 flag 2 sent to the user's mobile and the login password
        Stub.OPS.put("305", r -> {
            Stub.User u = r.user();
            if (u.bankAccount.isEmpty()) {
                return Stub.fail("未绑定银行卡");
            }
            if (!u.pwd.equals(r.get("pwd"))) {
                return Stub.fail("登录密码错误");
            }
            if (!Stub.useSms(u.mobile, "unbind", r.get("smsCode"))) {
                return Stub.fail("验证码错误或已失效");
            }
            u.bankAccount = "";
            u.bankMobile = "";
            return Stub.ok("msg", "解绑成功");
        });
        // 256: the personal information, by the names of the chosen items
        Stub.OPS.put("256", r -> {
            Stub.User u = r.user();
            return Stub.ok("results", Stub.map("educationName", item(DEGREE, u.education),
                    "maritalName", item(MARITAL, u.marital), "houseNamd", item(INCOME, u.income),
                    "sex", item(SEX, u.sex), "companyAddress", u.emergencyName, "mobile2", u.emergencyMobile));
        });
        // 24: save the personal information: indexes into the arrays and the emergency contact
        Stub.OPS.put("24", r -> {
            Stub.User u = r.user();
            if (item(DEGREE, r.get("educationStr")) == null || item(MARITAL, r.get("maritalStr")) == null
                    || item(INCOME, r.get("salaryStr")) == null || item(SEX, r.get("sexStr")) == null) {
                return Stub.fail("请选择个人资料");
            }
            String mobile = r.get("emergencyMobileStr");
            if (!mobile.isEmpty() && !Stub.isMobile(mobile)) {
                return Stub.fail("请填写正确的手机号");
            }
            u.education = r.get("educationStr");
            u.marital = r.get("maritalStr");
            u.income = r.get("salaryStr");
            u.sex = r.get("sexStr");
            u.emergencyName = r.get("emergencyNameStr");
            u.emergencyMobile = mobile;
            return Stub.ok("msg", "上传成功");
        });
        // 200: change the login password, with the old one
        Stub.OPS.put("200", r -> {
            Stub.User u = r.user();
            String refused = !u.pwd.equals(r.get("oldPwd")) ? "原密码错误" : Stub.newPwdRefused(r);
            if (refused != null) {
                return Stub.fail(refused);
            }
            u.pwd = r.get("newPwd");
            return Stub.ok("msg", "修改成功");
        });
        // the avatar (type 1, multipart imgFile): stored under a new name that becomes the user's headImg
        Stub.PAGES.put("/app/uploadUserPhoto", (r, ex) -> Stub.answer(r, ex,
                r.params + " " + Arrays.toString(r.files.keySet().toArray()), q -> {
            Stub.User u = q.user();
            byte[] img = q.files.get("imgFile");
            if (!"1".equals(q.get("type")) || img == null || img.length == 0) {
                return Stub.fail("请选择图片");
            }
            String name = "head" + Stub.randomKey() + ".jpg";
            Stub.IMAGES.put(name, img);
            u.headImg = name;
            return Stub.ok("msg", "上传成功", "headImg", name);
        }));
    }

    /** The value des3-encoded with the key of answer1; "" stays "". */
    static String encoded(String plain) {
        return plain.isEmpty() ? "" : Stub.des3(plain, Stub.ANSWER_KEY);
    }

    /** The item of the array at this index ("" when none was chosen yet), or null for a wrong index. */
    static String item(String[] items, String index) {
        if (index.isEmpty()) {
            return "";
        }
        try {
            return items[Integer.parseInt(index)];
        } catch (RuntimeException e) {
            return null;
        }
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
