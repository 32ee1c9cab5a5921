/*
 * Part of the lending-service stand-in (see Stub.java): the version record, the service key, the
 * channel report, the images under public/app_images/ and the update download.
 */
import java.nio.charset.StandardCharsets;

class Core {

    static void register() {
        // 267: the newest published version of the app; a token sent with it must still be valid ("-999")
        Stub.OPS.put("267", r -> {
            if (!r.get("token").isEmpty()) {
                r.user();
            }
            return Stub.ok("version", Stub.version.get("version"), "versionCode", Stub.version.get("versionCode"),
                    "apkSize", Stub.version.get("apkSize"), "updateUrl", Stub.version.get("updateUrl"));
        });
        // 294: the service's key
        Stub.OPS.put("294", r -> Stub.ok("results", Stub.map("secretKeyNum", Stub.SERVICE_KEY)));
        // 311: the channel the logged-in user's app came from
        Stub.OPS.put("311", r -> {
            r.user();
            return r.get("channel").isEmpty() ? Stub.fail("渠道不能为空") : Stub.ok();
        });
        Stub.PAGES.put("/public/app_images/", (r, ex) -> Stub.send(ex, 200, "image/png",
                Stub.image(r.path.substring("/public/app_images/".length()))));
        // the package of the newest version, as updateUrl names it
        Stub.PAGES.put("/download/", (r, ex) -> Stub.send(ex, 200, "application/vnd.android.package-archive",
                ("package " + Stub.version.get("version")).getBytes(StandardCharsets.UTF_8)));
    }
}
