package unnamed;

/**
 * Client of the open-API service used by micro-app plugins.
 */
public interface OapiClient {

    /**
     * Asks the server for the token of a conversation within an org; the callback gets the token.
     */
    void getCidToken(String corpId, String conversationId, DataCallback<String> callback);
}
