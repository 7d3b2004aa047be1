package unnamed;

/**
 * Hears which entry of a filter or choice menu was picked, with the menu's result for it.
 */
public interface ChoiceListener {

    void onFilterSelected(ChoiceItem item, Object result);
}
