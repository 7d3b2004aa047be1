package unnamed;

import android.app.Activity;

/**
 * One banner of the mail list header: its icon glyph and text, the page it opens, whether it can
 * be closed and stays across launches, and what a tap on it or its showing does. type 1 is the
 * add-account banner.
 */
public class BannerModel {

    /** What the banner does when tapped, and when it is shown. */
    public interface ActionListener {
        void onAction(Activity activity);

        void onShow(Activity activity);
    }

    public int type;
    public String iconText;
    public String text;
    public String url;
    public String manageUrl;
    public boolean closable;
    public boolean persistent;
    public ActionListener actionListener;
}
