package unnamed;

/**
 * Stand-in for the token answer of the mail provider's OAuth sign-in (a host: Google's token
 * endpoint): access and refresh token and when the access token expires (ms).
 */
public class OAuthToken {
    public String accessToken;
    public String refreshToken;
    public long expiresTime;
}
