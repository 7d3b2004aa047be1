package unnamed;

/**
 * Result of DingWalletIService.queryWalletInfo.
 */
public class WalletInfo extends DingWalletInfoIDL {
}
