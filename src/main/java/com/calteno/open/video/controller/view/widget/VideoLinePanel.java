/*
 * Builds a vertical list of video line titles for the player and reports the line the user taps to
 * the observer as an event. setVideoLines rebuilds the list, and selectedView tracks which item is
 * highlighted across rebuilds and clicks. When VideoAguaConfigHelper.useNewPlayerController() is
 * true, the container gets a view id and the class registers for display, hover, lock and extend
 * states. A condition table then maps those states to show or hide for three panel ids, and a
 * listener applies the result to views found under the container. The constructor runs initView,
 * so the container and the shared text colors exist before any items are added.
 */
package com.calteno.open.video.controller.view.widget;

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
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData.DisplayStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.ExtendStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.HoverStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.LockStatus;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoAguaConfigHelper;

import java.util.List;

public class VideoLinePanel extends AbstractViewController<AbstractViewController.ManipulatorData> implements ISlideControlPanel<VideoLine> {
    private static final String TAG = VideoLinePanel.class.getSimpleName();

    private LinearLayout container;
    /**
     * Currently highlighted item; click handlers and setVideoLines both read and replace it so
     * only one item appears selected.
     */
    private View selectedView;
    /**
     * One color list shared by every item TextView, built once in initView.
     */
    private ColorStateList textColors;

    public VideoLinePanel(Context context, IObserver observer, IVideoEnv videoEnv) {
        super(context, observer, videoEnv);
        initView();
    }

    /**
     * Spec order matters because ColorStateList uses the first spec that matches, and the empty
     * spec matches every state. Putting selected first makes selected items red and all others
     * white at alpha_50.
     */
    private ColorStateList createTextColorList() {
        ColorStateList colorStateList;

        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_selected };
        states[1] = new int[] { };

