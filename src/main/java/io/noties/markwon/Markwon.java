/*
 * Renders markdown into a styled Spanned through the AFM MarkdownRenderer and puts the result into
 * a TextView. A Builder collects an optional theme and creates the renderer once, and the built
 * instance reuses that renderer for every call. setMarkdown renders the text, then delegates to
 * setParsedMarkdown, which wires up image spans and link clicks before setting the text.
 */
package io.noties.markwon;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallaren.afm.ContextHolder;
import com.gallaren.afm.markdown.MarkdownRenderer;
import com.gallaren.afm.styles.MarkdownStyles;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.image.AsyncDrawableSpan;

/**
 * Markdown 转带样式文本并设置到 TextView
 */
public class Markwon {

    private final MarkdownRenderer renderer;

    private Markwon(MarkdownRenderer renderer) {
        this.renderer = renderer;
    }

    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    @NonNull
    public Spanned toMarkdown(@Nullable String markdown) {
        return renderer.render(markdown);
    }

    public void setMarkdown(@NonNull TextView textView, @Nullable String markdown) {
        setParsedMarkdown(textView, toMarkdown(markdown));
    }

    /**
     * 设置文本并让其中的图片加载完成后刷新该控件
     */
    public void setParsedMarkdown(@NonNull TextView textView, @NonNull Spanned markdown) {
        for (AsyncDrawableSpan span : markdown.getSpans(0, markdown.length(), AsyncDrawableSpan.class)) {
            // Each image span redraws this view once its drawable loads; without this the view
            // would not refresh when images arrive.
            span.getDrawable().setInvalidateTarget(textView);
        }
        // An existing movement method is kept; only a view without one gets link clicking.
        if (textView.getMovementMethod() == null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(markdown);
    }

    public static class Builder {
        private final Context context;
        private MarkwonTheme theme;

        Builder(Context context) {
            this.context = context;
            // Only the first context seen is stored in the shared holder; later builders do not
            // replace it.
            if (ContextHolder.getContext() == null) {
                ContextHolder.setContext(context);
            }
        }

        public Builder setMarkdownTheme(MarkwonTheme theme) {
            this.theme = theme;
            return this;
        }

        public Markwon build() {
            // Without a theme, the AFM default styles are used.
            MarkdownStyles styles = theme != null ? theme.getStyles() : MarkdownStyles.getDefaultStyles();
            return new Markwon(new MarkdownRenderer(styles, null));
        }
    }
}
