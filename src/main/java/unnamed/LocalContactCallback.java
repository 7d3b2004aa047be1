package unnamed;

/**
 * What the phone-contact page shows for LocalContactPresenter: the loaded list, the empty state,
 * and the load-more state.
 */
public interface LocalContactCallback {

    void onDataLoaded(boolean hasMore, int count);

    void showEmptyState();

    void onLoadReset();

    void onCanLoadChanged(boolean canLoad);

    void onKeywordChanged(String keyword);

    void refreshAdapter();
}
