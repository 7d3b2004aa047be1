/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * its crypto helpers (the real ones are native): random session keys, RSA encryption with the
 * server certificate, AES-ECB of the form, CRC32 digests and zip compression of sign tracks.
 */
package cn.veltanix.sign.android.api.sign.utils.secx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TrustdoSecUtil {

    private static final TrustdoSecUtil INSTANCE = new TrustdoSecUtil();
    private final SecureRandom random = new SecureRandom();

    private TrustdoSecUtil() {
    }

    public static TrustdoSecUtil getInstance() {
        return INSTANCE;
    }

    /** Random bytes of the given length, Base64-encoded. */
    public String genRandomNum(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return Base64Utils.encodeToString(bytes);
    }

    /** Encrypts data with the public key of the X.509 certificate given in Base64. */
    public byte[] RSAPubKeyEncrypt(byte[] data, String certBase64) throws Exception {
        PublicKey key = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64Utils.decode(certBase64)))
                .getPublicKey();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** AES-ECB (PKCS#5 padding) of data with the first 16, 24 or 32 bytes of key. */
    public byte[] getECBResult(byte[] data, byte[] key) throws Exception {
        int len = key.length >= 32 ? 32 : key.length >= 24 ? 24 : 16;
        byte[] k = new byte[len];
        System.arraycopy(key, 0, k, 0, Math.min(len, key.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(data);
    }

    /** CRC32 of data as 8 upper-case hex digits. */
    public String crcDigestHexStr(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return String.format("%08X", crc.getValue());
    }

    public byte[] zipCompress(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        try {
            out.close();
        } catch (IOException ignored) {
        }
        return out.toByteArray();
    }
}
