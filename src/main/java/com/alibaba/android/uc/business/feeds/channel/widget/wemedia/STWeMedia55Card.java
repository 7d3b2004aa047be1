/*
 * Variant of the 101 wemedia card for the school sub tab. It reuses the parent's binding, then
 * hides the title bar when the data has no title and shows the more control only when the data has
 * a URL. Its list view comes from the view factory as a WeMediaSchoolRecyclerView, and it adds no
 * title hyperlink view. It syncs authors to the service only when new data replaces different data
 * already held.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.bizwidget.wemedia.WeMediaHorizonRecyclerViewContract;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.webmedia.viewfactory.STWeMediaViewFactory;
import com.alibaba.android.uc.business.webmedia.widget.horizonlist.WeMediaSchoolRecyclerView;
import com.alibaba.android.uc.framework.core.mvp.STViewFactoryManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;

public class STWeMedia55Card extends STWemedia101Card {
    public STWeMedia55Card(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        super.bind(position, data);
        // Example: a title with an empty URL shows the bar but hides more, while an empty title
        // hides the whole bar whatever the URL.
        if (StringUtil.isEmpty(data.getTitle())) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setVisibilityOfMore(StringUtil.isEmpty(data.getUrl()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.SCHOOL_SUB_TAB_105;
    }

    @Override
    protected WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView onCreateWeMediaListView() {
        return STViewFactoryManager.getInstance().get(STWeMediaViewFactory.class).create(getContext(), WeMediaSchoolRecyclerView.class);
    }

    @Override
    protected void onSaveNewData(AbstractCardData data) {
        // Skips the sync when no data is held yet or the same object is saved again.
        if (getData() != null && getData() != data) {
            WeMediaCardDataHelper.syncWeMediasToServiceFrom55((Article) data);
        }
    }

    @Override
    protected void addTitleHyperlinkExtView() {
        // No hyperlink extension view for this card.
    }
}
