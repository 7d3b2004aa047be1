package unnamed;

import android.text.Html;
import android.text.Spanned;

/** Html to styled text and back for the plain compose editor. */
public final class HtmlConverter {

    private HtmlConverter() {
    }

    /** The styled text of the html; images come from the getter, scaled by it to maxWidth. */
    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, int maxWidth) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }

    public static String toHtml(Spanned text) {
        return text == null ? "" : Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }
}
