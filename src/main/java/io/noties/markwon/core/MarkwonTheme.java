/*
 * Wraps a MarkdownStyles instance for Markwon's builder. Built through emptyBuilder, it falls back
 * to the default styles when none were set, so getStyles returns either the set styles or the
 * defaults.
 */
package io.noties.markwon.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallaren.afm.styles.MarkdownStyles;

/**
 * 渲染主题：持有 AFM 的 {@link MarkdownStyles}
 */
public class MarkwonTheme {

    private final MarkdownStyles styles;

    private MarkwonTheme(MarkdownStyles styles) {
        this.styles = styles;
    }

    public static Builder emptyBuilder() {
        return new Builder();
    }

    @NonNull
    public MarkdownStyles getStyles() {
        return styles;
    }

    public static class Builder {
        private MarkdownStyles styles;

        public Builder setStyles(MarkdownStyles styles) {
            this.styles = styles;
            return this;
        }

        /**
         * 未设置样式时使用默认样式
         */
        public MarkwonTheme build(@Nullable Context context) {
            // The context argument is not used.
            return new MarkwonTheme(styles != null ? styles : MarkdownStyles.getDefaultStyles());
        }
    }
}
