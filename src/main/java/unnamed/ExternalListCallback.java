package unnamed;

/**
 * What the host of an org's external-contact list tells the list: a new keyword, a redraw after the
 * selection changed elsewhere, and the search mode turned on or off.
 */
public interface ExternalListCallback {
    void onKeyWordChanged(String keyWord);

    void refreshList();

    void onSelectionChanged();

    void setSearchMode(boolean isSearchMode);
}
