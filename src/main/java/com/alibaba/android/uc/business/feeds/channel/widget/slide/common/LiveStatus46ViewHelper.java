/*
 * Adds a top-left row to a FrameLayout: a live status view, hidden at first, followed by a corner
 * tag container managed by UpperLeftCornerTagViewHelper. attach() builds the row and returns the
 * helper. bind() shows the status view only for item type 110 articles whose live room has a room
 * id, and converts the room's status and start time through LiveRoomStatusAdapter.
 * onStatusChanged() pushes later status values to the view and to LiveRoomTraceUtil. When the
 * parent detaches from the window, unbind() runs once and the listener removes itself.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.live.LiveStatusView;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveStatus46ViewHelper {
    private UpperLeftCornerTagViewHelper tagViewHelper;
    private LiveStatusView statusView;
    @LiveRoomStatus
    private int status = -1;
    private Article article;

    private void setupViews(@NonNull Context context, @Nullable FrameLayout parent, @UpperLeftCornerTagViewHelper.TagViewStyleType int style) {
        LinearLayout container = new LinearLayout(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One dimension gives both the left and top margin, placing the row in the parent's
        // top-left corner.
        flp.leftMargin = flp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        parent.addView(container, flp);

        statusView = new LiveStatusView(context);
        statusView.setVisibility(View.GONE);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                UpperLeftCornerTagViewHelper.getOpMakHeight(style));
        llp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        container.addView(statusView, llp);

        tagViewHelper = new UpperLeftCornerTagViewHelper();
        FrameLayout tagContainer = new FrameLayout(context);
        tagViewHelper.attach(tagContainer, style);
        container.addView(tagContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself before unbind(), so it fires only on the first
                // detach after attach().
                parent.removeOnAttachStateChangeListener(this);
                unbind();
            }
        });
    }

    public static LiveStatus46ViewHelper attach(@NonNull Context context, @Nullable FrameLayout parent, @UpperLeftCornerTagViewHelper.TagViewStyleType int style) {
        LiveStatus46ViewHelper helper = new LiveStatus46ViewHelper();
        helper.setupViews(context, parent, style);
        return helper;
    }

    /**
     * Always rebinds the tag helper; the status view is shown only when the bean exists, the item
     * type is 110 and the live room has a non-empty room id, and is hidden otherwise.
     */
    public void bind(@NonNull Article data) {
        this.article = data;
        ArticleItem item = data.getBean();
        if (item != null) {
            LiveRoom liveRoom = item.liveRoom;
            if (article.getItem_type() == 110 && liveRoom != null && !StringUtil.isEmpty(liveRoom.getRoomId())) {
                statusView.setVisibility(View.VISIBLE);
                // The status stored here is the baseline that later onStatusChanged calls compare
                // against.
                status = LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
                statusView.syncStatus(liveRoom.getRoomId(), status);
            } else {
                statusView.setVisibility(View.GONE);
            }
        } else {
            statusView.setVisibility(View.GONE);
        }
        tagViewHelper.bind(article);
    }

    public void onStatusChanged(int status) {
        // Repeated values are ignored. A new value is stored even when no article or room id is
        // bound, but then nothing is synced or traced.
        if (status != this.status) {
            this.status = status;
            if (article != null && article.getBean() != null) {
                LiveRoom liveRoom = article.getBean().liveRoom;
                if (liveRoom != null && !TextUtils.isEmpty(liveRoom.getRoomId())) {
                    statusView.syncStatus(liveRoom.getRoomId(), status);
                    LiveRoomTraceUtil.liveCardLiveStatus(liveRoom.getRoomId(), status);
                }
            }
        }
    }

    /**
     * Resets the status baseline and unbinds the tag helper; the status view keeps its current
     * visibility.
     */
    public void unbind() {
        tagViewHelper.unbind();
        status = -1;
    }

}
