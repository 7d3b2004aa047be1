/*
 * Builds the playback-speed panel in code: a dimmed vertical layout with a title, a thin divider
 * and a scrollable, centered column of one text item per rate. setPanelData turns VideoRate
 * objects and a selected index into a list of floats and a selected value, and setVideoPlayRates
 * rebuilds the items from them. Tapping an item moves the single selected state to it, which the
 * selector colors show as red, and reports the tapped rate to the observer as event 10088. The
 * player-state, command and event hooks, and most panel setters, are left empty, so only data and
 * clicks drive this view.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoRate;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放倍速Panel
 */
public class VideoPlayRatePanel extends AbstractViewController<String> implements ISlideControlPanel<VideoRate> {

    /**
     * initView runs right after super, so the layout and textColors exist before any caller can
     * set data or fetch the view.
     */
    public VideoPlayRatePanel(Context context, IObserver observer, IVideoEnv env) {
        super(context, observer, env);
        initView();
    }

    private LinearLayout rootLayout;

    private LinearLayout rateContainer;

    private NestedScrollView scrollView;

    /**
     * Item currently shown as selected; the click handler clears it before selecting another, so
     * clicks keep one item selected.
     */
    private View selectedView;

    /**
     * Built once in initView and shared by every rate item.
     */
    private ColorStateList textColors;

    private ColorStateList createTextColors() {

        // ColorStateList uses the first spec that matches, so the selected set must come before
        // the empty set, which matches every state; swapped, items would never turn red.
        final int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};

        final int[] colors = new int[]{
                ResHelper.getColor(R.color.common_default_red_color),
                ResHelper.getColor(R.color.common_default_white_color)
        };

        return new ColorStateList(states, colors);
    }

    private View createRateItemView(float playRate) {

        TextView textView = new TextView(mContext);
        textView.setTextColor(textColors);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_play_rate_panel_size));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        // Float concatenation gives labels such as 1.0f → "1.0X" and 0.75f → "0.75X"; whole rates
        // keep their ".0".
        textView.setText(playRate + "X");
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    private void initView() {

        rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color));

        // 添加头部标题
        TextView titleView = new TextView(mContext);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50)));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.text_size_16));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        titleView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0, 0, 0);
        titleView.setText(ResHelper.getString(R.string.st_player_play_rate_title));
        rootLayout.addView(titleView);

        View breakView = new View(mContext);
        breakView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1)));
        breakView.setBackgroundColor(ResHelper.getColor(R.integer.alpha_20, R.color.common_default_gray50_color));
        rootLayout.addView(breakView);

        scrollView = new NestedScrollView(mContext);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Stretches rateContainer to the viewport height so its CENTER gravity centers a short
        // list vertically, while a longer list scrolls.
        scrollView.setFillViewport(true);

        rateContainer = new LinearLayout(mContext);
        rateContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rateContainer.setOrientation(LinearLayout.VERTICAL);
        rateContainer.setGravity(Gravity.CENTER);

        scrollView.addView(rateContainer);
        rootLayout.addView(scrollView);

        // Must be set before any item is created, since createRateItemView reads it.
        textColors = createTextColors();
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void setContainerLayoutWidth(int width) {
        // do nothing
    }

    @Override
    public void setPanelData(List<VideoRate> videoRates, int currentVideoRate) {

        // An empty list or an index past the end leaves the current items as they are: with three
        // rates, index 3 returns here while index 2 selects the third.
        if (CollectionUtil.isEmpty(videoRates) || currentVideoRate >= videoRates.size()) {
            return;
        }

        List<Float> playRates = new ArrayList<>();
        for (VideoRate videoRate : videoRates) {
            playRates.add(videoRate.getPlayRate());
        }

        // Selection is passed on by value: rates 0.5, 1.0, 1.5 with index 1 give selectedRate
        // 1.0f, and setVideoPlayRates marks whichever item equals it.
        setVideoPlayRates(playRates, playRates.get(currentVideoRate));
    }

    /**
     * Clicks are reported through mObserver in setVideoPlayRates, so the listener passed here is
     * ignored.
     */
    @Override
    public void setItemClickListener(PanelClickListener clickListener) {
        // do nothing
    }

    @Override
    public void setItemCountsInRow(int count) {
        // do nothing
    }

    @Override
    public void setLayoutWidth(int widthPx) {
        // do nothing
    }

    @Override
    public void setSubTitle(String subTitle) {
        // do nothing
    }

    /**
     * The title text comes from a string resource in initView, so this setter and setSubTitle
     * change nothing.
     */
    @Override
    public void setTitle(String title) {
        // do nothing
    }

    /**
     * Rebuilds all items from rates and selects those equal to selectedRate; null or empty input
     * returns early and keeps the old items.
     */
    public void setVideoPlayRates(List<Float> rates, float selectedRate) {
        if (rates == null || rates.isEmpty()) {
            return;
        }
        // Clearing first keeps repeated calls from stacking items. selectedView is not reset here,
        // so if no rate matches it still points at a removed item until the next click replaces
        // it.
        rateContainer.removeAllViews();
        // build one item per rate and select the current one
        for (int i = 0; i < rates.size(); i++) {
            Float rate = rates.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            final View view = createRateItemView(rate);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected item again leaves the selection as it is but still
                    // sends the event below.
                    if (v != selectedView) {
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        v.setSelected(true);
                        selectedView = v;
                    }

                    if (mObserver != null) {
                        //noinspection unchecked
                        EventParams eventParams = EventParams.obtain();
                        // rate is the boxed Float from this loop pass, so each item reports its
                        // own value.
                        eventParams.put(EventParamsKey.VIDEO_PLAY_RATE, rate);
                        mObserver.handleEvent(10088, eventParams, null);
                        // The params are recycled right after handleEvent returns, so the observer
                        // should read the rate during the call and not keep the object.
                        eventParams.recycle();
                    }
                }
            });
            rateContainer.addView(view, layoutParams);
            // Unboxes and compares floats exactly, so 1.5f matches 1.5f but a value computed
            // another way may match nothing. With duplicate rates each match is selected and
            // selectedView ends on the last one.
            if (selectedRate == rates.get(i)) {
                view.setSelected(true);
                selectedView = view;
            }
        }
    }

    @Override
    public boolean handleEvent(int eventCode, EventParams eventParams, EventParams result) {
        return false;
    }

    /**
     * Adds no state classes, and initPlayerStateData below ignores its data too.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStateList) {

    }

    @Override
    protected void initPlayerStateData(PlayerStateData<String> playerStateData) {

    }

    /**
     * Returns false for every command, as handleEvent does for every event; the panel acts only on
     * its own clicks.
     */
    @Override
    public boolean processCommand(int command, EventParams parameter, EventParams result) {
        return false;
    }
}