        int[] colors = new int[] {
                ResHelper.getColor(R.color.common_default_red_color),
                ResHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color)
        };

        colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    /**
     * Item appearance comes only from its selected state through textColors; the text size is
     * applied in pixels straight from the dimension resource.
     */
    private View createItemView(String title) {
        TextView tv = new TextView(mContext);
        tv.setTextColor(textColors);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_definition_panel_size));
        tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        int padding = ResHelper.dpToPxI(15.5f);

        tv.setPadding(0, padding, 0, padding);
        tv.setText(title);
        return tv;
    }

    /**
     * The container is both the panel's root view and the parent of every item view.
     */
    private void initView() {
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        container.setBackgroundColor(
                ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color));

        // The id is set only for the new controller, so that notifyStateChanged can locate the
        // container itself by PlayerViewId.VIDEO_LINE_PANEL.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            container.setId(PlayerViewId.VIDEO_LINE_PANEL);
        }

        // Must be ready before setVideoLines calls createItemView; building it in the constructor
        // ensures that.
        textColors = createTextColorList();
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStates) {
        // With the old controller no states are registered, so nothing here drives the panel's
        // visibility.
        if (!VideoAguaConfigHelper.useNewPlayerController()) return;

        concernedStates.add(PlayerExtendStateData.DisplayStatus.class);
        concernedStates.add(PlayerExtendStateData.HoverStatus.class);
        concernedStates.add(PlayerExtendStateData.LockStatus.class);
        concernedStates.add(PlayerExtendStateData.ExtendStatus.class);
    }

    // Maps display/hover/lock/extend status combinations to the visibility of each panel view
    @Override
    protected void initPlayerStateData(PlayerStateData<ManipulatorData> stateData) {
        // The old controller path skips both the condition table and the visibility listener.
        if (!VideoAguaConfigHelper.useNewPlayerController()) return;

        // Each attachView starts the condition rows for one view id, and each row gives one value
        // per dimension, with ALL matching any value. The ManipulatorData bound to a row carries
        // the visibility as its first argument. For example, full screen, hover on, unlocked with
        // extend Line shows the line panel, and extend None hides it. The last row passes the
        // bitwise complement of VideoCollection's extend value.
        stateData.attachView(PlayerViewId.VIDEO_LINE_PANEL)

                .condition(DisplayStatus.MiniScreen.value(), HoverStatus.ALL, LockStatus.ALL, ExtendStatus.ALL)
                .bindStateInfo(new ManipulatorData(false ,null))

                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.Line.value())
                .bindStateInfo(new ManipulatorData(true, null))

                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.None.value())
                .bindStateInfo(new ManipulatorData(false, null))

                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.Locked.value(), ExtendStatus.ALL)
                .bindStateInfo(new ManipulatorData(false, null))

                .attachView(PlayerViewId.VIDEO_PROPORTION_PANEL)
                .condition(DisplayStatus.MiniScreen.value(), HoverStatus.ALL, LockStatus.ALL, ExtendStatus.ALL)
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.Proportion.value())
                .bindStateInfo(new ManipulatorData(true, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.None.value())
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.Locked.value(), ExtendStatus.ALL)
                .bindStateInfo(new ManipulatorData(false, null))

                .attachView(PlayerViewId.VIDEO_VIDEO_COLLECTION_PANEL)
                .condition(DisplayStatus.MiniScreen.value(), HoverStatus.ALL, LockStatus.ALL, ExtendStatus.ALL)
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.UnLock.value(), ExtendStatus.VideoCollection.value())
                .bindStateInfo(new ManipulatorData(true, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.ALL, LockStatus.ALL, ~ExtendStatus.VideoCollection.value())
                .bindStateInfo(new ManipulatorData(false, null))

        ;

        // Receives the view id and the data bound to the matching row.
        stateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<ManipulatorData>() {
            @Override
            public void notifyStateChanged(int viewId, ManipulatorData manipulatorData) {
                // Null data leaves the current visibility unchanged.
                if (manipulatorData == null)  return;

                // findViewById searches the container and its descendants, so an id not under the
                // container is skipped here.
                View view = container.findViewById(viewId);
                if (view == null) return;

                // GONE rather than INVISIBLE, so a hidden panel takes no layout space.
                view.setVisibility(manipulatorData.mShouldShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    //<editor-fold desc="ISlideControlPanel">
    @Override
    public void setPanelData(List<VideoLine> data, int currIndex) {
        // currIndex becomes the item that starts highlighted.
        setVideoLines(data, currIndex);
    }

    public void setVideoLines(List<VideoLine> videoLines, int defaultSelectPosition) {
        // Returns before removeAllViews, so a null or empty list keeps the items already shown.
        if (videoLines == null || videoLines.isEmpty()) return;

        container.removeAllViews();
        for (int i = 0; i < videoLines.size(); i++) {
            // Declared final so each click handler captures its own VideoLine.
            final VideoLine videoLine = videoLines.get(i);

            View item = createItemView(videoLine.getTitle());

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the item that is already selected sends no event, so one choice
                    // never produces duplicate events.
                    if (v == selectedView) return;

                    if (selectedView != null) selectedView.setSelected(false);

                    v.setSelected(true);
                    selectedView = v;

                    // The pooled params are recycled as soon as handleEvent returns.
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.VIDEO_LINE, videoLine);
                    mObserver.handleEvent(10069, eventParams, null);
                    eventParams.recycle();
                }
            });

            // WRAP_CONTENT items inside the CENTER-gravity vertical container are centered
            // horizontally.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(item, lp);

            // The default selection is marked without sending an event. For example, with three
            // lines and a default of 1, the second item turns red and the observer is not called.
            if (defaultSelectPosition == i) {
                item.setSelected(true);
                selectedView = item;
            }
        }
    }

    @Override
    public boolean handleEvent(int eventCode, EventParams params, EventParams result) {
        // The panel consumes no events.
        return false;
    }

    @Override
    public boolean processCommand(int commandCode, EventParams params, EventParams result) {
        // The panel handles no commands.
        return false;
    }

    /**
     * This and the following ISlideControlPanel setters have empty bodies, so width, row count,
     * titles and the click listener have no effect; taps are reported only through mObserver.
     */
    @Override
    public void setContainerLayoutWidth(int width) {

    }

    @Override
    public void setItemClickListener(PanelClickListener listener) {

    }

    @Override
    public void setItemCountsInRow(int counts) {

    }

    @Override
    public void setLayoutWidth(int width) {

    }

    @Override
    public void setSubTitle(String subTitle) {

    }

    @Override
    public void setTitle(String title) {

    }

    //</editor-fold>
}
