/*
 * Part of the lending-service stand-in (see Stub.java): SMS codes, registration, log-in, the login
 * password reset and the password check behind "forgot gesture".
 */
import java.util.Map;

class LoginOps {

    /** The purpose of the codes that opt 4 sends, by its flag. */
    static final Map<String, String> PURPOSES = Map.of("1", "register", "2", "unbind", "3", "findpw");

    static void register() {
        // 4: an SMS code for registering (flag 1), removing the bank card (2) or a new password (3)
        Stub.OPS.put("4", r -> {
            String mobile = r.get("mobile");
            String purpose = PURPOSES.get(r.get("flag"));
            if (!Stub.isMobile(mobile) || purpose == null) {
                return Stub.fail("请填写正确手机号");
            }
            boolean known = Stub.USERS.containsKey(mobile);
            if (purpose.equals("register") && known) {
                return Stub.fail("该手机号已注册");
            }
            if (!purpose.equals("register") && !known) {
                return Stub.fail("该手机号未注册");
            }
            Stub.sendSms(mobile, purpose);
            return Stub.ok("msg", "验证码已发送");
        });
        // 2: a new user, logged in at once
        Stub.OPS.put("2", r -> {
            String mobile = r.get("mobile");
            String referrer = r.get("recommendUserName");
            if (!Stub.isMobile(mobile)) {
                return Stub.fail("请填写正确手机号");
            }
            if (Stub.USERS.containsKey(mobile)) {
                return Stub.fail("该手机号已注册");
            }
            if (!Stub.isPassword(r.get("pwd"))) {
                return Stub.fail("请填写6-16位字母、数字组合");
            }
            if (!referrer.isEmpty() && !Stub.USERS.containsKey(referrer)) {
                return Stub.fail("推荐人不存在");
            }
            if (!Stub.useSms(mobile, "register", r.get("vCode"))) {
                return Stub.fail("验证码错误或已失效");
            }
            Stub.User u = new Stub.User();
            u.mobile = mobile;
            u.pwd = r.get("pwd");
            u.referrer = referrer;
            u.regTime = Stub.now("yyyy-MM-dd HH:mm:ss");
            Stub.USERS.put(mobile, u);
            Stub.login(u);
            activity(u, r);
            Stub.message(u, "注册成功", "欢迎注册，开通存管账户后即可充值出借。");
            return Stub.ok("msg", "注册成功", "token", u.token);
        });
        // 1: log in with mobile and password
        Stub.OPS.put("1", r -> {
            Stub.User u = Stub.USERS.get(r.get("mobile"));
            if (u == null) {
                return Stub.fail("该手机号未注册");
            }
            if (!u.pwd.equals(r.get("pwd"))) {
                return Stub.fail("密码错误");
            }
            Stub.login(u);
            activity(u, r);
            return Stub.ok("msg", "登录成功", "results", Stub.map("token", u.token));
        });
        // 5: the code for a new password; a right one allows opt 6 once
        Stub.OPS.put("5", r -> {
            if (!Stub.useSms(r.get("mobile"), "findpw", r.get("smsCode"))) {
                return Stub.fail("验证码错误或已失效");
            }
            Stub.SMS.put(r.get("mobile") + ":newpw", "checked");
            return Stub.ok();
        });
        // 6: the new password, after opt 5
        Stub.OPS.put("6", r -> {
            Stub.User u = Stub.USERS.get(r.get("mobile"));
            String refused = u == null || !"checked".equals(Stub.SMS.get(r.get("mobile") + ":newpw")) ? "请先验证手机号"
                    : Stub.newPwdRefused(r);
            if (refused != null) {
                return Stub.fail(refused);
            }
            Stub.SMS.remove(r.get("mobile") + ":newpw");
            u.pwd = r.get("newPwd");
            Stub.TOKENS.remove(u.token);
            return Stub.ok("msg", "修改成功");
        });
        // 261: the login password, before a new gesture
        Stub.OPS.put("261", r -> {
            Stub.User u = Stub.USERS.get(r.get("mobile"));
            return u != null && u.pwd.equals(r.get("password")) ? Stub.ok() : Stub.fail("密码错误");
        });
        Stub.PAGES.put("/instructionForApp", (r, ex) -> Stub.html(ex, "用户协议",
                "<p>本协议是您与平台之间关于注册、登录和使用平台服务的约定。</p>"));
    }

    /** activeFlag 1: the user came from the activity page, whose red packets they get once. */
    static void activity(Stub.User u, Stub.Req r) {
        if ("1".equals(r.get("activeFlag"))) {
            Stub.grantCoupons(u);
        }
    }
}
