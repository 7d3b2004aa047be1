/*
 * Draws a horizontally scrolling row of text tabs, one per title, keeps one tab selected, scrolls
 * it to the center and reports every selection through OnTabReselectedListener. setTitleList
 * stores the titles and calls notifyDataSetChanged, which rebuilds a TabView per title inside
 * tabContainer and reselects. A tap goes from tabClickListener into setCurrentItem. That method
 * marks one child selected and shows its indicator when showIndicator is on and there is more than
 * one title. It hides the indicator on every other tab and posts a centering scroll held in
 * pendingScroll, which window attach re-posts and detach cancels. setShowTabIndicator only affects
 * tabs built or selected after it is called.
 */
package com.alibaba.android.user.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.indicator.IcsLinearLayout;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 水平滚动的带脚标的IndicatorView
 */
public class OrgPageIndicator extends HorizontalScrollView {
    /**
     * When AndroidInstantRuntime supports a method's key, that call goes to ipc$dispatch instead
     * of the local body.
     */
    private static transient IpChange $ipChange;
    private static final CharSequence emptyText = "";
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange,"80309")){
                $ipChange.ipc$dispatch("80309",new Object[]{this,view});
            } else {
                // addTab is the only place this listener is set, and only on TabView instances, so
                // the cast holds.
                final TabView tabView = (TabView) view;
                final int newSelected = tabView.getIndex();
                // setCurrentItem notifies the listener once, for a change and a reselect alike.
                setCurrentItem(newSelected);
                // When titles is null, setCurrentItem returns before storing the index, so only
                // this line records it.
                selectedIndex = newSelected;
            }
        }
    };
    /**
     * Child i is the tab for title i; setCurrentItem and scrollToTab depend on that order.
     */
    private final IcsLinearLayout tabContainer;
    private List<String> titles;
    private int selectedIndex; //当前的选中的
    /**
     * The single outstanding centering scroll; replaced by each scrollToTab and set back to null
     * when it runs.
     */
    private Runnable pendingScroll;
    private boolean showIndicator;
    private OnTabReselectedListener reselectedListener;

    public OrgPageIndicator(Context context) {
        this(context, null);
    }

    public OrgPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        // Built with the tabPageIndicatorStyle theme attribute as its default style.
        tabContainer = new IcsLinearLayout(context, R.attr.tabPageIndicatorStyle);
        // The container fills the height
        // and may grow wider than the scroll view.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private void addTab(int index, CharSequence text, int iconResId) {
        if (AndroidInstantRuntime.support($ipChange,"80334")){
            $ipChange.ipc$dispatch("80334",new Object[]{this,index,text,iconResId});
        } else {
            final TabView tabView;
            // Both branches inflate the same tab layout; only the HONEYCOMB-or-later constructor
            // passes tabPageIndicatorStyle as the default style, and its int argument goes unread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tabView = new TabView(getContext(), 0);
            } else {
                tabView = new TabView(getContext());
            }
            // Written straight into the inner class's field; the click listener reads it back
            // through getIndex to find which tab was tapped.
            tabView.index = index;
            tabView.setFocusable(true);
            tabView.setOnClickListener(tabClickListener);
            tabView.getTextView().setText(text);
            // Every new tab starts with the current showIndicator; the following setCurrentItem
            // hides it on all tabs except the selected one.
            tabView.setIndicatorVisible(showIndicator);
            // Zero width with weight 1 asks for an equal share of the container's width per tab.
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

    }

    private void scrollToTab(final int index) {
        if (AndroidInstantRuntime.support($ipChange,"80337")){
            $ipChange.ipc$dispatch("80337",new Object[]{this,index});
        } else {
            // setCurrentItem only passes the index of an existing child, so tabView is not null
            // when the Runnable runs.
            final View tabView = tabContainer.getChildAt(index);
            // Cancels a scroll still in the queue so only the latest target is scrolled to.
            if (pendingScroll != null) {
                removeCallbacks(pendingScroll);
            }
            //设置动画跳转到对应的位置，将点击的TabView滚动到中间
            post(pendingScroll = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange,"80312")){
                        $ipChange.ipc$dispatch("80312",new Object[]{this});
                    } else {
                        // Computed when the Runnable runs, after layout has set the sizes.
                        // Example: tab left 300, tab width 100, view width 500 gives 300 - (500 -
                        // 100) / 2 = 100; the tab's center, 350, then lines up with the view's
                        // center, 100 + 250.
                        final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                        smoothScrollTo(scrollPos, 0);
                        pendingScroll = null;
                    }

                }
            });
        }

    }

    public void notifyDataSetChanged() {
        if (AndroidInstantRuntime.support($ipChange,"80339")){
            $ipChange.ipc$dispatch("80339",new Object[]{this});
        } else {
            // Old TabViews are discarded and a fresh one is built for each title.
            tabContainer.removeAllViews();
            int count = 0;
            if (null != titles) {
                count = titles.size();
            }
            for (int i = 0; i < count; i++) {
                CharSequence title = titles.get(i);
                if (title == null) {
                    // A null title becomes emptyText, so titles.get(i) never puts null into the
                    // tab's text.
                    title = emptyText;
                }
                int iconResId = 0;
                addTab(i, title, iconResId);
            }
            // Clamps a selection left from a longer list: with 3 titles, selectedIndex 5 becomes
            // 2. With no titles it stays as it was.
            if (count > 0 && selectedIndex >= count) {
                selectedIndex = count - 1;
            }
            // Applies the selected state and indicator visibility to the rebuilt tabs and notifies
            // the listener; requestLayout follows because the children changed.
            setCurrentItem(selectedIndex);
            requestLayout();
        }

    }

    @Override
    public void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange,"80341")){
            $ipChange.ipc$dispatch("80341",new Object[]{this});
        } else {
            super.onAttachedToWindow();
            // Detach only removes the Runnable from the queue and keeps the reference, so
            // reattaching posts the same scroll again.
            if (pendingScroll != null) {
                post(pendingScroll);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange,"80343")){
            $ipChange.ipc$dispatch("80343",new Object[]{this});
        } else {
            super.onDetachedFromWindow();
            if (pendingScroll != null) {
                removeCallbacks(pendingScroll);
            }
        }

    }


    /**
     * Marks tab item as selected and every other tab as not selected, then centers the chosen tab.
     * The listener is called even when item was already selected. An item outside 0 to tabCount -
     * 1 leaves all tabs unselected and posts no scroll, yet selectedIndex still takes the value.
     */
    public void setCurrentItem(int item) {
        if (AndroidInstantRuntime.support($ipChange,"80345")){
            $ipChange.ipc$dispatch("80345",new Object[]{this,item});
        } else {
            // With no titles there are no tabs to update, and neither selectedIndex nor the
            // listener is touched.
            if (titles == null) {
                return;
            }
            selectedIndex = item;
            final int tabCount = tabContainer.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                final View child = tabContainer.getChildAt(i);
                final boolean isSelected = (i == item);
                child.setSelected(isSelected);
                if (isSelected) {
                    scrollToTab(item);
                    ((TabView) child).setIndicatorVisible(showIndicator);
                } else {
                    ((TabView) child).setIndicatorVisible(false);
                }
            }
            if (reselectedListener != null) {
                reselectedListener.onTabReselected(item);
            }
        }

    }

    public void setOnTabReselectedListener(OnTabReselectedListener reselectedListener) {
        if (AndroidInstantRuntime.support($ipChange,"80349")){
            $ipChange.ipc$dispatch("80349",new Object[]{this,reselectedListener});
        } else {
            this.reselectedListener = reselectedListener;
        }

    }

    public void setShowTabIndicator(boolean showTabIndicator) {
        if (AndroidInstantRuntime.support($ipChange,"80351")){
            $ipChange.ipc$dispatch("80351",new Object[]{this,showTabIndicator});
        } else {
            this.showIndicator = showTabIndicator;
        }

    }

    /**
     * A non-null list ends on the first tab: notifyDataSetChanged reselects the clamped previous
     * index, then setCurrentItem(0) moves to tab 0, so the listener fires twice, last with 0. A
     * null list clears the tabs without calling the listener.
     */
    public void setTitleList(List<String> titleList, int currentPosition) {
        if (AndroidInstantRuntime.support($ipChange,"80352")){
            $ipChange.ipc$dispatch("80352",new Object[]{this,titleList,currentPosition});
        } else {
            // Stored by reference; later edits to titleList reach the tabs only through another
            // notifyDataSetChanged.
            this.titles = titleList;
            notifyDataSetChanged();
            setCurrentItem(0);
        }

    }

    /**
     * Called from setCurrentItem for every selection, new or repeated, with the selected index.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int index);
    }

    /**
     * A single tab: the text view and indicator view from org_indicator_view, plus its position in
     * tabContainer.
     */
    public class TabView extends LinearLayout {
        private static transient IpChange $ipChange;
        private TextView textView;
        private View indicator;
        private int index;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public TabView(Context context, int attributeSetId) {
            super(context, null, R.attr.tabPageIndicatorStyle);
            initView(context);
        }

        public TabView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            if (AndroidInstantRuntime.support($ipChange,"80319")){
                $ipChange.ipc$dispatch("80319",new Object[]{this,context});
            } else {
                // Inflates with this view as the parent, so the text and indicator views become
                // children of the tab itself.
                LayoutInflater.from(context).inflate(R.layout.org_indicator_view, this);
                textView = (TextView) findViewById(R.id.tv_text);
                indicator = findViewById(R.id.org_indicator);
            }

        }

        public int getIndex() {
            if (AndroidInstantRuntime.support($ipChange,"80315")){
                return (int)$ipChange.ipc$dispatch("80315",new Object[]{this});
            } else {
                return index;
            }

        }

        public TextView getTextView() {
            if (AndroidInstantRuntime.support($ipChange,"80316")){
                return (TextView)$ipChange.ipc$dispatch("80316",new Object[]{this});
            } else {
                return textView;
            }

        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (AndroidInstantRuntime.support($ipChange,"80320")){
                $ipChange.ipc$dispatch("80320",new Object[]{this,widthMeasureSpec,heightMeasureSpec});
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        }

        public void setIndicatorVisible(boolean visible) {
            if (AndroidInstantRuntime.support($ipChange,"80324")){
                $ipChange.ipc$dispatch("80324",new Object[]{this,visible});
            } else {
                // When there is only one title, the indicator stays hidden even on the selected
                // tab.
                if (visible) {
                    if (titles != null && titles.size() == 1) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    indicator.setVisibility(View.GONE);
                }
            }

        }

        public void setText(String str) {
            if (AndroidInstantRuntime.support($ipChange,"80327")){
                $ipChange.ipc$dispatch("80327",new Object[]{this,str});
            } else {
                // A null or empty string leaves the current text unchanged.
                if (!TextUtils.isEmpty(str)) {
                    textView.setText(str);
                }
            }

        }
    }
}
