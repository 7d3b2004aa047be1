package unnamed;

/**
 * Result of BalanceIService.showCashier.
 */
public class CashierResult extends CashierIDL {
}
