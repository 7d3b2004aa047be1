package unnamed;

/**
 * The Alipay account-auth result as the wallet screen reads it: {@link AlipayAuthResult}'s parse,
 * with the Alipay user id also named alipayOpenId and the auth code authCode.
 */
public class AuthResult extends AlipayAuthResult {
    public final String alipayOpenId;
    public final String authCode;

    public AuthResult(String rawResult) {
        super(rawResult);
        this.alipayOpenId = authSign;
        this.authCode = authToken;
    }
}
