/*
 * Stacks a brief-info view above a group widget in a vertical LinearLayout and acts as the brief
 * provider for an episode audio page. Playback lifecycle calls and content-state switches go to
 * the group widget, setHeadInfo feeds one item to both children, and redirection updates go to the
 * brief info. Clicking the brief's right container sends an event to the observer given at
 * construction. Each method first asks AndroidInstantRuntime whether its id is supported and, if
 * so, hands the call and arguments to $ipChange and skips the local body.
 */
package com.alibaba.android.uc.business.bailing.anthology.audio;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.audio.adapter.STAudioContentAdapterConst;
import com.alibaba.android.uc.business.bailing.anthology.EpisodeAnthologyBriefItem;
import com.alibaba.android.uc.business.bailing.anthology.IImmersiveEpisodeBriefProvider;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.interfaces.IState;

/**
 * 沉浸态音频详情页Header，包含简介信息和分组控件
 */
public class ImmersiveEpisodeAudioBriefHeader extends LinearLayout implements IImmersiveEpisodeBriefProvider {

    /**
     * Static, so shared by all instances, and consulted through AndroidInstantRuntime.support at
     * the start of each method.
     */
    private static transient IpChange $ipChange;

    /**
     * May be null; the click handler checks before sending.
     */
    private final IObserver observer;

    private ImmersiveEpisodeAudioBriefInfo briefInfo;

    private ImmersiveEpisodeAudioGroupWidget groupWidget;

    /**
     * Children are created in initViews, and the delegating methods below rely on briefInfo and
     * groupWidget being set there.
     */
    public ImmersiveEpisodeAudioBriefHeader(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initViews();
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "59969")) {
            $ipChange.ipc$dispatch("59969", new Object[]{this});
            return;
        }
        // 当前是纵向布局
        setOrientation(LinearLayout.VERTICAL);

        // Added first, so the brief info sits above the group widget.
        briefInfo = new ImmersiveEpisodeAudioBriefInfo(getContext());
        addView(briefInfo);

        groupWidget = new ImmersiveEpisodeAudioGroupWidget(getContext());
        // The group widget spans the full width with a fixed height taken from a dimension
        // resource.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(groupWidget,params);
        // 点击简介右侧区域时通知观察者
        View rightContainer = briefInfo.findViewById(STAudioContentAdapterConst.BRIEF_RIGHT_CONTAINER);
        // If the brief info has no view with that id, no click handling is installed.
        if (null != rightContainer){
            rightContainer.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Here this is the anonymous listener, not the header.
                    if (AndroidInstantRuntime.support($ipChange, "59948")) {
                        $ipChange.ipc$dispatch("59948", new Object[]{this, v});
                        return;
                    }
                    if (null != observer) {
                        // The params come from a pool and are recycled right after handleEvent
                        // returns, so the observer should not keep them.
                        EventParams params = EventParams.obtain();
                        observer.handleEvent(30034, params, null);
                        params.recycle();
                    }
                }
            });
        }
    }

    @Override
    @NonNull
    public View getBriefView() {
        if (AndroidInstantRuntime.support($ipChange, "59965")) {
            return (View) $ipChange.ipc$dispatch("59965", new Object[]{this});
        }
        // The header itself is the view to insert.
        return this;
    }

    @Override
    public void onNewPlay(Article articleData) {
        if (AndroidInstantRuntime.support($ipChange, "59972")) {
            $ipChange.ipc$dispatch("59972", new Object[]{this, articleData});
            return;
        }
        groupWidget.onNewPlay(articleData);
    }

    @Override
    public void onPlayStateChange(IState oldState, IState newState) {
         if (AndroidInstantRuntime.support($ipChange, "59976")) {
             $ipChange.ipc$dispatch("59976", new Object[]{this, oldState, newState});
             return;
         }
         groupWidget.onPlayStateChange(oldState,newState);
    }

    @Override
    public void onRelease() {
        if (AndroidInstantRuntime.support($ipChange, "59979")) {
            $ipChange.ipc$dispatch("59979", new Object[]{this});
            return;
        }
        groupWidget.onRelease();
    }

    @Override
    public void onResume(Article articleData) {
        if (AndroidInstantRuntime.support($ipChange, "59982")) {
            $ipChange.ipc$dispatch("59982", new Object[]{this, articleData});
            return;
        }
        groupWidget.onResume(articleData);
    }

    @Override
    public void setHeadInfo(@NonNull EpisodeAnthologyBriefItem briefItem) {
        if (AndroidInstantRuntime.support($ipChange, "59988")) {
            $ipChange.ipc$dispatch("59988", new Object[]{this, briefItem});
            return;
        }
        // Both children receive the same item: the brief info shows its details and the group
        // widget binds its grouping.
        briefInfo.setHeadInfo(briefItem);
        groupWidget.bindGroupItemData(briefItem);
    }

    @Override
    public void switchContentState(int state) {
        if (AndroidInstantRuntime.support($ipChange, "59993")) {
            $ipChange.ipc$dispatch("59993", new Object[]{this, state});
            return;
        }
        groupWidget.switchContentState(state);
    }

    @Override
    public void updateRedirectionDataInfo() {
        if (AndroidInstantRuntime.support($ipChange, "59997")) {
            $ipChange.ipc$dispatch("59997", new Object[]{this});
            return;
        }
        briefInfo.updateRedirectionDataInfo();
    }
}
