package unnamed;

/**
 * Earlier name of {@link CashierResult}; nothing uses it now.
 */
public class CashierIDL extends CashierResult {
}
