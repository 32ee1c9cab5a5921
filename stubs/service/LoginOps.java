/*
 * Part of the lending-service stand-in (see Stub.java).
 */
class LoginOps {

    static void register() {
    }
}
