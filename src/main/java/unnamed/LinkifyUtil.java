package unnamed;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/** Turns web addresses, mail addresses and phone numbers in a text view into links. */
public final class LinkifyUtil {
    private LinkifyUtil() {
    }

    /**
     * @param mask Linkify mask (15 = all kinds)
     * @param keepLongClick true keeps the view long-clickable after the links are set, so copy menus still work
     */
    public static boolean addLinks(TextView textView, int mask, boolean keepLongClick) {
        if (textView == null) {
            return false;
        }
        boolean added = Linkify.addLinks(textView, mask);
        if (added) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (keepLongClick) {
            textView.setLongClickable(true);
        }
        return added;
    }
}
