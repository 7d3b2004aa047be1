/*
 * Shows emotion tabs as one paged strip: each model in tabs contributes a run of consecutive
 * ViewPager pages, sized by its columns times rows, and a horizontal tab list lets the user jump
 * to the first page of a run. Page positions are mapped back to models by summing page counts in
 * list order (getStartPage, getModel), so the pager adapter, the tab adapter, the page dots and
 * the page-change listener all depend on the same ordering of tabs. Selecting a page scrolls the
 * tab list, refreshes tab highlights, redraws the dots for that model's pages and toggles the
 * input panel's cursor. Footer buttons for the store, dynamic emotions and settings forward clicks
 * to optional listeners, and the first two also clear a first-show red dot kept in preferences.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppResources2;
import unnamed.DisplayUtils;
import unnamed.EmotionItem;
import unnamed.PreferenceHelper;

public class EmotionHorizontalFooterView extends RelativeLayout {
    private ViewPager viewPager;
    private ViewGroup pointContainer;
    private LinearLayout bottomContainer;
    ImageView emotionStoreIcon;
    private View emotionStoreDivider;
    IconFontTextView dynamicEmotionIcon;
    private View dynamicEmotionLine;
    /**
     * True while the store icon shows its red-dot image; read from preferences at inflation and
     * cleared, together with the preference, on the first store click.
     */
    boolean storeRedDotShown;
    /**
     * Same first-show flag for the dynamic emotion icon, which shows its red dot as a background
     * instead of an image.
     */
    boolean dynamicRedDotShown;
    private View settingView;
    private HorizontalListView tabsList;
    /**
     * Tab models in display order; null entries are skipped when counting pages, and an empty list
     * yields zero pages.
     */
    private List<EmotionItem> tabs = new ArrayList();
    private InputPanelView inputPanel;
    private EmotionGridView.EmotionClickListener emotionClickListener;
    EmotionStoreClickListener emotionStoreClickListener;
    EmotionSettingClickListener emotionSettingClickListener;
    DynamicEmotionClickListener dynamicEmotionClickListener;
    private CustomEmotionSyncDelegate customEmotionSyncDelegate;
    private VisibilityListener visibilityListener;
    private ImageMagician imageMagician;
    /**
     * Pages are EmotionGridView instances, and each grid is both the page view and the key that
     * instantiateItem returns, which is why isViewFromObject compares by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // number of upcoming getItemPosition calls that report POSITION_NONE after a refresh
        private int pendingReloads = 0;
        // Detached grids kept for reuse, split by shape so a reused grid already has the right
        // grid size and click forwarding: the large pool holds 7x3 grids, the small pool holds all
        // others.
        private List<EmotionGridView> mLargeGridPool = new LinkedList();
        private List<EmotionGridView> mSmallGridPool = new LinkedList();
        // Cell widths in pixels: 40dp cells for the 7-by-3 grid and 60dp cells for the 4-by-2
        // grid.
        private int mCompactCellWidth = DisplayUtils.dp2px((Context) null, 40.0F);
        private int mRegularCellWidth = DisplayUtils.dp2px((Context) null, 60.0F);

        @Override
        public final int getCount() {
            dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
            // The total is the sum of each model's page count; for example, a 45-item 7x3 model (3
            // pages) plus a 12-item 4x2 model (2 pages) gives 5.
            int count = 0;
            if(EmotionHorizontalFooterView.this.tabs != null) {
                for(EmotionItem item : EmotionHorizontalFooterView.this.tabs) {
                    if(item != null) {
                        count += getPageCount(item);
                    }
                }
            }

            return count;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
            // Resolves the model that owns this page; when none does, nothing is added to the
            // container and null is returned.
            EmotionItem item = EmotionHorizontalFooterView.this.getModel(position);
            EmotionGridView emotionGridView = null;
            if(item != null) {
                // Only the exact 7-by-3 shape gets the compact grid; every other shape is shown in
                // a 4-by-2 grid with the larger cells.
                if (item.columns == 7 && item.rows == 3) {
                    if (this.mLargeGridPool.size() > 0) {
                        emotionGridView = this.mLargeGridPool.remove(0);
                    } else {
                        emotionGridView = new EmotionGridView(EmotionHorizontalFooterView.this.getContext());
                        emotionGridView.setGridSize(7, 3, this.mCompactCellWidth, this.mCompactCellWidth);
                        // The forwarder is attached only when the grid is created, and pooled
                        // grids keep it. It reads the outer listener at click time, so later
                        // setEmotionClickListener calls still apply.
                        emotionGridView.setEmotionClickListener(new EmotionGridView.EmotionClickListener() {
                            @Override
                            public final void onEmotionClick(EmotionGridView.EmotionItem emotion) {
                                if(EmotionHorizontalFooterView.this.emotionClickListener != null) {
                                    EmotionHorizontalFooterView.this.emotionClickListener.onEmotionClick(emotion);
                                }
                            }
                        });
                    }
                } else if (this.mSmallGridPool.size() > 0) {
                    emotionGridView = this.mSmallGridPool.remove(0);
                } else {
                    emotionGridView = new EmotionGridView(EmotionHorizontalFooterView.this.getContext());
                    emotionGridView.setGridSize(4, 2, this.mRegularCellWidth, this.mRegularCellWidth);
                    emotionGridView.setEmotionClickListener(new EmotionGridView.EmotionClickListener() {
                        @Override
                        public final void onEmotionClick(EmotionGridView.EmotionItem emotion) {
                            if(EmotionHorizontalFooterView.this.emotionClickListener != null) {
                                EmotionHorizontalFooterView.this.emotionClickListener.onEmotionClick(emotion);
                            }
                        }
                    });
                }

                // Fills the grid with this page's slice of the model's items before the grid is
                // attached.
                emotionGridView.setData(EmotionHorizontalFooterView.this.getPageItems(item, position));
                container.addView(emotionGridView);
            }

            return emotionGridView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
            // The pool is chosen from the model found at this position under the current tabs;
            // when no model is found, the view is removed but not pooled.
            EmotionItem item = EmotionHorizontalFooterView.this.getModel(position);
            if(object instanceof EmotionGridView) {
                EmotionGridView emotionGridView = (EmotionGridView)object;
                if(item != null) {
                    if (item.columns == 7 && item.rows == 3) {
                        this.mLargeGridPool.add(emotionGridView);
                    } else {
                        this.mSmallGridPool.add(emotionGridView);
                    }
                }

                container.removeView(emotionGridView);
            }

        }

        @Override
        public final void notifyDataSetChanged() {
            // Recording the current page total makes the next that-many getItemPosition calls
            // answer POSITION_NONE. ViewPager then destroys and re-creates every page, so each
            // grid gets fresh data from getPageItems.
            this.pendingReloads = this.getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public final int getItemPosition(Object object) {
            int result;
            if(this.pendingReloads > 0) {
                --this.pendingReloads;
                // -2 is PagerAdapter.POSITION_NONE; once the counter is used up, the default
                // answer keeps pages in place.
                result = -2;
            } else {
                result = super.getItemPosition(object);
            }

            return result;
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
            dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
            // Maps the page back to its model, then keeps the owning tab in view in the tab list.
            EmotionItem emotionItem = EmotionHorizontalFooterView.this.getModel(position);
            if(emotionItem != null) {
                int itemIndex = EmotionHorizontalFooterView.this.tabs.indexOf(emotionItem);
                if (itemIndex >= 0) {
                    int firstVisiblePosition = EmotionHorizontalFooterView.this.tabsList.getFirstVisiblePosition();
                    int lastVisiblePosition = EmotionHorizontalFooterView.this.tabsList.getLastVisiblePosition();
                    // A negative visible position means the list has no laid-out children yet, so
                    // no scroll is attempted.
                    if(firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                        if (itemIndex <= firstVisiblePosition) {
                            // For a tab at or left of the first visible slot, scroll so its left
                            // edge meets the list's left edge; for example, index 2 with 150px
                            // tabs scrolls to 300.
                            EmotionHorizontalFooterView.this.tabsList.scrollTo(EmotionHorizontalFooterView.this.tabWidth * itemIndex);
                        } else if (itemIndex >= lastVisiblePosition) {
                            int size = EmotionHorizontalFooterView.this.tabs.size();
                            int tabWidth = EmotionHorizontalFooterView.this.tabWidth;
                            // This reduces to (itemIndex + 1) * tabWidth minus the list width,
                            // which aligns the tab's right edge with the list's right edge. For
                            // example, 8 tabs of 150px, index 5 and a list 600px wide give 1200 -
                            // 300 - 600 = 300.
                            EmotionHorizontalFooterView.this.tabsList.scrollTo(size * tabWidth - (size - 1 - itemIndex) * tabWidth - EmotionHorizontalFooterView.this.tabsList.getWidth());
                        }
                    }

                    // Redraws the tabs so that getView recomputes which one is selected.
                    EmotionHorizontalFooterView.this.tabAdapter.notifyDataSetChanged();
                }

                // The dots cover only this model's pages, and the lit dot is the page offset
                // inside the model; for example, page 4 of a model starting at page 3 lights dot
                // 1.
                EmotionHorizontalFooterView.this.updatePageDots(getPageCount(emotionItem), position - EmotionHorizontalFooterView.this.getStartPage(emotionItem));
            }
            // Runs even when no model matches, for example with an empty tab list.
            EmotionHorizontalFooterView.this.updateCursorVisibility();
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }
    };
    private int dotMargin;
    /**
     * Set to 50dp in pixels; it is used both as each tab's width and as the unit of the scroll
     * offsets.
     */
    private int tabWidth;
    private BaseAdapter tabAdapter;
    View.OnClickListener tabClickListener;
    private long lastClickTime;

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setEmotionStoreClickListener(EmotionStoreClickListener emotionStoreClickListener) {
        this.emotionStoreClickListener = emotionStoreClickListener;
    }

    public void setEmotionSettingClickListener(EmotionSettingClickListener emotionSettingClickListener) {
        this.emotionSettingClickListener = emotionSettingClickListener;
    }

    public void setCustomEmotionSyncDelegate(CustomEmotionSyncDelegate customEmotionSyncDelegate) {
        this.customEmotionSyncDelegate = customEmotionSyncDelegate;
    }

    public void setDynamicEmotionClickListener(DynamicEmotionClickListener dynamicEmotionClickListener) {
        this.dynamicEmotionClickListener = dynamicEmotionClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Ceiling division of item count by cells per page: 45 items on a 7x3 page give (45 + 20) / 21
     * = 3 pages, exactly 21 items give 1 and none give 0. A zero or negative cell count yields 0
     * pages rather than a division by zero.
     */
    private static int getPageCount(EmotionItem item) {
        int pageSize = item.columns * item.rows;
        return pageSize > 0 ? (item.gridItems.size() + pageSize - 1) / pageSize : 0;
    }

    /**
     * Sums the page counts of the models before target, comparing by reference; with page counts 3
     * and 2, the second model starts at 3. A target that is not in the list gets the total page
     * count.
     */
    private int getStartPage(EmotionItem target) {
        int start = 0;
        for(EmotionItem emotionItem: this.tabs) {
            if(emotionItem == target) {
                return start;
            }
            if(emotionItem != null) {
                start += getPageCount(emotionItem);
            }
        }
        return start;
    }

    /**
     * Returns the first model whose range [start, start + count) contains position; with counts 3
     * and 2, position 4 maps to the second model, while 5 or a negative position gives null. A
     * model with zero pages never matches.
     */
    private EmotionItem getModel(int position) {
        if(this.tabs != null) {
            for(EmotionItem emotionItem: tabs) {
                if(emotionItem != null && position >= getStartPage(emotionItem) && position < getStartPage(emotionItem) + getPageCount(emotionItem)) {
                    return emotionItem;
                }
            }
        }

        return null;
    }

    /**
     * page is a global pager position, not an offset within the model; the result is null when the
     * page lies outside this model's range.
     */
    private List<EmotionGridView.EmotionItem> getPageItems(EmotionItem item, int page) {
        List<EmotionGridView.EmotionItem> list = null;
        if(item != null && page >= getStartPage(item) && page < getStartPage(item) + getPageCount(item)) {
            int pageNumber = page - getStartPage(item);
            int startIndex = pageNumber * item.columns * item.rows;
            int subCount = item.columns * item.rows;
            // The last page may be partial: with 12 items at 4x2, page offset 1 starts at 8 and is
            // cut to 4 items, giving subList(8, 12).
            if(startIndex + subCount > item.gridItems.size()) {
                subCount = item.gridItems.size() - startIndex;
            }
            // subList returns a view backed by gridItems, not a copy.
            list = item.gridItems.subList(startIndex, startIndex + subCount);
        }

        return list;
    }

    /**
     * Dot views are only ever added, never removed: the container grows to the largest page count
     * seen so far, and any extra dots are hidden with GONE.
     */
    private void updatePageDots(int pageCount, int selected) {
        int childCount = this.pointContainer.getChildCount();
        int count = pageCount - childCount;

        int size;
        for(size = 0; size < count; ++size) {
            ImageView dot = new ImageView(this.getContext());
            // The LinearLayout params are set first so that the cast on the
            // next line holds before the margins are applied.
            dot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)dot.getLayoutParams();
            params.setMargins(this.dotMargin, 0, this.dotMargin, 0);
            dot.setLayoutParams(params);
            this.pointContainer.addView(dot);
        }

        size = this.pointContainer.getChildCount();
        // A single page, or none, needs no indicator, so the whole row is hidden.
        if(pageCount > 1) {
            this.pointContainer.setVisibility(View.VISIBLE);

            for(int index = 0; index < size; ++index) {
                ImageView dot = (ImageView)this.pointContainer.getChildAt(index);
                if(index < pageCount) {
                    dot.setVisibility(VISIBLE);
                    // selected is an offset within the current model; a value outside 0 to
                    // pageCount - 1 leaves every dot in the normal image.
                    if(index == selected) {
                        dot.setImageResource(AppResources2.drawable.emotion_slide_dot_hover);
                    } else {
                        dot.setImageResource(AppResources2.drawable.emotion_slide_dot_normal);
                    }
                } else {
                    dot.setVisibility(GONE);
                }
            }
        } else {
            this.pointContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the message cursor only while the pager is on one of the first tab's pages, which
     * start at page 0; with no input panel, pager or tabs it changes nothing.
     */
    private void updateCursorVisibility() {
        if(this.inputPanel != null && this.viewPager != null && tabs != null && tabs.size() > 0) {
            int viewPagerCurItem = this.viewPager.getCurrentItem();
            EmotionItem model = tabs.get(0);
            if(model != null && viewPagerCurItem >= 0 && viewPagerCurItem < getPageCount(model)) {
                this.inputPanel.setMessageEditCursorVisible(true);
            } else {
                this.inputPanel.setMessageEditCursorVisible(false);
            }
        }
    }

    /**
     * Both constructors repeat the same setup, so a change here must be mirrored in the
     * three-argument constructor.
     */
    public EmotionHorizontalFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dotMargin = DisplayUtils.dp2px((Context)null, 3.0F);
        this.tabWidth = DisplayUtils.dp2px((Context)null, 50.0F);
        // Renders each model as a fixed-width ImageView and tags it with its model, which is the
        // tag that tabClickListener reads.
        this.tabAdapter = new BaseAdapter() {
            private int padding = DisplayUtils.dp2px((Context)null, 5.0F);

            @Override
            public final int getCount() {
                return EmotionHorizontalFooterView.this.tabs != null?EmotionHorizontalFooterView.this.tabs.size():0;
            }

            @Override
            public final Object getItem(int position) {
                EmotionItem item;
                if(EmotionHorizontalFooterView.this.tabs != null && position >= 0 && position < EmotionHorizontalFooterView.this.tabs.size()) {
                    item = EmotionHorizontalFooterView.this.tabs.get(position);
                } else {
                    item = null;
                }

                return item;
            }

            @Override
            public final long getItemId(int position) {
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                return (long)position;
            }

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                View itemView = null;
                // A position with no model returns null instead of a view.
                EmotionItem model = (EmotionItem)this.getItem(position);
                if (model != null) {
                    // A recycled view is reused as is; size, padding and background are set only
                    // when a new ImageView is made.
                    if (convertView != null) {
                        itemView = convertView;
                    } else {
                        itemView = new ImageView(EmotionHorizontalFooterView.this.getContext());
                        // The fixed tabWidth width is what the scroll
                        // arithmetic in onPageSelected relies on.
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(EmotionHorizontalFooterView.this.tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        itemView.setPadding(this.padding, this.padding, this.padding, this.padding);
                        itemView.setBackgroundResource(AppResources2.drawable.emotion_bg_action_btn_bg);
                    }

                    // A positive iconResId shows a bundled icon; otherwise, when the image loader
                    // is available, the image is cleared first so a recycled view does not keep
                    // another tab's icon.
                    if (model.iconResId > 0) {
                        ((ImageView)itemView).setImageResource(model.iconResId);
                    } else if (EmotionHorizontalFooterView.this.imageMagician != null) {
                        ((ImageView)itemView).setImageDrawable(null);
                        EmotionHorizontalFooterView.this.imageMagician.setImageDrawable((ImageView)itemView, null, null);
                        EmotionHorizontalFooterView.this.imageMagician.setImageDrawable((ImageView)itemView, null, null);
                    }

                    int viewPagerCurItem = EmotionHorizontalFooterView.this.viewPager.getCurrentItem();
                    // A tab is selected when the current page falls inside its page range, so
                    // every page of a multi-page model highlights the same tab.
                    if (viewPagerCurItem >= EmotionHorizontalFooterView.this.getStartPage(model) && viewPagerCurItem < EmotionHorizontalFooterView.this.getStartPage(model) + getPageCount(model)) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }

                    ((ImageView)itemView).setTag(model);
                    ((ImageView)itemView).setContentDescription(model.description);
                    ((ImageView)itemView).setFocusable(true);
                }

                return itemView;
            }
        };
        // Jumps to the tab's first page without animation; tags that are not an EmotionItem are
        // ignored.
        this.tabClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                if(view.getTag() != null && view.getTag() instanceof EmotionItem) {
                    EmotionItem tab = (EmotionItem)view.getTag();
                    EmotionHorizontalFooterView.this.viewPager.setCurrentItem(EmotionHorizontalFooterView.this.getStartPage(tab), false);
                }

            }
        };
        this.lastClickTime = 0L;
        // init must run after tabAdapter and tabClickListener exist, because it installs the
        // adapter on the tab list and its closing onPageSelected call reads tabAdapter.
        this.init(context);
    }

    /**
     * Same setup as the two-argument constructor, plus a default style.
     */
    public EmotionHorizontalFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.dotMargin = DisplayUtils.dp2px((Context)null, 3.0F);
        this.tabWidth = DisplayUtils.dp2px((Context)null, 50.0F);
        this.tabAdapter = new BaseAdapter() {
            private int padding = DisplayUtils.dp2px((Context)null, 5.0F);

            @Override
            public final int getCount() {
                return EmotionHorizontalFooterView.this.tabs != null?EmotionHorizontalFooterView.this.tabs.size():0;
            }

            @Override
            public final Object getItem(int position) {
                EmotionItem item;
                if(EmotionHorizontalFooterView.this.tabs != null && position >= 0 && position < EmotionHorizontalFooterView.this.tabs.size()) {
                    item = EmotionHorizontalFooterView.this.tabs.get(position);
                } else {
                    item = null;
                }

                return item;
            }

            @Override
            public final long getItemId(int position) {
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                return (long)position;
            }

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                View itemView = null;
                EmotionItem model = (EmotionItem)this.getItem(position);
                if (model != null) {
                    if (convertView != null) {
                        itemView = convertView;
                    } else {
                        itemView = new ImageView(EmotionHorizontalFooterView.this.getContext());
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(EmotionHorizontalFooterView.this.tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        itemView.setPadding(this.padding, this.padding, this.padding, this.padding);
                        itemView.setBackgroundResource(AppResources2.drawable.emotion_bg_action_btn_bg);
                    }

                    if (model.iconResId > 0) {
                        ((ImageView)itemView).setImageResource(model.iconResId);
                    } else if (EmotionHorizontalFooterView.this.imageMagician != null) {
                        ((ImageView)itemView).setImageDrawable(null);
                        EmotionHorizontalFooterView.this.imageMagician.setImageDrawable((ImageView)itemView, null, null);
                        EmotionHorizontalFooterView.this.imageMagician.setImageDrawable((ImageView)itemView, null, null);
                    }

                    int viewPagerCurItem = EmotionHorizontalFooterView.this.viewPager.getCurrentItem();
                    if (viewPagerCurItem >= EmotionHorizontalFooterView.this.getStartPage(model) && viewPagerCurItem < EmotionHorizontalFooterView.this.getStartPage(model) + getPageCount(model)) {
                        itemView.setSelected(true);
                    } else {
                        itemView.setSelected(false);
                    }

                    ((ImageView)itemView).setTag(model);
                    ((ImageView)itemView).setContentDescription(model.description);
                    ((ImageView)itemView).setFocusable(true);
                }

                return itemView;
            }
        };
        this.tabClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                if(view.getTag() != null && view.getTag() instanceof EmotionItem) {
                    EmotionItem tab = (EmotionItem)view.getTag();
                    EmotionHorizontalFooterView.this.viewPager.setCurrentItem(EmotionHorizontalFooterView.this.getStartPage(tab), false);
                }

            }
        };
        this.lastClickTime = 0L;
        this.init(context);
    }

    /**
     * Inflation is guarded by viewPager being null, so a repeated call skips inflation and
     * listener wiring and only re-runs the page-selected sync.
     */
    private void init(Context context) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        if(this.imageMagician == null) {
            this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }

        if (this.viewPager == null) {
            LayoutInflater.from(context).inflate(AppResources2.layout.emotion_footer_view, this);
            this.viewPager = (ViewPager) this.findViewById(AppResources2.id.emotion_pager);
            this.pointContainer = (ViewGroup) this.findViewById(AppResources2.id.emotion_pager_point);
            this.bottomContainer = (LinearLayout) this.findViewById(AppResources2.id.bottom_container);
            this.emotionStoreIcon = (ImageView) this.findViewById(AppResources2.id.emotion_store);
            this.emotionStoreDivider = this.findViewById(AppResources2.id.divider_emotion_store);
            this.dynamicEmotionIcon = (IconFontTextView) this.findViewById(AppResources2.id.img_dynamic_emotion);
            this.dynamicEmotionLine = this.findViewById(AppResources2.id.line_dynamic_emotion);
            // The preference defaults to true, so the red-dot image shows until the first store
            // click writes false.
            this.storeRedDotShown = PreferenceHelper.getBoolean(context, "emotion_store_icon_first_show", true);
            if(this.storeRedDotShown) {
                this.emotionStoreIcon.setImageResource(AppResources2.drawable.emotion_store_reddot_icon_selected);
            }

            this.dynamicRedDotShown = PreferenceHelper.getBoolean(context, "dynamic_emotion_icon_first_show", true);
            if(this.dynamicRedDotShown) {
                this.dynamicEmotionIcon.setBackgroundResource(AppResources2.drawable.dynamic_emotion_reddot_icon_selected);
            }

            this.settingView = this.findViewById(AppResources2.id.emotion_setting);
            this.tabsList = (HorizontalListView) this.findViewById(AppResources2.id.emotion_tabs);
            // The adapter and page listener are wired only after every view is found, because
            // onPageSelected reads tabsList and pointContainer.
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setOnPageChangeListener(this.pageChangeListener);
            this.emotionStoreIcon.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                    // Clears the red dot once by swapping to the plain icon, resetting the flag
                    // and persisting false so later inflations start without it; the listener is
                    // still called on every click.
                    if(EmotionHorizontalFooterView.this.storeRedDotShown) {
                        EmotionHorizontalFooterView.this.emotionStoreIcon.setImageResource(AppResources2.drawable.emotion_store_icon);
                        EmotionHorizontalFooterView.this.storeRedDotShown = false;
                        PreferenceHelper.putBoolean(EmotionHorizontalFooterView.this.getContext(), "emotion_store_icon_first_show", false);
                    }

                    if(EmotionHorizontalFooterView.this.emotionStoreClickListener != null) {
                        EmotionHorizontalFooterView.this.emotionStoreClickListener.onClick();
                    }

                }
            });
            this.dynamicEmotionIcon.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                    // Same one-time red-dot clearing as the store icon, applied to the background
                    // instead of the image.
                    if(EmotionHorizontalFooterView.this.dynamicRedDotShown) {
                        EmotionHorizontalFooterView.this.dynamicRedDotShown = false;
                        EmotionHorizontalFooterView.this.dynamicEmotionIcon.setBackgroundResource(AppResources2.drawable.emotion_bg_action_btn_bg);
                        PreferenceHelper.putBoolean(EmotionHorizontalFooterView.this.getContext(), "dynamic_emotion_icon_first_show", false);
                    }

                    if(EmotionHorizontalFooterView.this.dynamicEmotionClickListener != null) {
                        EmotionHorizontalFooterView.this.dynamicEmotionClickListener.onClick();
                    }

                }
            });
            this.settingView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if(EmotionHorizontalFooterView.this.emotionSettingClickListener != null) {
                        EmotionHorizontalFooterView.this.emotionSettingClickListener.onClick();
                    }

                }
            });
            this.tabsList.setAdapter(this.tabAdapter);
            // Item clicks reuse tabClickListener with the clicked row view, whose tag holds its
            // model.
            this.tabsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EmotionHorizontalFooterView.this.tabClickListener.onClick(view);
                }
            });
        }

        // Syncs the dots, tab highlight and cursor with page 0; with no tabs yet, only the cursor
        // check runs, and it changes nothing.
        this.pageChangeListener.onPageSelected(0);
    }

    public void setEmotionClickListener(EmotionGridView.EmotionClickListener listener) {
        this.emotionClickListener = listener;
    }

    public void setInputPanelView(InputPanelView inputPanelView) {
        this.inputPanel = inputPanelView;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the bar's space collapses when it is hidden.
     */
    public void setBottomBarVisible(boolean visible) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        LinearLayout container = this.bottomContainer;
        int visibility;
        if(visible) {
            visibility = VISIBLE;
        } else {
            visibility = GONE;
        }

        container.setVisibility(visibility);
    }

    public interface CustomEmotionSyncDelegate {
    }

    public interface DynamicEmotionClickListener {
        void onClick();
    }

    public interface EmotionSettingClickListener {
        void onClick();
    }

    public interface EmotionStoreClickListener {
        void onClick();
    }

    public interface VisibilityListener {
    }
}
