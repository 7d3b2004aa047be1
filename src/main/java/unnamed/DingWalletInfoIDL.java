package unnamed;

/**
 * Earlier name of {@link WalletInfo}; nothing uses it now.
 */
public class DingWalletInfoIDL extends WalletInfo {
}
