package sign;

import android.util.Base64;

import com.cs.bd.ad.http.signature.HmacAlgorithms;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs a request (or checks a response) with HMAC-SHA256 over method, path, query and body. */
public final class Signer {

    private Signer() {
    }

    /** Base64 (URL-safe, unpadded) HMAC of "method\npath\nquery\nbody" under the secret. */
    public static String sign(String method, String path, String secret, String query, String body) {
        // Both sides must build this exact string. An empty query still leaves its line, and a
        // null piece becomes "null".
        String content = method + "\n" + path + "\n" + query + "\n" + body;
        try {
            String algorithm = HmacAlgorithms.HMAC_SHA_256.toString();
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), algorithm));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // 32 digest bytes become 43 characters, with '-' and '_' in place of '+' and '/'.
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            // Any crypto failure comes out as an unchecked exception.
            throw new IllegalStateException("signing failed", e);
        }
    }
}
