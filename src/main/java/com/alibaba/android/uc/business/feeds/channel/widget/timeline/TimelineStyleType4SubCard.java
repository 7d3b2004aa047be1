/*
 * Shows a timeline sub card as its title alone. bind writes the item's title and its stored read
 * flag into a TitleTextView, a click marks it read, and unbind clears both so a reused view starts
 * blank. The flag is read from user preferences under "timeline_sub_card_" plus the item id, the
 * same prefix the other timeline sub cards use.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;

@SuppressLint("ViewConstructor")
public class TimelineStyleType4SubCard extends TimelineWrappedSubCard<TitleTextView> {

    /**
     * Checked at the top of each method below; when it handles the method's id, the local body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    public TimelineStyleType4SubCard(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected void bind(int position, @NonNull Article article, @NonNull ArticleItem articleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85662")) {
            change.ipc$dispatch("85662", new Object[]{this, position, article, articleItem});
            return;
        }
        super.bind(position, article, articleItem);
        this.cardView.setText(articleItem.getTitle());
        // The read flag defaults to false when no entry exists for this id. For example, id 7
        // reads "timeline_sub_card_7".
        this.cardView.setRead(STSharedPreferences.getUserSP().getBoolean("timeline_sub_card_" + articleItem.id, false));
    }

    @Override
    protected void onClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85664")) {
            change.ipc$dispatch("85664", new Object[]{this});
            return;
        }
        super.onClick();
        // The title is shown as read after super.onClick has run.
        this.cardView.setRead(true);
    }

    @Override
    protected void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85665")) {
            change.ipc$dispatch("85665", new Object[]{this});
            return;
        }
        super.unbind();
        this.cardView.setText("");
        this.cardView.setRead(false);
    }

    @Override
    protected TitleTextView initCardView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "85663")) {
            return (TitleTextView) change.ipc$dispatch("85663", new Object[]{this});
        }
        TitleTextView titleTextView = new TitleTextView(getContext());
        // The line limit comes from style 4 in STCardStyleHelper, and longer titles are cut with
        // an ellipsis at the end.
        titleTextView.setMaxLines(STCardStyleHelper.getTitleMaxLine(4));
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        return titleTextView;
    }
}
