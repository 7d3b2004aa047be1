package unnamed;

import java.io.Serializable;

/**
 * What a certificate photo task is asked for: the page's RSA public key (the AES key of the
 * uploaded photo is handed back sealed with it), how long the photo link lives (ms), the page
 * callback id the answer carries back, the side (1 front, 2 back), the category (1 certificate
 * photo, 2 biometric) and an optional watermark text.
 */
public class VerifyRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String extra;
    public String publicKey;
    public long times;
    public String callbackId;
    public int subType;
    public int category;

    public static class Builder {
        public final VerifyRequest request = new VerifyRequest();

        public Builder() {
        }

        public VerifyRequest build() {
            return request;
        }
    }
}
