/*
 * Part of the lending-service stand-in (see Stub.java).
 */
class HomeOps {

    static void register() {
    }
}
