/*
 * Stand-in for the lending service that the app talks to (the real one can't be had): a small HTTP
 * and HTTPS server on this machine, JDK only. It keeps users, products, notices and the rest in
 * memory, seeded from seed.txt, and computes every answer from the request and that state. It also
 * stands in for the SMS gateway: each code it sends is written to its log instead.
 * The operations live in the *Ops files beside it, one per area of the app; this file holds the
 * server, the shared state and the helpers.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Stub {

    /** An operation of app/services, chosen by its opt; it returns the JSON answer. */
    interface Op {
        Map<String, Object> run(Req r) throws Exception;
    }

    /** A plain page or file outside app/services. */
    interface Page {
        void serve(Req r, HttpExchange ex) throws Exception;
    }

    /** Thrown where a token is needed and unknown: the answer is "-999". */
    static class Expired extends RuntimeException {
    }

    static final Map<String, Op> OPS = new HashMap<>();
    static final Map<String, Page> PAGES = new LinkedHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- state ----
    static class User {
        String mobile, pwd, token = "", referrer = "", regTime;
        double balance;
        boolean real;
        String name = "", idCard = "", bankAccount = "", bankMobile = "", headImg = "";
        /** personal information: indexes into the app's arrays, and the emergency contact */
        String education = "", marital = "", income = "", sex = "", emergencyName = "", emergencyMobile = "";
        boolean activityCoupons;
        /** newest first: id, title, time, content, read ("0" or "1") */
        final List<Map<String, String>> messages = new ArrayList<>();
        /** id, amount, minDay, minAmount, endTime (yyyy-MM-dd, expired after it), source, used ("0" or "1") */
        final List<Map<String, String>> coupons = new ArrayList<>();
        /** newest first (InvestOps): id, bidId (the product), loanId (the loan invested in, or ""), title, apr, period (months), amount, interest (amount × apr / 100 / 12 × period), time, status (2 investing, 3 awaiting the loan, 4 repaying, 5 repaid, 6 failed), couponId (or ""), couponAmount ("0" without; paid to the balance at once, operation 7), loanTime (the day the product filled, or ""), plan ("" until then; "yyyy-MM-dd,interest,principal;..." a month apart from loanTime, interest amount × apr / 100 / 12, the principal with the last) */
        final List<Map<String, String>> investments = new ArrayList<>();
        /** newest first: operation (1 recharge, 2 invest, 3 withdraw, 4 its fee, 5 return, 6 refund, 7 reward), amount, time */
        final List<Map<String, String>> transactions = new ArrayList<>();
    }

    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final Map<String, User> TOKENS = new HashMap<>();
    /** the rows of seed.txt by kind (see rows); products and loans keep the sum still open in "left" */
    static final Map<String, List<Map<String, String>>> SEED = new HashMap<>();
    static final List<Map<String, String>> BIDS = rows("bid"), NOTICES = rows("notice"), BANNERS = rows("banner");
    static Map<String, String> version;
    /** the key handed out by 294 */
    static final String SERVICE_KEY = randomKey();
    /** the key handed out as answer1 / userAnswer1, with which names, mobiles and card numbers are sent (des3) */
    static final String ANSWER_KEY = randomKey();
    /** SMS codes by mobile + ":" + purpose; a new code replaces the old one, a used one is gone */
    static final Map<String, String> SMS = new HashMap<>();
    static final Map<String, byte[]> IMAGES = new HashMap<>();
    static int couponIds, messageIds;
    static String logPath;

    public static void main(String[] args) throws Exception {
        String addr = System.getProperty("stub.addr", "127.0.0.1");
        logPath = System.getProperty("stub.log", "stubs/out/stub.log");
        seed(System.getProperty("stub.seed", "stubs/service/seed.txt"));
        Core.register();
        LoginOps.register();
        HomeOps.register();
        InvestOps.register();
        MyOps.register();
        RecordOps.register();
        SettingOps.register();

        HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/out/stub.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", Stub::handle);
            s.setExecutor(Executors.newFixedThreadPool(4));
            s.start();
        }
        log("READY " + addr);
    }

    /** One synchronized entry point: every request sees and leaves a consistent state. */
    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.endsWith("/app/services")) {
                answer(r, ex, String.valueOf(r.params), OPS.getOrDefault(r.get("opt"), q -> fail("未知操作")));
                return;
            }
            for (Map.Entry<String, Page> e : PAGES.entrySet()) {
                if (r.path.startsWith(e.getKey())) {
                    log(r.path);
                    e.getValue().serve(r, ex);
                    return;
                }
            }
            notFound(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Sends the JSON answer of the operation ("-999" when it needs a token it doesn't know) and logs it after what came in. */
    static void answer(Req r, HttpExchange ex, String in, Op op) throws Exception {
        Map<String, Object> answer;
        try {
            answer = op.run(r);
        } catch (Expired e) {
            answer = map("error", "-999", "msg", "登录已失效，请重新登录");
        }
        String json = json(answer);
        log(r.path + " " + in + " -> " + json);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- requests ----
    static class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        /** Fields of a multipart body: text parts go to params, file parts to files. */
        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, part.length() - 2);
                int n = headers.indexOf("name=\"");
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                if (headers.contains("filename=")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        String get(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        int getInt(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double money(String k) {
            try {
                return Double.parseDouble(get(k));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** The user of the token; an unknown or empty token gives "-999". */
        User user() {
            User u = TOKENS.get(get("token"));
            if (u == null) {
                throw new Expired();
            }
            return u;
        }
    }

    // ---- answers ----
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("error", "-1", "msg", "成功");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String msg) {
        return map("error", "0", "msg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The rows [start, start + limit) of a list, as the paged operations answer them. */
    static <T> List<T> page(List<T> all, Req r) {
        int start = Math.max(0, r.getInt("start", 0));
        int limit = r.getInt("limit", 20);
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        json(o, b);
        return b.toString();
    }

    private static void json(Object o, StringBuilder b) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                json(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object v : (List<?>) o) {
                b.append(sep);
                json(v, b);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }

    // ---- helpers shared by the areas ----
    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String randomKey() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    /** The field encoding the app decodes with encryption.des3: 3DES (ECB, PKCS5) in Base64. */
    static String des3(String plain, String key) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede")
                    .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a new code for this purpose: it goes to the log, where the SMS gateway would deliver it. */
    static void sendSms(String mobile, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(mobile + ":" + purpose, code);
        log("SMS " + mobile + " " + purpose + " " + code);
    }

    /** True when the code is the last one sent for this purpose; it is then used up. */
    static boolean useSms(String mobile, String purpose, String code) {
        String key = mobile + ":" + purpose;
        if (code.isEmpty() || !code.equals(SMS.get(key))) {
            return false;
        }
        SMS.remove(key);
        return true;
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    /** 6 to 16 letters and digits, with both */
    static boolean isPassword(String s) {
        return s.matches("(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d]{6,16}");
    }

    /** Why the new password (newPwd, again in confirmPwd) is refused, or null. */
    static String newPwdRefused(Req r) {
        return !r.get("newPwd").equals(r.get("confirmPwd")) ? "两次密码不一致"
                : isPassword(r.get("newPwd")) ? null : "请填写6-16位字母、数字组合";
    }

    /** The bank of a card number by its first digits (seed rows "bank"), or null when not supported. */
    static Map<String, String> bank(String card) {
        for (Map<String, String> b : rows("bank")) {
            if (card.startsWith(b.get("bin"))) {
                return b;
            }
        }
        return null;
    }

    /** The red packets of the activity (seed rows "coupon"), once per user. */
    static void grantCoupons(User u) {
        if (u.activityCoupons) {
            return;
        }
        u.activityCoupons = true;
        for (Map<String, String> c : rows("coupon")) {
            Map<String, String> coupon = new LinkedHashMap<>(c);
            coupon.put("id", String.valueOf(++couponIds));
            coupon.put("endTime", new SimpleDateFormat("yyyy-MM-dd").format(
                    new Date(System.currentTimeMillis() + Long.parseLong(c.get("days")) * 86400000L)));
            coupon.put("used", "0");
            u.coupons.add(coupon);
        }
    }

    /** The row of these rows with this id, or null. */
    static Map<String, String> find(List<Map<String, String>> rows, String id) {
        for (Map<String, String> row : rows) {
            if (row.get("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    static User login(User u) {
        TOKENS.remove(u.token);
        u.token = randomKey();
        TOKENS.put(u.token, u);
        return u;
    }

    static void record(User u, String operation, double amount) {
        u.transactions.add(0, Map.of("operation", operation, "amount", money(amount), "time", now("yyyy-MM-dd HH:mm:ss")));
    }

    /** A new unread message to the user. */
    static void message(User u, String title, String content) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(++messageIds));
        m.put("title", title);
        m.put("time", now("yyyy-MM-dd HH:mm:ss"));
        m.put("content", content);
        m.put("read", "0");
        u.messages.add(0, m);
    }

    static synchronized void log(String line) {
        System.out.println(line);
        try (FileWriter w = new FileWriter(logPath, StandardCharsets.UTF_8, true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A plain PNG of one colour, taken from the name, for images nobody uploaded. */
    static byte[] image(String name) throws IOException {
        byte[] stored = IMAGES.get(name);
        if (stored != null) {
            return stored;
        }
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- seed ----
    /** Lines "kind|key=value|key=value"; '#' starts a comment. */
    static void seed(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("kind", parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            if (parts[0].equals("bid") || parts[0].equals("loan")) {
                row.put("left", row.get("amount"));
            }
            rows(parts[0]).add(row);
        }
        version = rows("version").get(0);
    }

    /** The seed rows of this kind, in the order of seed.txt. */
    static List<Map<String, String>> rows(String kind) {
        return SEED.computeIfAbsent(kind, k -> new ArrayList<>());
    }
}
