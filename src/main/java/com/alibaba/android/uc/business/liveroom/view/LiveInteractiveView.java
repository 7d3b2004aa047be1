/*
 * Shows a two-row interaction prompt with a name mark and a description mark built from a
 * LiveInteractiveModel. The view is hidden until a model arrives. show accepts only models newer
 * than the last accepted queryTimestamp that have at least two content entries. If the view is
 * already visible, it hides first and then shows the new content through the close callback.
 * showContent binds both rows and slides them in only when the app is in front and this view's
 * context is the top activity. It arms an auto-hide after showDuration seconds, then posts a task
 * that limits the name row's width from measured widths.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.LiveRoomOpMarkView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveInteractiveModel;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 直播间互动引导
 *
 */
public class LiveInteractiveView extends FrameLayout {

    LinearLayout mContainer;
    LiveRoomOpMarkView mNameView;
    LiveRoomOpMarkView mDecView;

    /**
     * One instance so each new show or close can cancel the pending auto-hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    /**
     * The last accepted model, kept after close, so a later model with an equal or older timestamp
     * is still rejected.
     */
    private LiveInteractiveModel model = null;

    public LiveInteractiveView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LiveInteractiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Only non-empty strings are copied, leaving the OpMark's own values for empty ones; the
     * numeric fields are narrowed with int casts.
     */
    @NonNull
    private static OpMark toOpMark(LiveInteractiveModel.ContentStyle contentStyle) {

        OpMark opMark = new OpMark();
        opMark.setType((int)contentStyle.type);
        if (!StringUtil.isEmpty(contentStyle.content)) {
            opMark.setContent(contentStyle.content);
        }

        if (!StringUtil.isEmpty(contentStyle.contentColor)) {
            opMark.setContentColor(contentStyle.contentColor);
        }

        if (!StringUtil.isEmpty(contentStyle.iconUrl)) {
            opMark.setIconUrl(contentStyle.iconUrl);
        }

        if (!StringUtil.isEmpty(contentStyle.iconFont)) {
            opMark.setIconFont(contentStyle.iconFont);
        }

        opMark.setIconColor((int) contentStyle.iconColor);
        opMark.setBackgroundColor((int) contentStyle.backgroundColor);

        return opMark;
    }

    /**
     * Inflates into this layout and starts GONE, so nothing shows until show() accepts a model.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_interactive_view, this);
        mContainer = (LinearLayout) findViewById(R.id.ll_container);
        mNameView = (LiveRoomOpMarkView) findViewById(R.id.live_room_name);
        mDecView = (LiveRoomOpMarkView) findViewById(R.id.live_room_dec);
        setVisibility(GONE);
    }

    /**
     * Acts only when visible, so the callback runs only if a hide really happened.
     */
    private void hideWithCallback(OnCallback onCallback) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        mContainer.setVisibility(View.GONE);
        setVisibility(View.GONE);
        if (onCallback != null) {
            onCallback.onClose();
        }
    }

    /**
     * Relies on show() having checked that content holds at least two entries: index 0 is the name
     * row and index 1 is the description row.
     */
    private void showContent(LiveInteractiveModel model) {
        setVisibility(VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        OpMark nameMark = toOpMark(model.content.get(0));
        mNameView.bind(nameMark);
        OpMark decMark = toOpMark(model.content.get(1));
        mDecView.bind(decMark);
        // Compares by identity, so the slide-in plays only when this view belongs to the activity
        // on top.
        if (!AppLifeCycleMonitor.isBackground() && AppLifeCycleMonitor.getTopActivity() == getContext()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.interactive_in_bottom);
            mContainer.startAnimation(animation);
        }
        // showDuration is in seconds: 5 arms the hide at 5000 ms, while 0 or less leaves it shown
        // until close().
        removeCallbacks(hideRunnable);
        if (model.showDuration > 0) {
            postDelayed(hideRunnable, model.showDuration * 1000);
        }

        // Name width = this width − description width − two margins, minus one more margin-sized
        // icon slot for type 1. For example, 1080 − 300 − 2×48 = 684, and type 1 gives 636.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (mDecView == null || mNameView == null) {
                    return;
                }
                int decWidth = getWidth() - mDecView.getWidth();
                int leftRightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
                decWidth = decWidth - 2 * leftRightMargin;
                if (nameMark.getType() == 1) {
                    //图标宽度
                    decWidth -= ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
                }
                mNameView.setDescMaxWidth(decWidth);
            }
        });
    }

    /**
     * Cancels the timer before hiding so a stale hideRunnable cannot fire after a later show.
     */
    public void close() {
        removeCallbacks(hideRunnable);
        hideWithCallback(null);
    }

    /**
     * The timestamp check comes first, and a model rejected for short content is not stored, so it
     * does not block later ones.
     */
    public void show(final LiveInteractiveModel model) {
        if (this.model != null && this.model.queryTimestamp >= model.queryTimestamp) {
            return;
        }
        if (model.content == null || model.content.size() < 2) {
            return;
        }
        this.model = model;
        // The callback fires synchronously inside hideWithCallback, so the new content replaces
        // the old at once and the slide-in restarts.
        if (getVisibility() == View.VISIBLE) {
            hideWithCallback(new OnCallback() {
                @Override
                public void onClose() {
                    showContent(model);
                }
            });
        } else {
            showContent(model);
        }
    }

    /**
     * Invoked after a hide actually happened.
     */
    public interface OnCallback {
        void onClose();
    }
}
