package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the RSA (SHA1withRSA) signature Alipay puts on a payment result against its public key.
 */
public class SignUtils {

    /**
     * @param publicKey Base64 X.509 public key
     * @param content   the signed text
     * @param sign      Base64 signature
     * @return true only when the signature matches; any malformed input gives false
     */
    public static boolean verify(String publicKey, String content, String sign) {
        if (TextUtils.isEmpty(publicKey) || content == null || TextUtils.isEmpty(sign)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            AppLogger2.log("redpackets", "SignUtils", "verify failed: " + e.getMessage());
            return false;
        }
    }
}
