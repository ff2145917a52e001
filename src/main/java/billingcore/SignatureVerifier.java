package billingcore;

import android.text.TextUtils;
import android.util.Base64;

import logging.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed with the private key of the app's billing public key.
 */
public final class SignatureVerifier {

    private SignatureVerifier() {
    }

    /**
     * @param base64PublicKey the X.509 RSA public key, Base64
     * @param signedData      the purchase's original JSON
     * @param signature       its SHA1withRSA signature, Base64
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty input returns false without trying to verify.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.warn("Purchase verification failed: missing data.");
            return false;
        }
        // Bad Base64, an invalid key and a wrong signature all end as false. Callers cannot tell
        // malformed input from a mismatch.
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes must be exactly the signed JSON in UTF-8. Any re-serialization changes
            // them.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.warn("Purchase verification failed: " + e);
            return false;
        }
    }
}
