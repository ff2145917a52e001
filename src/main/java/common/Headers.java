package common;

/** Header names HttpRequest reads and writes. */
public final class Headers {

    /**
     * Names the body encryption of a request or response, e.g. "DES". Spelled as servers that
     * normalise header names send it, since the JDK's HttpURLConnection looks response headers up
     * by exact case.
     */
    public static final String ENCRYPT_TYPE = "X-encrypt-type";

    /**
     * No instances; the class only holds constants.
     */
    private Headers() {
    }
}
