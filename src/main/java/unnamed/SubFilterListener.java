package unnamed;

/**
 * Told by the ding tab's sub-filter drop-down which entry was picked, or that it was closed
 * without a choice.
 */
public interface SubFilterListener {

    void onSubFilterSelected(int selectedIndex);

    void onDismiss();
}
