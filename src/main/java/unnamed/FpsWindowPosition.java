package unnamed;

/**
 * Where the floating FPS label sits, as offsets from the top-right corner of the screen; the label
 * starts at the default and the last place it was dragged to is kept for the next time.
 */
public class FpsWindowPosition {

    public static int defaultX = 0;
    public static int defaultY = 200;

    private FpsWindowPosition() {
    }
}
