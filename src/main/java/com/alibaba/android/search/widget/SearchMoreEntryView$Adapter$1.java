/*
 * Handles the click on one row of the search-more adapter, keeping the adapter, the row's item and
 * its position. When the item's link is non-null, it gets the navigator artifact and opens a fixed
 * search-more page from the enclosing view's context, handing over a callback that wraps this
 * listener; rows without a link ignore the click.
 */
package com.alibaba.android.search.widget;

import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar6;

final class SearchMoreEntryView$Adapter$1 implements View.OnClickListener {
    final SearchMoreEntryView.Adapter this$1;
    final SearchMoreEntryView.SearchMoreItem val$item;
    final int val$position;

    SearchMoreEntryView$Adapter$1(SearchMoreEntryView.Adapter adapter, SearchMoreEntryView.SearchMoreItem searchMoreItem, int i) {
        this.this$1 = adapter;
        this.val$item = searchMoreItem;
        this.val$position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // A null link makes the click do nothing, even though the page opened does not use the
        // link's value.
        if (this.val$item.link != null) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this.this$1.this$0.getContext()).to("https://qr.example/search/search_more.html", new SearchMoreEntryView$Adapter$1$1(this));
        }
    }
}
