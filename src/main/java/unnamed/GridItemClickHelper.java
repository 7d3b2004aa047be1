package unnamed;

/**
 * Click callbacks of the work tab's app grid.
 */
public final class GridItemClickHelper {

    private GridItemClickHelper() {
    }

    /** Told the adapter position and the grid item of a tapped cell. */
    public interface Listener {
        void onItemClick(int position, Object item);
    }
}
