/*
 * Static DES and AES helpers over byte arrays, both in ECB mode with PKCS5 padding. DES keys come
 * from getKeyBytes and go through DesCipher, while AES keys are used as UTF-8 strings.
 */
package crypto;

import com.zalvilix.foundation.base.utils.DesCipher;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Body crypto of HttpRequest: DES (ECB, PKCS5, 8-byte key) as DesCipher does it, and AES. */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** The DES key: the secret's first 8 bytes. */
    public static byte[] getKeyBytes(String secretKey) {
        return DesCipher.INSTANCE.truncateKey(secretKey.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encryptDes(byte[] data, byte[] keyBytes) throws IOException {
        try {
            return DesCipher.INSTANCE.encryptBytes(data, keyBytes);
        } catch (Exception e) {
            // Any DesCipher failure is rethrown as an IOException with its cause kept, so callers
            // handle it like an I/O error.
            throw new IOException("DES encryption failed", e);
        }
    }

    public static byte[] decryptDes(byte[] data, byte[] keyBytes) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, DesCipher.INSTANCE.createKey(keyBytes));
        return cipher.doFinal(data);
    }

    public static byte[] encryptAes(byte[] data, String key) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decryptAes(byte[] data, String key) throws Exception {
        return aes(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used unchanged, so they must be 16, 24 or 32 bytes long. Any
        // other length makes init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
