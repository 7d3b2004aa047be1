package unnamed;

/**
 * Result of BalanceIService.queryBalance.
 */
public class BalanceResult extends BalanceIDL {
}
