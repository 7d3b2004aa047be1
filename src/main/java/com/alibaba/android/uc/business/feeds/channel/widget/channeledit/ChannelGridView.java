/*
 * Builds the channel-editing grid: a SelectionsManageView headed by two title rows, a "my channel"
 * row with a description and an edit/done button, and a "more channel" row. The constructor runs
 * initGridLayout, which builds both title rows and then calls setEditable(false). That override
 * calls changeEditState, which styles the button and description for the current isEditable value,
 * so both views must exist before that call. dispatchTouchEvent watches for a press near the
 * button and then calls switchEditState, which passes the adapter the opposite edit state.
 * onScroll keeps the latest scroll offset so that press test can allow for scrolling.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelStatistics;
import com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview.SelectionsManageView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * The grid registers itself as its own scroll listener, so the latest offset is in a field when a
 * touch arrives.
 */
@SuppressLint("RtlHardcoded")
public class ChannelGridView extends SelectionsManageView implements SelectionsManageView.OnScrollListener {
    /**
     * When AndroidInstantRuntime.support reports a method's key for this handle, that method hands
     * its arguments to it and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Sits beside the "my channel" title; changeEditState swaps its text between the normal and
     * the editing description.
     */
    private TextView channelDescView;
    /**
     * “编辑”按钮
     */
    private TextView editButton;
    /**
     * 频道间的垂直间距
     */
    private int halfGap;
    /**
     * 是否已经进入过编辑状态
     */
    private boolean enterEditState;
    /**
     * 频道文字的内边距
     */
    private int textPadding;

    /**
     * Last value passed to onScroll; dispatchTouchEvent subtracts it from the touch y before
     * testing the button's hit rect.
     */
    private int scrollOffset;

    public ChannelGridView(Context context) {
        super(context);
        initGridLayout();
    }

