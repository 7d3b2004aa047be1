/*
 * Live cover that overlays a status badge and a VR tag on the thumbnail. It keeps liveStatus,
 * roomId and showType from the article on bind, and after that from live status callbacks. Touches
 * only reach the cover while the status is 1 or 3.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveShowType;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.vr.VRDataHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STLiveCoverWidgetV2 extends AbsLiveCoverWidgetV2 {

    private LiveStatusView statusView;
    private STVRTagView tagView;

    // liveStatus
    @LiveRoomStatus
    private int liveStatus = -1;
    @LiveShowType
    private int showType = 0;
    private String roomId;

    public STLiveCoverWidgetV2(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns 0 for a null article, bean or liveRoom. It only sets roomId and showType when
     * liveRoom exists, so otherwise they keep the values from the previous bind.
     */
    private int resolveLiveStatus(Article article) {
        ArticleItem articleItem = article == null ? null : article.getBean();
        int liveStatus = 0;
        if (articleItem != null) {
            if (articleItem.liveRoom != null) {
                liveStatus = LiveRoomStatusAdapter.adapt(articleItem.liveRoom.getLiveStatus(), articleItem.liveRoom.getStartTime());
                roomId = articleItem.liveRoom.getRoomId();
                showType = VRDataHelper.adaptShowType(articleItem.liveRoom.getShowType());
            }
        }
        return liveStatus;
    }

    @Override
    public void bind(Article article) {
        super.bind(article);
        // Runs after super.bind so the thumbnail is requested first, and must run before
        // syncStatus because it refreshes roomId.
        liveStatus = resolveLiveStatus(article);
        statusView.syncStatus(roomId, liveStatus);
        // Only showType 1 shows and refreshes the VR tag; every other value hides it, so a
        // recycled cover doesn't keep an old tag.
        if (showType == 1) {
            tagView.setVisibility(VISIBLE);
            tagView.syncTag();
        } else {// 默认不可见
            tagView.setVisibility(GONE);
        }
    }

    /**
     * 仅在状态 1 和 3 时分发触摸事件，其余状态直接返回 false
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before any bind (-1), and for articles without a live room (0), every touch is dropped.
        if (liveStatus != 1 && liveStatus != 3) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onInflateView() {
        int defPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        // 内容布局
        LinearLayout contentLayout = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_live_status_height));
        // 0 sets left-to-right, so leftMargin stays on the left in right-to-left locales.
        lp.setLayoutDirection(0);
        lp.leftMargin = defPadding;
        lp.topMargin = defPadding;
        addView(contentLayout, lp);

        statusView = new LiveStatusView(getContext());
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_live_status_height));
        contentLp.rightMargin = padding;
        contentLayout.addView(statusView, contentLp);

        tagView = new STVRTagView(getContext());
        LinearLayout.LayoutParams likeLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_live_status_height));
        padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_9);
        tagView.setTagTextPadding(padding, 0, padding, 0);
        tagView.setBgDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        contentLayout.addView(tagView, likeLp);
    }

    // active update
    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean statusBean) {
        // Adapts from the bean's own status and start time, the same way bind adapts the article's
        // room.
        int liveStatus = LiveRoomStatusAdapter.adapt(statusBean.liveStatus, statusBean.startTime);
        // A repeated status does nothing, so the badge sync and trace happen once per real change;
        // showType and the tag are never updated here.
        if (liveStatus != this.liveStatus) {
            this.liveStatus = liveStatus;
            this.roomId = statusBean.roomId;

            statusView.syncStatus(roomId, liveStatus);
            LiveRoomTraceUtil.liveCardLiveStatus(statusBean.roomId, liveStatus);
        }
    }
}
