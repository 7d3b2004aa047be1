/*
 * Builds a vertical panel with a subclass-supplied brief header above a horizontally scrolling row
 * of radio buttons, one button for each valid segment tab. showBriefInfo copies the item's tabs,
 * rebuilds the row and checks the remembered tab. Checking a button maps it back through its tag
 * to a subsetTabs position and hands that tab to the registered RadioGroupCheckedChangeListener.
 * The buttons stay disabled until the listener runs the callback it was given. Invalid tabs get no
 * button, so child indexes and subsetTabs indexes can differ, and childIndexOf translates between
 * them; playback and lifecycle calls pass straight to the header provider.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.SubsetTab;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.interfaces.IState;

import java.util.ArrayList;
import java.util.List;

public abstract class ImmersiveEpisodeAbsBriefWidget extends LinearLayout {
    /**
     * 穿梭框宫格布局 RadioGroup
     */
    private RadioGroup radioGroup;
    /**
     * Passed to createBriefHeadView while the constructor builds the header.
     */
    protected IObserver mObserver;
    /**
     * RadioGroup 父容器
     */
    private HorizontalScrollView scrollView;
    /**
     * 穿梭框宫格布局 集合
     */
    private final List<SubsetTab> subsetTabs = new ArrayList<>();
    /**
     * Must be set through setRadioGroupListener before any tab is selected, because selectTab
     * asserts it is present and then calls it.
     */
    private RadioGroupCheckedChangeListener radioGroupListener;
    /**
     * 当前View 存放的业务意义数据 @see 可选穿梭框 {@link EpisodeAnthologyBriefItem#lastGroupTabIndex}
     */
    private EpisodeAnthologyBriefItem briefItem;
    /**
     * Assigned once in setupHeadView during construction; every forwarding method below still
     * checks it for null.
     */
    protected IImmersiveEpisodeBriefProvider mIImmersiveEpisodeBriefProvider;
    private ImmersiveEpisodeAnthologyTracker<BaseEpisodeAnthologyItem> tracker;

    /**
     * The header is added first and the tab row second, so in this vertical layout the row always
     * sits below the header.
     */
    public ImmersiveEpisodeAbsBriefWidget(Context context, IObserver mObserver) {
        super(context);
        this.mObserver = mObserver;
        setOrientation(VERTICAL);
        setupHeadView(context);
    }

    /**
     * 创建穿梭框宫格的Button
     */
    private RadioButton createTabButton(@NonNull SubsetTab tab, int index) {
        // The tab object itself is stored as the tag, so the checked-change listener can find its
        // subsetTabs position with indexOf and childIndexOf can find the button with
        // findViewWithTag.
        RadioButton button = new RadioButton(getContext());
        button.setText(tab.getContent());
        button.setButtonDrawable(null);
        button.setTag(tab);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        button.setBackground(ResHelper.getDrawable(R.drawable.episode_group_radio_bg_recommend_list));
        button.setTextColor(ResHelper.getColorStateList(R.color.episode_group_text_color_recommend_list));
        int dp10 = ResHelper.getDimenInt(R.dimen.common_dimen_10);
        button.setPadding(dp10, 0, dp10, 0);
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.dp28));
        // index is the subsetTabs position, not the child position, so only the tab at position 0
        // gets no left margin.
        buttonParams.leftMargin = index == 0 ? 0 : ResHelper.getDimenInt(R.dimen.common_dimen_12);
        buttonParams.gravity = Gravity.CENTER;
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60));
        button.setLayoutParams(buttonParams);

        button.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // After a click the button is already checked, so this only restores the selected
                // style of the remembered tab's button.
                if (view instanceof RadioButton && ((RadioButton) view).isChecked()) {
                    resetSelectedState(true);
                }
            }
        });
        return button;
    }

    private void initViews(Context context) {
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        // The buttons are created without ids, so RadioGroup generates an id for each one when it
        // is added; checkedId is therefore matched against the children rather than used as a
        // position.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int pos = -1;
                final int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View v = group.getChildAt(i);
                    if (v instanceof RadioButton && v.getId() == checkedId) {
                        // indexOf compares with equals, so two equal tabs would both map to the
                        // first matching position.
                        pos = subsetTabs.indexOf(v.getTag());
                        break;
                    }
                }

                // pos is the subsetTabs index of the checked button's tab, so it must be inside
                // subsetTabs. pos stays -1 when checkedId matches no button, e.g. -1 after the check is
                // cleared.
                if (pos > -1 && pos < subsetTabs.size()) {
                    selectTab(pos);
                }
            }
        });
        // The scroll view wraps the group, letting a long tab row scroll sideways while the panel
        // keeps full width.
        scrollView.addView(radioGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rebuilds the buttons from subsetTabs. Tabs without content, with a negative start or with
     * num 0 are skipped, so with tabs [A, invalid B, C], C is subsetTabs index 2 but child index
     * 1.
     */
    private void rebuildTabs() {
        if (radioGroup != null) {
            radioGroup.removeAllViews();
        }
        // With no tabs the old buttons are removed, but the group's visibility is left as it was.
        if (CollectionUtil.isEmpty(subsetTabs)) return;
        // A single tab is requested at once through selectTab and gets no button, so no
        // checked-change event ever fires for it.
        if (subsetTabs.size() == 1) {
            // 当只有一个段落信息 强制执行第一个段落请求 无需显示 横向列表
            selectTab(0);
            radioGroup.setVisibility(View.GONE);
            return;
        }
        radioGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < subsetTabs.size(); i++) {
            SubsetTab tab = subsetTabs.get(i);
            if (tab != null && !TextUtils.isEmpty(tab.getContent()) && tab.getStart() >= 0 && tab.getNum() != 0) {
                RadioButton button = createTabButton(tab, i);
                radioGroup.addView(button);
            }
        }

    }

    /**
     * Runs from the constructor, so the subclass's createBriefHeadView is called before any other
     * setup of this widget.
     */
    private void setupHeadView(@NonNull Context context) {
        // 添加头部组件 附带宫格选中效果
        addView((mIImmersiveEpisodeBriefProvider = createBriefHeadView(context, mObserver)).getBriefView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    protected abstract IImmersiveEpisodeBriefProvider createBriefHeadView(Context context, IObserver observer);

    /**
     * position is a subsetTabs index. Out-of-range positions are ignored, including those of an
     * empty list.
     */
    private void selectTab(int position) {
        if (!CollectionUtil.isEmpty(subsetTabs) && subsetTabs.size() > position) {
            AssertUtil.mustNotNull(radioGroupListener, "radioGroupListener is null,must be set");
            // All buttons are disabled until the listener runs onDone, which keeps the user from
            // starting a second request while one is pending.
            enableRadioGroup(false);
            radioGroupListener.onRadioGroupChanged(subsetTabs.get(position), position, new Runnable() {
                @Override
                public void run() {
                    enableRadioGroup(true);
                }
            });
            resetSelectedState(true);
        }
    }

    /**
     * index is a child index. The scroll is posted so that it runs after layout, when getLeft
     * holds the button's real position.
     */
    private void scrollToGroup(int index) {
        if (radioGroup != null && scrollView != null && index < radioGroup.getChildCount()) {
            radioGroup.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (radioGroup == null || scrollView == null) return;
                        if (index >= 0) {
                            // Index 0 scrolls to x 0, so the group's left padding stays visible;
                            // other buttons are scrolled to their left edge. A negative index
                            // posts a runnable that does nothing.
                            final int targetX = index == 0 ? 0 : radioGroup.getChildAt(index).getLeft();
                            scrollView.scrollTo(targetX, 0);
                        }
                    } catch (Throwable e) {
                        AssertUtil.fail(e);
                        ImmersiveTraceUtils.windowTraceInfo("EpisodePanelView setGroupChecked faild" + e.getMessage());
                    }
                }
            });
        }
    }

    /** The child index of the button for the subsetTabs index, or -1 when that tab has no button. */
    private int childIndexOf(int tabIndex) {
        // Returns -1 for an out-of-range tab index and for a tab that got no button, because
        // indexOfChild returns -1 when findViewWithTag finds nothing.
        return tabIndex >= 0 && tabIndex < subsetTabs.size() ? radioGroup.indexOfChild(radioGroup.findViewWithTag(subsetTabs.get(tabIndex))) : -1;
    }

    /**
     * Takes a subsetTabs index. For -1, getChildAt returns null, so the instanceof check fails and
     * nothing happens.
     */
    private void setGroupChecked(int index) {
        index = childIndexOf(index);
        if (radioGroup != null && scrollView != null && index < radioGroup.getChildCount()) {
            View tab = radioGroup.getChildAt(index);
            // setChecked fires onCheckedChanged only when the button was not already checked, and
            // only that change leads to selectTab.
            if (tab instanceof RadioButton) {
                ((RadioButton) tab).setChecked(true);
                scrollToGroup(index);
            }
        }
    }

    private void setHeadInfo(EpisodeAnthologyBriefItem briefItem) {
        if (null != mIImmersiveEpisodeBriefProvider) {
            mIImmersiveEpisodeBriefProvider.setHeadInfo(briefItem);
        }
    }

    public void changeRadioGroupChecked(int index) {
        this.setGroupChecked(index);
    }

    /**
     * The cast assumes every child is a RadioButton, which holds because rebuildTabs adds nothing
     * else to the group.
     */
    public void enableRadioGroup(boolean enabled) {
        if (radioGroup == null) {
            return;
        }
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setEnabled(enabled);
        }
    }

    /**
     * The tracker is stored here, but nothing else in this class reads it.
     */
    public void injectTrack(ImmersiveEpisodeAnthologyTracker<BaseEpisodeAnthologyItem> immersiveTracker) {
        this.tracker = immersiveTracker;
    }

    public void onNewPlay(Article mContentInfoItem) {
        if (mIImmersiveEpisodeBriefProvider != null) {
            mIImmersiveEpisodeBriefProvider.onNewPlay(mContentInfoItem);
        }
    }

    public void onPlayStateChange(IState oldState, IState newState) {
        if (mIImmersiveEpisodeBriefProvider != null) {
            mIImmersiveEpisodeBriefProvider.onPlayStateChange(oldState, newState);
        }
    }

    public void onRelease() {
        if (mIImmersiveEpisodeBriefProvider != null) {
            mIImmersiveEpisodeBriefProvider.onRelease();
        }
    }

    public void onResume(Article article) {
        if (mIImmersiveEpisodeBriefProvider != null) {
            mIImmersiveEpisodeBriefProvider.onResume(article);
        }
    }

    /**
     * Styles only the button of briefItem.lastGroupTabIndex: true applies the selected background
     * and text color, false the common background and gray text.
     */
    public void resetSelectedState(boolean isSelected) {
        // lastGroupTabIndex is a subsetTabs index; it is applied only when that tab has a button.
        int lastGroupTabIndex = briefItem != null ? childIndexOf(briefItem.lastGroupTabIndex) : -1;
        // A remembered tab with no button, or no brief item at all, gives -1, and nothing is
        // restyled.
        if (lastGroupTabIndex >= 0) {
            View tab = radioGroup.getChildAt(lastGroupTabIndex);
            if (tab instanceof RadioButton) {
                tab.setBackground(ResHelper.getDrawable(isSelected ? R.drawable.episode_group_radio_bg_recommend_list : R.drawable.episode_group_radio_bg_common));
                ((RadioButton) tab).setTextColor(ResHelper.getColorStateList(isSelected ? R.color.episode_group_text_color_recommend_list : R.color.common_default_gray_color));
            }
        }
    }

    public void scrollToTab(int lastGroupTabIndex) {
        scrollToGroup(childIndexOf(lastGroupTabIndex));
    }

    public void setRadioGroupListener(RadioGroupCheckedChangeListener radioGroupCheckedChangeListener) {
        this.radioGroupListener = radioGroupCheckedChangeListener;

    }

    /**
     * Keeps the item so resetSelectedState can find its remembered tab later.
     */
    public void showBriefInfo(@NonNull EpisodeAnthologyBriefItem briefItem) {
        this.briefItem = briefItem;
        setHeadInfo(briefItem);
        // subsetTabs is this widget's own list; it is cleared and refilled rather than replaced,
        // so later edits to briefItem's list are not seen here.
        this.subsetTabs.clear();
        this.subsetTabs.addAll(briefItem.subsetTabs);
        rebuildTabs();
        // The remembered tab is checked and scrolled into view, which requests its content through
        // the group listener; a remembered tab without a button is requested directly.
        setGroupChecked(briefItem.lastGroupTabIndex);
        // With exactly one tab, rebuildTabs has already selected it, so this direct request is
        // only for rows of more than one tab.
        if (subsetTabs.size() > 1 && briefItem.lastGroupTabIndex >= 0 && briefItem.lastGroupTabIndex < subsetTabs.size() && childIndexOf(briefItem.lastGroupTabIndex) < 0) {
            selectTab(briefItem.lastGroupTabIndex);
        }
    }

    public void switchContentState(int state) {
        if (mIImmersiveEpisodeBriefProvider != null) {
            mIImmersiveEpisodeBriefProvider.switchContentState(state);
        }
    }

    public void updateRedirectionDataInfo() {
        if (mIImmersiveEpisodeBriefProvider != null) {
            mIImmersiveEpisodeBriefProvider.updateRedirectionDataInfo();
        }
    }

    /**
     * onDone must be run once the tab's content has been handled; until then every tab button
     * stays disabled.
     */
    public interface RadioGroupCheckedChangeListener {
        void onRadioGroupChanged(@NonNull SubsetTab subsetTab, int position, @NonNull Runnable onDone);
    }
}
