package unnamed;

/** The remote mail reader page used for debugging the mail body view. */
public final class ReaderConfig {

    private static final ReaderConfig INSTANCE = new ReaderConfig();

    public boolean enabled;

    public String readerUrl;

    private ReaderConfig() {
    }

    public static ReaderConfig getInstance() {
        return INSTANCE;
    }
}
