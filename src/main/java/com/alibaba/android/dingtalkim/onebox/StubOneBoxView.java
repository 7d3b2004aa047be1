/*
 * Builds a header view with a title, a to-do tab, a notice tab with a filter label, and a list
 * inside a swipe-refresh container. The constructor inflates the layout and registers this view as
 * the click listener. onClick then swaps tab colours, underline and list visibility through
 * selectTodoTab and selectNoticeTab, and forwards each event to the OnEntryClickListener.
 * onFilterSelected stores a condition that later fills the notice label. Every method first asks
 * AndroidInstantRuntime.support with its own key; when that returns true, the call and its
 * arguments go to $ipChange and the local body is skipped. Many IOneBoxView methods have no local
 * body at all.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.OneBoxTagModel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DrawableBuilder;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.TouchUtils;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class StubOneBoxView extends LinearLayout
        implements IOneBoxView, OnClickListener {
    /**
     * Static and shared by all instances; each method checks it through
     * AndroidInstantRuntime.support before running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Text colours for the tab labels: unselectedColor goes to the tab that is not chosen and
     * selectedColor to the chosen one, applied in selectTodoTab and selectNoticeTab.
     */
    private static final int unselectedColor = Color.parseColor("#A7A7A7");
    private static final int selectedColor = Color.parseColor("#40AFFC");
    /**
     * Holds the constructor's Context, which initViews uses for inflation; getContext() returns
     * the same object elsewhere.
     */
    private final Context context;
    private TextView titleView;
    private TextView todoTextView;
    private TextView todoNumView;
    private TextView noticeTextView;
    private ListView contentListView;
    private View todoLayout;
    private View noticeLayout;
    private View todoSelectedLine;
    private View noticeSelectedLine;
    private View noticePullView;
    private View overflowView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Receives tab, overflow and filter events. While it is null, onClick ignores every click,
     * including the back button.
     */
    private OnEntryClickListener entryClickListener;
    /**
     * Label shown in the notice tab. It survives a switch to the to-do tab, so going back to
     * notices shows it again.
     */
    private String filterCondition;
    // 0代表待处理选中，1代表通知选中，-1代表默认
    private int selectedTab = -1;

    /**
     * initViews runs here, before any caller can reach the other methods, because they all use the
     * views it finds.
     */
    public StubOneBoxView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 设置待处理tab的线与列表的可见性，通知tab的线取相反的可见性
     *
     * @param visibility
     */
    private void setSelectedTabVisibility(int visibility) {
        if (AndroidInstantRuntime.support($ipChange, "79799")) {
            $ipChange.ipc$dispatch("79799", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        // Only 0 (VISIBLE) and 4 (INVISIBLE) are passed by the callers here. With 0 the notice
        // line gets 4, and with 4 it gets 0, so exactly one underline shows.
        this.todoSelectedLine.setVisibility(visibility);
        this.swipeRefreshLayout.setVisibility(visibility);
        this.noticeSelectedLine.setVisibility(4 - visibility);
    }

    /**
     * Finishes the host only when the view's context is an Activity; in any other context the back
     * click does nothing.
     */
    private void closeActivity() {
        if (!AndroidInstantRuntime.support($ipChange, "79804")) {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("79804", new Object[]{this});
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "79832")) {
            $ipChange.ipc$dispatch("79832", new Object[]{this});
            return;
        }
        // Inflates with this as the root, so the layout's children are attached directly to this
        // LinearLayout before the findViewById calls below.
        LinearLayout.inflate(this.context, R.layout.item_oa_tab, this);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        Typeface regularTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (regularTypeface != null) {
            // Bold is applied only when the typeface manager returns a non-null default typeface;
            // otherwise the layout's own typeface stays.
            this.titleView.setTypeface(regularTypeface, Typeface.BOLD);
        }
        this.todoTextView = (TextView) findViewById(R.id.tv_todo);
        this.todoNumView = (TextView) findViewById(R.id.tv_todo_num);
        this.noticeTextView = (TextView) findViewById(R.id.tv_notice);
        this.contentListView = (ListView) findViewById(R.id.listView);
        this.todoLayout = findViewById(R.id.todo_layout);
        this.noticeLayout = findViewById(R.id.notice_layout);
        this.todoSelectedLine = findViewById(R.id.todo_selected_line);
        this.noticeSelectedLine = findViewById(R.id.notice_selected_line);
        this.overflowView = findViewById(R.id.overflow);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        this.noticePullView = findViewById(R.id.notice_pull);
        // The pull arrow, the to-do area and the notice area all route through onClick, which
        // tells them apart by reference.
        this.noticePullView.setOnClickListener(this);
        // Widens the pull arrow's touch area so the small icon is easier to tap.
        TouchUtils.expandViewTouchDelegate(this.noticePullView);
        this.todoLayout.setOnClickListener(this);
        this.noticeLayout.setOnClickListener(this);
        // 设置返回按键
        Context context = getContext();
        // The back button gets an icon and a listener only when hosted by a BaseUIActivity. Under
        // any other context it keeps its layout defaults and is not wired here.
        if (context instanceof BaseUIActivity) {
            BaseUIActivity activity = (BaseUIActivity) context;
            ImageButton back = (ImageButton) findViewById(R.id.back);
            back.setImageDrawable(activity.createNavigationIcon());
            back.setOnClickListener(this);
        }
        this.overflowView.setOnClickListener(this);

        // The overflow icon is drawn from an icon-font glyph 24dp square, converted to pixels for
        // this device, in the theme icon colour.
        float size = AndTools.dp2px(getContext(), 24);
        Drawable moreDrawable = new DrawableBuilder(getContext())
                .iconFont(com.alibaba.android.dingtalkbase.R.string.icon_more, ContextUtils.getColor(R.color.ui_xuexi_common_theme_icon_bg_color))
                .size(size)
                .build();
        // The icon is set only if the overflow view is an ImageView, so a layout that uses another
        // view type still inflates without a cast failure.
        if (overflowView != null && overflowView instanceof ImageView) {
            ((ImageView) overflowView).setImageDrawable(moreDrawable);
        }
    }

    /**
     * 选择通知tab
     */
    private void selectNoticeTab() {
        if (AndroidInstantRuntime.support($ipChange, "79905")) {
            $ipChange.ipc$dispatch("79905", new Object[]{this});
            return;
        }
        // Passing 4 hides the to-do underline and the list and shows the notice underline.
        setSelectedTabVisibility(4);
        this.todoTextView.setTextColor(unselectedColor);
        this.noticeTextView.setTextColor(selectedColor);
        // The filter arrow appears only while the notice tab is selected; selectTodoTab hides it
        // again.
        this.noticePullView.setVisibility(View.VISIBLE);
        updateNoticeText();
    }

    /**
     * Builds the notice label from one template in both cases. For example, a condition "Approval"
     * is formatted into the template, while a null or empty condition formats in the "all" string
     * instead.
     */
    private void updateNoticeText() {
        if (AndroidInstantRuntime.support($ipChange, "79907")) {
            $ipChange.ipc$dispatch("79907", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.filterCondition)) {
            this.noticeTextView.setText(String.format(getContext().getString(R.string.dt_im_work_notice_with_condition), new Object[]{this.filterCondition}));
        } else {
            this.noticeTextView.setText(String.format(getContext().getString(R.string.dt_im_work_notice_with_condition), new Object[]{getContext().getString(R.string.dt_im_oa_all)}));
        }
    }

    /**
     * 选择待处理tab
     */
    private void selectTodoTab() {
        if (AndroidInstantRuntime.support($ipChange, "79914")) {
            $ipChange.ipc$dispatch("79914", new Object[]{this});
            return;
        }
        // Passing 0 shows the to-do underline and the list and hides the notice underline.
        setSelectedTabVisibility(0);
        this.todoTextView.setTextColor(selectedColor);
        this.noticeTextView.setTextColor(unselectedColor);
        // Replaces any filtered notice label with the plain one; filterCondition is kept for the
        // next switch back.
        this.noticeTextView.setText(R.string.dt_im_work_notice);
        this.noticePullView.setVisibility(View.GONE);
    }

    /**
     * Order matters: selectNoticeTab leaves the list INVISIBLE, and the next line overrides that
     * with GONE so the list takes no space.
     */
    public void closeOneBox() {
        if (AndroidInstantRuntime.support($ipChange, "79801")) {
            $ipChange.ipc$dispatch("79801", new Object[]{this});
            return;
        }
        selectNoticeTab();
        this.swipeRefreshLayout.setVisibility(View.GONE);
    }

    public View getContentListView() {
        if (AndroidInstantRuntime.support($ipChange, "79815")) {
            return (View) $ipChange.ipc$dispatch("79815", new Object[]{this});
        }
        return this.contentListView;
    }

    /**
     * Inflates a standalone menu icon with no parent, so it carries no parent layout params. A
     * non-null drawable takes priority over res, and res 0 means no image is set.
     */
    public ImageView getMenuImageView(Drawable drawable, int res) {
        if (AndroidInstantRuntime.support($ipChange, "79819")) {
            return (ImageView) $ipChange.ipc$dispatch("79819", new Object[]{this, drawable, Integer.valueOf(res)});
        }
        ImageView menuImageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_one_box_menu_view, null);
        if (drawable != null) {
            menuImageView.setImageDrawable(drawable);
        } else if (res != 0) {
            menuImageView.setImageResource(res);
        }
        return menuImageView;
    }

    public View getPullToRefreshView() {
        if (AndroidInstantRuntime.support($ipChange, "79825")) {
            return (View) $ipChange.ipc$dispatch("79825", new Object[]{this});
        }
        return this.swipeRefreshLayout;
    }

    /**
     * selectedTab starts at -1, so the first tap on either tab selects it. A later tap on the tab
     * that is already selected is not re-selected. selectedTab changes only here, not in
     * setVisibility or closeOneBox.
     */
    public void onClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "79836")) {
            $ipChange.ipc$dispatch("79836", new Object[]{this, v});
        } else if (this.entryClickListener == null) {
        } else {
            // Chosen when the to-do area is tapped while notices (1) or nothing (-1) is selected.
            // The view is updated before the listener is told, and the state is set to 0 last.
            if (v == this.todoLayout && (this.selectedTab == 1 || this.selectedTab == -1)) {
                selectTodoTab();
                this.entryClickListener.onTodoLayoutClick();
                this.selectedTab = 0;
            } else if (v == this.noticeLayout && (this.selectedTab == 0 || this.selectedTab == -1)) {
                selectNoticeTab();
                this.entryClickListener.onNoticeLayoutClick();
                this.selectedTab = 1;
            } else if (v.getId() == R.id.back) {
                closeActivity();
            } else if (v == this.overflowView) {
                this.entryClickListener.onOverflowClick();
            } else if (v == this.noticePullView) {
                this.entryClickListener.onFilterClick();
            } else if (v == this.noticeLayout) {
                this.entryClickListener.onFilterClick();
            }
        }
    }

    /**
     * Stores the condition and relabels the notice tab at once, even if the to-do tab is showing.
     * In that case selectTodoTab later resets the text, and the next notice selection restores
     * this condition.
     */
    public void onFilterSelected(String condition) {
        if (AndroidInstantRuntime.support($ipChange, "79840")) {
            $ipChange.ipc$dispatch("79840", new Object[]{this, condition});
            return;
        }
        this.filterCondition = condition;
        updateNoticeText();
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79870")) {
            $ipChange.ipc$dispatch("79870", new Object[]{this, listener});
            return;
        }
        this.entryClickListener = listener;
    }

    /**
     * An empty or null subtitle leaves the label and the badge untouched. Otherwise a positive
     * waitNum such as 3 shows the badge with "3", and 0 or a negative count hides it.
     */
    public void setSubTitleText(String subTitle, int waitNum) {
        if (AndroidInstantRuntime.support($ipChange, "79886")) {
            $ipChange.ipc$dispatch("79886", new Object[]{this, subTitle, Integer.valueOf(waitNum)});
        } else if (!TextUtils.isEmpty(subTitle)) {
            this.todoTextView.setText(subTitle);
            if (waitNum > 0) {
                this.todoNumView.setVisibility(View.VISIBLE);
                this.todoNumView.setText(String.valueOf(waitNum));
                return;
            }
            this.todoNumView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "79887")) {
            $ipChange.ipc$dispatch("79887", new Object[]{this, title});
            return;
        }
        this.titleView.setText(title);
    }

    /**
     * Besides changing the view's visibility, this also resets the tabs: 0 (VISIBLE) selects the
     * to-do tab and any other value selects the notice tab. selectedTab is not updated here.
     */
    public void setVisibility(int visibility) {
        if (AndroidInstantRuntime.support($ipChange, "79896")) {
            $ipChange.ipc$dispatch("79896", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        super.setVisibility(visibility);
        if (visibility == 0) {
            selectTodoTab();
        } else {
            selectNoticeTab();
        }
    }

    public void showOrHideOneBox(boolean status) {
        if (AndroidInstantRuntime.support($ipChange, "79909")) {
            $ipChange.ipc$dispatch("79909", new Object[]{this, Boolean.valueOf(status)});
        } else {
            // true maps to 0 (VISIBLE) and false to 8 (GONE), so a hidden list frees its space.
            this.swipeRefreshLayout.setVisibility(status ? 0 : 8);
        }
    }

    /**
     * This and the methods below it, down to showTagView, only dispatch when supported and
     * otherwise return without doing anything; the getters here return fixed values.
     */
    public void addRightMenu(View menu) {
        if (AndroidInstantRuntime.support($ipChange, "79783")) {
            $ipChange.ipc$dispatch("79783", new Object[]{this, menu});
        }
    }

    public void addRightMenu(View menu, int element) {
        if (AndroidInstantRuntime.support($ipChange, "79788")) {
            $ipChange.ipc$dispatch("79788", new Object[]{this, menu, Integer.valueOf(element)});
        }
    }

    public void addTagHeader(List<OneBoxTagModel> tagList) {
        if (AndroidInstantRuntime.support($ipChange, "79794")) {
            $ipChange.ipc$dispatch("79794", new Object[]{this, tagList});
        }
    }

    public void addTitleRightView(View view) {
        if (AndroidInstantRuntime.support($ipChange, "79796")) {
            $ipChange.ipc$dispatch("79796", new Object[]{this, view});
        }
    }

    public void firstOpenOneBox(boolean open) {
        if (AndroidInstantRuntime.support($ipChange, "79806")) {
            $ipChange.ipc$dispatch("79806", new Object[]{this, Boolean.valueOf(open)});
        }
    }

    /**
     * Returns null whenever the call is not dispatched, so callers must handle a null avatar view.
     */
    public View getAvatarView() {
        if (AndroidInstantRuntime.support($ipChange, "79809")) {
            return (View) $ipChange.ipc$dispatch("79809", new Object[]{this});
        }
        return null;
    }

    /**
     * Returns 0 whenever the call is not dispatched, whatever the actual child sizes are.
     */
    public int getChildHeight() {
        if (AndroidInstantRuntime.support($ipChange, "79811")) {
            return ((Integer) $ipChange.ipc$dispatch("79811", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * Returns null whenever the call is not dispatched, even though a title TextView exists;
     * callers must handle null.
     */
    public TextView getTitleView() {
        if (AndroidInstantRuntime.support($ipChange, "79829")) {
            return (TextView) $ipChange.ipc$dispatch("79829", new Object[]{this});
        }
        return null;
    }

    public void removeAllRightMenu() {
        if (AndroidInstantRuntime.support($ipChange, "79842")) {
            $ipChange.ipc$dispatch("79842", new Object[]{this});
        }
    }

    public void removeTitleRightAllViews() {
        if (AndroidInstantRuntime.support($ipChange, "79845")) {
            $ipChange.ipc$dispatch("79845", new Object[]{this});
        }
    }

    public void setAvatar(String loginId, String corpId) {
        if (AndroidInstantRuntime.support($ipChange, "79847")) {
            $ipChange.ipc$dispatch("79847", new Object[]{this, loginId, corpId});
        }
    }

    public void setBackOnClickListener(OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79849")) {
            $ipChange.ipc$dispatch("79849", new Object[]{this, listener});
        }
    }

    public void setBackViewColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "79850")) {
            $ipChange.ipc$dispatch("79850", new Object[]{this, Integer.valueOf(color)});
        }
    }

    public void setBgColor(int bgColor) {
        if (AndroidInstantRuntime.support($ipChange, "79851")) {
            $ipChange.ipc$dispatch("79851", new Object[]{this, Integer.valueOf(bgColor)});
        }
    }

    public void setContentResId(int contentResId) {
        if (AndroidInstantRuntime.support($ipChange, "79852")) {
            $ipChange.ipc$dispatch("79852", new Object[]{this, Integer.valueOf(contentResId)});
        }
    }

    public void setDragCloseLimit(int limit) {
        if (AndroidInstantRuntime.support($ipChange, "79855")) {
            $ipChange.ipc$dispatch("79855", new Object[]{this, Integer.valueOf(limit)});
        }
    }

    public void setGuideListener(OneBoxView.GuideClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79857")) {
            $ipChange.ipc$dispatch("79857", new Object[]{this, listener});
        }
    }

    public void setGuideName(String name) {
        if (AndroidInstantRuntime.support($ipChange, "79860")) {
            $ipChange.ipc$dispatch("79860", new Object[]{this, name});
        }
    }

    public void setMaxScrollHeight(int realMaxScrollHeight, boolean usePullToRefresh, boolean useAccelerateInterceptor) {
        if (AndroidInstantRuntime.support($ipChange, "79863")) {
            $ipChange.ipc$dispatch("79863", new Object[]{this, Integer.valueOf(realMaxScrollHeight), Boolean.valueOf(usePullToRefresh), Boolean.valueOf(useAccelerateInterceptor)});
        }
    }

    public void setOnOneBoxPullViewVisibleChangedListener(OneBoxView.OnOneBoxPullViewVisibleChangedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79873")) {
            $ipChange.ipc$dispatch("79873", new Object[]{this, listener});
        }
    }

    public void setShowOneBox(boolean showOneBox) {
        if (AndroidInstantRuntime.support($ipChange, "79877")) {
            $ipChange.ipc$dispatch("79877", new Object[]{this, Boolean.valueOf(showOneBox)});
        }
    }

    public void setStatus(String status) {
        if (AndroidInstantRuntime.support($ipChange, "79882")) {
            $ipChange.ipc$dispatch("79882", new Object[]{this, status});
        }
    }

    public void setSubTitleColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "79883")) {
            $ipChange.ipc$dispatch("79883", new Object[]{this, Integer.valueOf(color)});
        }
    }

    public void setSubTitleInfo(OneBoxView.SubTextInfo subTextInfo) {
        if (AndroidInstantRuntime.support($ipChange, "79885")) {
            $ipChange.ipc$dispatch("79885", new Object[]{this, subTextInfo});
        }
    }

    public void setTitleColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "79888")) {
            $ipChange.ipc$dispatch("79888", new Object[]{this, Integer.valueOf(color)});
        }
    }

    public void setTitleRightImage(int res) {
        if (AndroidInstantRuntime.support($ipChange, "79889")) {
            $ipChange.ipc$dispatch("79889", new Object[]{this, Integer.valueOf(res)});
        }
    }

    public void setTitleRightImage(Drawable drawable) {
        if (AndroidInstantRuntime.support($ipChange, "79891")) {
            $ipChange.ipc$dispatch("79891", new Object[]{this, drawable});
        }
    }

    public void setTypingTitle(String mid) {
        if (AndroidInstantRuntime.support($ipChange, "79892")) {
            $ipChange.ipc$dispatch("79892", new Object[]{this, mid});
        }
    }

    public void setViewStatusListener(OneBoxView.ViewStatusListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "79894")) {
            $ipChange.ipc$dispatch("79894", new Object[]{this, listener});
        }
    }

    public void showBoxGuide(boolean show) {
        if (AndroidInstantRuntime.support($ipChange, "79899")) {
            $ipChange.ipc$dispatch("79899", new Object[]{this, Boolean.valueOf(show)});
        }
    }

    public void showDefaultContainHeight(int defaultHeight, boolean animate) {
        if (AndroidInstantRuntime.support($ipChange, "79902")) {
            $ipChange.ipc$dispatch("79902", new Object[]{this, Integer.valueOf(defaultHeight), Boolean.valueOf(animate)});
        }
    }

    public void showTagView(int position) {
        if (AndroidInstantRuntime.support($ipChange, "79911")) {
            $ipChange.ipc$dispatch("79911", new Object[]{this, Integer.valueOf(position)});
        }
    }

    /**
     * Callbacks that onClick sends to the host. onFilterClose is never called from this class.
     */
    public static interface OnEntryClickListener {
        /**
         * Sent both from the pull arrow and from a repeat tap on the already selected notice tab.
         */
        void onFilterClick();

        /**
         * Sent only when the notice tab becomes selected, after its visuals are updated.
         */
        void onNoticeLayoutClick();

        void onOverflowClick();

        /**
         * Sent only when the to-do tab becomes selected, after its visuals are updated.
         */
        void onTodoLayoutClick();

        void onFilterClose();
    }
}
