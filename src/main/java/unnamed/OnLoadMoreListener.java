package unnamed;

/** Asked for the next page when a list shows its last row and has more. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