    /**
     * Returns a new object on each call, so the caller can give the description a left margin
     * without changing the title's params.
     */
    private LinearLayout.LayoutParams getSecondaryTitleLayoutParams() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84238")) {
            return (LinearLayout.LayoutParams) ipChange.ipc$dispatch("84238", new Object[]{this});
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    private void initGridLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84240")) {
            ipChange.ipc$dispatch("84240", new Object[]{this});
            return;
        }
        textPadding = ResHelper.getDimenInt(R.dimen.iflow_channeledit_hot_text_padding);
        // The int cast drops any half pixel: 10 dp at 30 px gives 15, at 25 px gives 12.
        halfGap = (int) (ResHelper.dpToPxI(10) / 2f);

        // 创建第一标题区域
        createFirstlyTitleView();
        // 创建第2标题区域
        createSecondaryTitleView();

        setVerticalSpacing(halfGap);
        // Horizontal spacing is half of 10 dp minus the text padding, e.g. 15 - 6 = 9 px; a
        // padding larger than that half makes it negative.
        setHorizontalSpacing((int) (ResHelper.dpToPxI(10) / 2f - textPadding));
        // Must come after both title views are built, because the override writes to editButton
        // and channelDescView; passing false leaves enterEditState untouched.
        setEditable(false);
        setOnScrollListener(this);

        // 不需要边缘模糊
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 创建第一个标题区域
     */
    private void createFirstlyTitleView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84241")) {
            ipChange.ipc$dispatch("84241", new Object[]{this});
            return;
        }
        LinearLayout.LayoutParams textParam;
        // 文字布局容器
        FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;
        frameLayoutParam.topMargin = ResHelper.getDimenInt(R.dimen.iflow_channeledit_margin_top);
        // Two half gaps are taken off the 20 dp margin, e.g. 60 - 2 * 15 = 30 px at 3 px per dp.
        frameLayoutParam.bottomMargin = ResHelper.dpToPxI(20) - halfGap * 2;
        frameLayoutParam.leftMargin = textPadding;

        // 标题的内部容器
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setLayoutParams(frameLayoutParam);

        // 我的频道
        TextView channelTitle = new TextView(getContext());
        channelTitle.setText(ResHelper.getString(R.string.st_feeds_edit_channel_my_channel));
        channelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        channelTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        channelTitle.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleLayout.addView(channelTitle, textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The params object was assigned inline in the addView call, so setting its margin
        // afterwards still reaches the attached view at the next layout.
        textParam.rightMargin = ResHelper.dpToPxI(6);

        channelDescView = new TextView(getContext());
        channelDescView.setText(ResHelper.getString(R.string.st_feeds_edit_channel_my_channel_desc));
        channelDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        channelDescView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        channelDescView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        channelDescView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        titleLayout.addView(channelDescView, textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Weight 1 lets the description take all width left over in the row, which pushes the edit
        // button to the row's right end.
        textParam.weight = 1;

        // 编辑按钮
        FrameLayout.LayoutParams editParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editParam.gravity = Gravity.TOP | Gravity.RIGHT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            editParam.topMargin = ResHelper.getDimenInt(R.dimen.iflow_channeledit_margin_top);
            editParam.bottomMargin = ResHelper.getDimenInt(R.dimen.iflow_channeledit_title_margin_bottom) - halfGap * 2;
        }
        editParam.rightMargin = textPadding;
        editButton = new TextView(getContext());
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editButton.setPadding(ResHelper.dpToPxI(15), 0, ResHelper.dpToPxI(15), 0);
        editButton.setGravity(Gravity.CENTER);
        editButton.setLayoutParams(editParam);
        editButton.setClickable(true);
        editButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ResHelper.dpToPxI(28));
        layoutParams.rightMargin = textPadding;
        titleLayout.addView(editButton, layoutParams);

        //FrameLayout 填充 GridView第一行
        FrameLayout frameLayoutContainer = new FrameLayout(getContext());
        frameLayoutContainer.addView(titleLayout);
        frameLayoutContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFirstlyTitleView(frameLayoutContainer);
    }

    /**
     * 创建第二个标题区域
     */
    private void createSecondaryTitleView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84242")) {
            ipChange.ipc$dispatch("84242", new Object[]{this});
            return;
        }
        // 更多频道
        TextView moreChannelTitle = new TextView(getContext());
        moreChannelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        moreChannelTitle.setText(ResHelper.getString(R.string.st_feeds_edit_channel_more_channel));
        moreChannelTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        moreChannelTitle.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));

        TextView moreChannelDesc = new TextView(getContext());
        moreChannelDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        moreChannelDesc.setText(ResHelper.getString(R.string.st_feeds_edit_channel_more_channel_desc));
        moreChannelDesc.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        moreChannelDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        moreChannelDesc.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // 使用线性布局容纳两个TextView
        LinearLayout titleLinerLayout = new LinearLayout(getContext());
        titleLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Both vertical paddings have two half gaps taken off, e.g. a 16 dp bottom at 3 px per dp
        // gives 48 - 30 = 18 px; the right padding is zero.
        titleLinerLayout.setPadding(textPadding, ResHelper.getDimenInt(R.dimen.iflow_channeledit_area_margin) - halfGap * 2,
                0, ResHelper.dpToPxI(16) - halfGap * 2);
        titleLinerLayout.addView(moreChannelTitle, getSecondaryTitleLayoutParams());
        LinearLayout.LayoutParams secondaryTitleLayoutParams = getSecondaryTitleLayoutParams();
        secondaryTitleLayoutParams.leftMargin = ResHelper.dpToPxI(6);
        titleLinerLayout.addView(moreChannelDesc, secondaryTitleLayoutParams);
        setSecondaryTitleView(titleLinerLayout);
    }

    /**
     * 切换编辑状态
     */
    private void switchEditState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84243")) {
            ipChange.ipc$dispatch("84243", new Object[]{this});
            return;
        }
        // Does nothing unless the adapter is a ChannelGridAdapter. changeEditState first styles
        // the header for the current isEditable value, then the adapter gets the opposite value,
        // so a grid that is not editable asks the adapter for true.
        if (getAdapter() instanceof ChannelGridAdapter) {
            ChannelGridAdapter adapter = (ChannelGridAdapter) getAdapter();
            changeEditState();
            adapter.updateEditState(!isEditable(), true);
        }
    }

    /**
     * 切换编辑按钮状态
     */
    public void changeEditState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84236")) {
            ipChange.ipc$dispatch("84236", new Object[]{this});
            return;
        }
        // Editing shows a filled red capsule with white "done" text; otherwise a 1 dp red outline
        // with red text, and the normal description comes back.
        if (isEditable()) {// 正在编辑
            editButton.setText(ResHelper.getString(R.string.st_feeds_edit_channel_done));
            editButton.setBackgroundDrawable(DrawableUtils.getCapsuleDrawable(ResHelper.dpToPxI(28),
                    ResHelper.getColor(R.color.common_default_red_color)));
            editButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            channelDescView.setText(ResHelper.getString(R.string.st_feeds_edit_channel_my_channel_editing_desc));
        } else {// 完成状态
            editButton.setText(ResHelper.getString(R.string.st_feeds_edit_channel_editing));
            editButton.setBackgroundDrawable(
                    DrawableUtils.getCapsuleDrawable(ResHelper.dpToPxI(28),
                            ResHelper.dpToPxI(1),
                            ResHelper.getColor(R.color.common_default_red_color)));
            editButton.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
            channelDescView.setText(ResHelper.getString(R.string.st_feeds_edit_channel_my_channel_desc));
        }
        invalidate();
        // After restyling, a click is logged whose status depends on whether the adapter reports
        // that the list needs updating.
        if (getAdapter() instanceof ChannelGridAdapter) {
            ChannelGridAdapter adapter = (ChannelGridAdapter) getAdapter();
            String stChannelPageParam = adapter.isNeedUpdateList() ?
                    STChannelStatistics.EditStatus.CHANNEL_EDIT.status :
                    STChannelStatistics.EditStatus.CHANNEL_NO_EDIT.status;
            STChannelStatistics.statClick("", STChannelStatistics.ChannelElement.CHANNEL_EDIT.element,
                    stChannelPageParam, "");
        }
    }

    /**
     * 编辑按钮的点击范围
     */
    private Rect mEditButtonHitRect = new Rect();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84237")) {
            return ((Boolean) ipChange.ipc$dispatch("84237", new Object[]{this, ev})).booleanValue();
        }
        // The same Rect is refilled on every event rather than allocated each time.
        editButton.getHitRect(mEditButtonHitRect);
        float density = getResources().getDisplayMetrics().density;
        // Negative insets enlarge the rect: at density 3 it grows by 30 px on the left and right
        // and by 33 px on the top and bottom.
        mEditButtonHitRect.inset((int) (-10 * density), (int) (-11 * density));
        // Only ACTION_DOWN toggles the state, so the matching move and up events cannot toggle it
        // again; the event still goes on to super either way.
        if (mEditButtonHitRect.contains((int) ev.getX(), (int) ev.getY() - scrollOffset) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            switchEditState();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True once setEditable(true) has run, and stays true until setEnterEditState(false) clears
     * it.
     */
    public boolean hasEnterEditState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84239")) {
            return ((Boolean) ipChange.ipc$dispatch("84239", new Object[]{this})).booleanValue();
        }
        return enterEditState;
    }

    @Override
    public void onScroll(int offset) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84244")) {
            ipChange.ipc$dispatch("84244", new Object[]{this, Integer.valueOf(offset)});
            return;
        }
        scrollOffset = offset;
    }

    @Override
    public void setEditable(boolean flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84245")) {
            ipChange.ipc$dispatch("84245", new Object[]{this, Boolean.valueOf(flag)});
            return;
        }
        // Super runs first so that isEditable() already holds the new flag when changeEditState
        // reads it.
        super.setEditable(flag);
        changeEditState();
        // Only true is recorded; setEditable(false) leaves the flag alone, so it keeps showing
        // that editing was entered at some point.
        if (flag) {
            this.enterEditState = true;
        }
    }

    /**
     * Lets a caller set or clear the "entered edit state" flag directly, separate from the grid's
     * current editability.
     */
    public void setEnterEditState(boolean flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84246")) {
            ipChange.ipc$dispatch("84246", new Object[]{this, Boolean.valueOf(flag)});
            return;
        }
        this.enterEditState = flag;
    }
}
