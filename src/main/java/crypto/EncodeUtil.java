package crypto;

/**
 * Stand-in: Des.java names its keys by hidden strings that this build does not decode (project
 * rule); decode refuses, so those keys stay empty.
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String decode(String encoded, String charset) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
