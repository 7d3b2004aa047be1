/*
 * Builds a fullscreen panel for choosing video definition: a title, a divider and a vertical list
 * of selectable entries. Visibility comes from a multi-dimension state table set up in
 * initPlayerStateData. That table lists six dimensions and binds a StateInfo to each listed
 * combination; its change listener shows or hides the view with the panel's id. setPanelData
 * rebuilds the entries and marks the selected one. A click moves the selection and sends event
 * 10066 with the chosen VideoDefinition to the observer. The other panel setters do nothing.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

/**
 * 清晰度面板view
 */
public class VideoDefinitionPanel extends AbstractViewController<VideoDefinitionPanel.StateInfo> implements ISlideControlPanel<VideoDefinition> {

    /**
     * Root view returned by getView; it carries the VIDEO_DEFINITION_PANEL id that the state
     * listener looks up.
     */
    private LinearLayout contentLayout;
    private LinearLayout definitionList;
    /**
     * The currently selected entry; clicks keep at most one entry selected by clearing this one
     * before selecting another.
     */
    private View selectedView;
    /**
     * One color list shared by all entries, built once in initView.
     */
    private ColorStateList textColors;

    public VideoDefinitionPanel(Context context, IObserver observer, IVideoEnv dependencyContext) {
        super(context, observer, dependencyContext);
        initView();
    }

    private ColorStateList buildTextColors() {

        // ColorStateList uses the first state set that matches, so the empty set, which matches
        // anything, must come last: a selected entry is red, all others white.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{},
        };

        int[] colors = new int[]{
                ResHelper.getColor(R.color.common_default_red_color),
                ResHelper.getColor(R.color.common_default_white_color),
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }


    private View createDefinitionView(String title) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(textColors);
        // The dimen is applied as raw pixels, so it is not scaled again as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_definition_panel_size));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Vertical padding of 15.5dp above and below sets each entry's touch height.
        textView.setPadding(0, ResHelper.dpToPxI(15.5f), 0, ResHelper.dpToPxI(15.5f));
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private void initView() {
        contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Background is black at the alpha_75 level, so the video shows through.
        contentLayout.setBackgroundColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color));

        TextView titlError = new TextView(mContext);
        titlError.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50)));
        titlError.setGravity(Gravity.CENTER_VERTICAL);
        titlError.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.text_size_16));
        titlError.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        titlError.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0, 0, 0);
        titlError.setText(ResHelper.getString(R.string.st_player_quality));
        contentLayout.addView(titlError);

        // The id lets notifyStateChanged find this layout, because findViewById also matches the
        // view it is called on.
        contentLayout.setId(PlayerViewId.VIDEO_DEFINITION_PANEL);
        View line = new View(mContext);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1)));
        line.setBackgroundColor(ResHelper.getColor(R.integer.alpha_20, R.color.common_default_gray50_color));
        contentLayout.addView(line);

        definitionList = new LinearLayout(mContext);
        definitionList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        definitionList.setOrientation(LinearLayout.VERTICAL);
        definitionList.setGravity(Gravity.CENTER);
        contentLayout.addView(definitionList);

        // Colors must exist before setVideoDefinitions builds entries; the constructor calls
        // initView first, so they do.
        textColors = buildTextColors();
    }

    @Override
    public View getView() {
        return contentLayout;
    }

    @Override
    public boolean processCommand(int command, EventParams request, EventParams response) {
        return false;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> list) {
        // These six dimensions, in this order, match the six arguments of each condition in
        // initPlayerStateData.
        list.add(PlayerExtendStateData.DisplayStatus.class);
        list.add(PlayerExtendStateData.HoverStatus.class);
        list.add(PlayerExtendStateData.LockStatus.class);
        list.add(PlayerExtendStateData.ExtendStatus.class);
        list.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        list.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
    }

    /**
     * Every row in the table binds a null tag; the listener reads only visible.
     */
    static class StateInfo {
        Integer tag;
        boolean visible;

        StateInfo(boolean visible, Integer tag) {
            this.tag = tag;
            this.visible = visible;
        }
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<StateInfo> playerStateData) {

        // The panel is visible for one listed combination only: FullScreen, HoverOn, UnLock,
        // ExtendStatus Definition, MultiScreenDisConnected and MultiScreenDestroy. For example,
        // that state shows it, and changing ExtendStatus to None or LockStatus to Locked matches a
        // row bound to false, which hides it. MiniScreen hides it whatever the other dimensions
        // are.
        playerStateData.attachView(PlayerViewId.VIDEO_DEFINITION_PANEL)
                .condition(
                        PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL
                ).bindStateInfo(
                new StateInfo(false, null))
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.Definition.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value()
                ).bindStateInfo(
                new StateInfo(true, null))
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL
                ).bindStateInfo(
                new StateInfo(false, null))
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.Locked.value(),
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL
                ).bindStateInfo(
                new StateInfo(false, null))
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOff.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL
                ).bindStateInfo(
                new StateInfo(false, null));

        playerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<StateInfo>() {
            @Override
            public void notifyStateChanged(int viewId, StateInfo param) {
                // A null StateInfo leaves visibility as it is.
                if (param == null) {
                    return;
                }
                // The viewId is that of the attached view, which resolves to contentLayout itself.
                View findViewById = contentLayout.findViewById(viewId);
                if (findViewById == null) {
                    return;
                }
                // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
                findViewById.setVisibility(param.visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setSubTitle(String subTitle) {
        // nothing to do
    }

    @Override
    public void setTitle(String title) {
        // nothing to do
    }

    @Override
    public boolean handleEvent(int eventCode, EventParams request, EventParams response) {
        return false;
    }

    @Override
    public void setPanelData(List<VideoDefinition> dataList, int selectIndex) {
        setVideoDefinitions(dataList, selectIndex);
    }

    public void setVideoDefinitions(List<VideoDefinition> dataList, int selectIndex) {
        // A null or empty list keeps the existing entries and selection unchanged.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        // selectedView is not cleared here; it changes only if selectIndex is within 0..size-1.
        definitionList.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            VideoDefinition definition = dataList.get(i);
            View view = createDefinitionView(definition.getTitle());
            // The handler captures this entry's definition. For example, with three entries and
            // selectIndex 1, clicking entry 2 deselects entry 1, selects entry 2 and sends 10066;
            // clicking entry 2 again does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == selectedView) {
                        return;
                    }
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    v.setSelected(true);
                    selectedView = v;
                    EventParams request = EventParams.obtain();
                    request.put(EventParamsKey.VIDEO_DEFINITION, definition);
                    mObserver.handleEvent(10066, request, null);
                    // The pooled request is recycled as soon as handleEvent returns.
                    request.recycle();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            definitionList.addView(view, layoutParams);
            // The initial selection is applied without sending 10066; only clicks notify the
            // observer.
            if (selectIndex == i) {
                view.setSelected(true);
                selectedView = view;
            }
        }
    }

    /**
     * This setter and the three below are empty, so width, column count and an external click
     * listener have no effect; selections reach mObserver instead.
     */
    @Override
    public void setContainerLayoutWidth(int width) {
    }

    @Override
    public void setItemClickListener(PanelClickListener listener) {

    }

    @Override
    public void setItemCountsInRow(int columns) {
    }

    @Override
    public void setLayoutWidth(int width) {
    }
}
