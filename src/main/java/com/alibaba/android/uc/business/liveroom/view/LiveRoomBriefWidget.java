/*
 * Shows a live room brief, a title line and a source line, inflated from the live_room_brief
 * layout into this ConstraintLayout. setThemeConfig colors both texts. updateRoomInfo fills them
 * from an Article and keeps the article and room tag in fields.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.uc.business.liveroom.theme.LiveRoomPreBriefThemeConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeUtil;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveRoomBriefWidget extends ConstraintLayout {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id string, that method
     * passes its arguments to $ipChange.ipc$dispatch and skips its own body; otherwise the body
     * below runs.
     */
    private static transient IpChange $ipChange;

    private TextView titleView;
    private TextView sourceView;

    private Article article;

    private String roomTag;

    public LiveRoomBriefWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.live_room_brief, this);

        // Left, top and right padding are set to 0, and the bottom padding to the
        // infoflow_common_dimen_14 dimension in pixels.
        setPadding(0, 0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));

        // updateRoomInfo calls both views without null checks, so the inflated layout must contain
        // both ids.
        titleView = (TextView) findViewById(R.id.tv_name);
        sourceView = (TextView) findViewById(R.id.tv_sub_name);
    }

    public void setThemeConfig(LiveRoomPreBriefThemeConfig config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89231")) {
            change.ipc$dispatch("89231", new Object[]{this, config});
            return;
        }
        // A null config returns early, so both texts keep their current colors.
        if (config == null) {
            return;
        }

        LiveRoomThemeUtil.setTextViewTextColor(titleView, config.titleFontColor);
        LiveRoomThemeUtil.setTextViewTextColor(sourceView, config.sourceFontColor);
    }

    /**
     * The article must not be null, because its title is read without a check. The source text is
     * taken from the site logo, and is cleared for an article without one.
     */
    public void updateRoomInfo(Article article, String roomTag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89232")) {
            change.ipc$dispatch("89232", new Object[]{this, article, roomTag});
            return;
        }
        this.article = article;
        this.roomTag = roomTag;

        Context context = getContext();
        titleView.setText(article.getTitle());
        // The typeface comes from TypeFaceUtil.createFZTEYS with this view's context on every
        // update.
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(context));

        if (null != article.getSiteLogo()) {
            sourceView.setText(article.getSiteLogo().mSiteTitle);
        } else {
            sourceView.setText("");
        }
    }
}
