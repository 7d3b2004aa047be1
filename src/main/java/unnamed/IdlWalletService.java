package unnamed;

/**
 * Marker of an IDL service interface of the wallet and device modules; served like any
 * {@link IdlService}.
 */
public interface IdlWalletService extends IdlService {
}
