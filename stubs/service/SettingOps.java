/*
 * Part of the lending-service stand-in (see Stub.java).
 */
class SettingOps {

    static void register() {
    }
}
