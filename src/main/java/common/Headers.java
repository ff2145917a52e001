package common;

/** Header names HttpRequest reads and writes. */
public final class Headers {

    /** Names the body encryption of a request or response, e.g. "DES". */
    public static final String ENCRYPT_TYPE = "X-Encrypt-Type";

    private Headers() {
    }
}
