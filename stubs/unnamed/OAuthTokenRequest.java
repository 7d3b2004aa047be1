package unnamed;

import java.util.List;

/**
 * Stand-in for the exchange of an OAuth authorisation code at the mail provider's token endpoint
 * (a host: Google sign-in). It reaches no server, so the answer holds no tokens and the caller
 * reports that no token was got.
 */
public class OAuthTokenRequest {

    private final String clientId;
    private final String authCode;
    private final List<String> scopes;

    public OAuthTokenRequest(String clientId, String authCode, List<String> scopes) {
        this.clientId = clientId;
        this.authCode = authCode;
        this.scopes = scopes;
    }

    public OAuthToken execute() {
        return new OAuthToken();
    }
}
