/*
 * Stand-in for the maker's string decoder that Des.java names its keys with. Those strings are
 * hidden from a reader and this build decodes none of them (project rule): decode refuses, so
 * the keys behind them stay empty.
 */
package crypto;

public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String decode(String encoded, String charset) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
