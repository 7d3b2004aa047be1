package unnamed;

/**
 * Told by {@link CrmCustomerAdapter} which customer row was tapped.
 */
public interface OnCustomerClickListener {

    void onCustomerClick(Object customer);
}
