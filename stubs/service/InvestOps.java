/*
 * Part of the lending-service stand-in (see Stub.java).
 */
class InvestOps {

    static void register() {
    }
}
