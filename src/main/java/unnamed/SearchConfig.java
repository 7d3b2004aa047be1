package unnamed;

/**
 * Page sizes the mail SDK asks the server for when it syncs or searches mails: mails per page,
 * the largest body the server sends inline, and the length of the summary of each mail.
 */
public final class SearchConfig {

    public static final SearchConfig defaults = new SearchConfig(20, 50 * 1024, 200);

    public final int windowSize;
    public final int supportSize;
    public final int summarySize;

    public SearchConfig(int windowSize, int supportSize, int summarySize) {
        this.windowSize = windowSize;
        this.supportSize = supportSize;
        this.summarySize = summarySize;
    }
}
