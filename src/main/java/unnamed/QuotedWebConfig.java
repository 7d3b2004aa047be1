package unnamed;

/**
 * How a mail body page is laid out in a web view: the text size and widths (in dp) of the
 * screen, the scale, and whether the page is a long picture or pushed content.
 */
public class QuotedWebConfig {

    /** Text size of the body (px of the page). */
    public float fontSize;

    /** Width of the visible page (dp). */
    public float viewportWidth;

    /** Width the compose page shows the quoted mail in (dp). */
    public float width;

    /** Width of the screen (dp). */
    public float screenWidth;

    /** Width of the page's content for the template; 0 lets the template use the view's width. */
    public float pageWidth;

    public float scale = 1f;

    public boolean isLongPic;

    public boolean isPushContent;
}
