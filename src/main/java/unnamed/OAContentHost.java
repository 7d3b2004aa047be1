package unnamed;

/**
 * A work tab page that hosts scrolling content.
 */
public final class OAContentHost {

    private OAContentHost() {
    }

    /** Lets the page's banners keep a horizontal swipe from the grid that holds them. */
    public interface Listener {
        void setDisallowIntercept(boolean disallowIntercept);
    }
}
