package unnamed;

/**
 * The HttpRequest the mini app plugins use: a plain HttpURLConnection exchange.
 */
public class HttpRequestImpl extends HttpRequest {
}
