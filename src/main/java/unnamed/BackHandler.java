package unnamed;

/**
 * A page that wants to see the back key first; true means it took the press.
 */
public interface BackHandler {
    boolean onBackPressed();
}
