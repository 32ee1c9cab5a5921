/*
 * Part of the lending-service stand-in (see Stub.java).
 */
class MyOps {

    static void register() {
    }
}
