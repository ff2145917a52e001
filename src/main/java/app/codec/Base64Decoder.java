package app.codec;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Decoder {
    public static final Charset charset;

    static {
        // The platform default charset is used, so non-ASCII bytes only come out right when they
        // were encoded with that same charset.
        charset = Charset.defaultCharset();
    }

    public static String decode(final String s) {
        // In the default Base64 mode, input that is not valid Base64 makes the decode
        // throw.
        return new String(Base64.decode(s, Base64.DEFAULT), Base64Decoder.charset);
    }
}
