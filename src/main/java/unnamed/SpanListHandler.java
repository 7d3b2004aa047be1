package unnamed;

import android.app.Activity;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

/** Rich text of an answer or a message: its web links and phone numbers become tappable spans. */
public final class SpanListHandler {

    private static final SpanListHandler INSTANCE = new SpanListHandler();

    private SpanListHandler() {
    }

    public static SpanListHandler getInstance() {
        return INSTANCE;
    }

    public void applySpans(SpannableString content, TextView textView, Activity activity) {
        if (content != null) {
            Linkify.addLinks(content, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        }
    }
}
