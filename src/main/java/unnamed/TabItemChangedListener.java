package unnamed;

/** Told when the user picks another tab of the new ding home bar. */
public interface TabItemChangedListener {
    void onTabItemChanged();
}
