package com.alibaba.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The "search more" entry of the search home page: one item per kind of result that has a page of
 * its own. It holds what its pieces use (SearchMoreEntryView$Adapter$1, the click on an item).
 */
public class SearchMoreEntryView extends LinearLayout {

    public SearchMoreEntryView(Context context) {
        super(context);
    }

    public SearchMoreEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One entry; an item without a link ignores its click.
     */
    public static class SearchMoreItem {
        public String link;
    }

    /**
     * The items of one entry view.
     */
    public static class Adapter {
        final SearchMoreEntryView this$0;

        public Adapter(SearchMoreEntryView entryView) {
            this.this$0 = entryView;
        }
    }
}
