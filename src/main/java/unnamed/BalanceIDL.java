package unnamed;

/**
 * Earlier name of {@link BalanceResult}; nothing uses it now.
 */
public class BalanceIDL extends BalanceResult {
}
