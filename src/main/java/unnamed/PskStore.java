package unnamed;

/**
 * The organisations' Wi-Fi keys (PSK) the phone knows, kept in {@link SsidStorage}.
 */
public class PskStore {

    private static final PskStore INSTANCE = new PskStore();

    private PskStore() {
    }

    public static PskStore getInstance() {
        return INSTANCE;
    }

    public void savePsk(String corpId, String psk) {
        SsidStorage.getInstance().putPsk(corpId, psk);
    }

    public String getPsk(String corpId) {
        return SsidStorage.getInstance().getPsk(corpId);
    }
}
