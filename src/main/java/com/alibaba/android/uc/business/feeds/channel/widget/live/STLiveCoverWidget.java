/*
 * Shows a live-room cover with a status badge and a corner tag in a header row at the top-left.
 * Touches are blocked unless the room status is 1 or 3. bind resolves the status from the
 * article's live room, and onStatusChanged updates it from pushed status beans; both pass the room
 * id and status to the badge. liveStatus is the state shared with dispatchTouchEvent.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 直播封面展示
 */
public class STLiveCoverWidget extends AbsLiveCoverWidget {

    /**
     * 直播状态View
     */
    private LiveStatusView statusView;
    private UpperLeftCornerTagViewHelper cornerTagHelper;

    /**
     * Starts at -1, so touches are dropped until a status has been resolved.
     */
    @LiveRoomStatus
    private int liveStatus = -1;
    private String roomId;

    public STLiveCoverWidget(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bind(Article article) {
        super.bind(article);
        int status = resolveLiveStatus(article);
        liveStatus = status;
        // Relies on onInflateView having already created statusView and cornerTagHelper.
        statusView.syncStatus(roomId, status);
        cornerTagHelper.bind(article);
    }

    private int resolveLiveStatus(Article article) {
        ArticleItem item = article == null ? null : article.getBean();
        // Defaults to 0 when the article, its item or its live room is missing. roomId is replaced
        // only when a live room exists; otherwise the previous id stays.
        int result = 0;
        if (item != null && item.liveRoom != null) {
            result = LiveRoomStatusAdapter.adapt(item.liveRoom.getLiveStatus(), item.liveRoom.getStartTime());
            this.roomId = item.liveRoom.getRoomId();
        }
        return result;
    }

    @Override
    protected void onInflateView() {
        int margin8 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        //-----标题标签区域
        //标题标签区域容器
        LinearLayout headerLayout = new LinearLayout(getContext());
        //直播标签区域外侧
        FrameLayout.LayoutParams tagLayoutLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.st_live_status_height));
        // Fixed to left-to-right so the margins keep the header at the top-left in right-to-left
        // layouts as well.
        tagLayoutLp.setLayoutDirection(LAYOUT_DIRECTION_LTR);//固定为LTR
        tagLayoutLp.leftMargin = margin8;
        tagLayoutLp.topMargin = margin8;
        addView(headerLayout, tagLayoutLp);
        //直播标签区域
        statusView = new LiveStatusView(getContext());
        int marginLayout = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.st_live_status_height));
        tagParams.rightMargin = marginLayout;
        headerLayout.addView(statusView, tagParams);
        //标题标签区域 and 直播标签区域区分
        FrameLayout tagFrameLayout = new FrameLayout(getContext());
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        int type = 2;
        cornerTagHelper.attach(tagFrameLayout, type);
        headerLayout.addView(tagFrameLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false reports the event as unhandled and keeps it from reaching this widget
        // and its children.
        if(this.liveStatus != 1 && this.liveStatus != 3) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean bean) {
        int newLiveStatus = LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);
        // Acting only on a changed status avoids repeated badge syncs and duplicate trace events
        // for the same status.
        if (newLiveStatus != liveStatus) {
            liveStatus = newLiveStatus;
            // The room id is taken from the bean without comparing it to the bound one.
            roomId = bean.roomId;
            statusView.syncStatus(roomId, newLiveStatus);
            LiveRoomTraceUtil.liveCardLiveStatus(bean.roomId, newLiveStatus);
        }
    }
}
