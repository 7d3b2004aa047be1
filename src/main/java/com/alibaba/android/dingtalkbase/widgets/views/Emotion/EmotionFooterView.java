/*
 * Shows an emotion picker: a ViewPager with one page per EmotionGroup, a horizontal tab strip, and
 * bottom buttons for the store, dynamic emotions, settings and delete. The shared emotionGroups
 * list is the single source for both the pager adapter and the tab adapter, and TabBar.update
 * rebuilds it from emotionItems. Callers fill emotionItems and then call loadEmotions (or
 * refresh), which rebuilds the groups and notifies both adapters. Page changes scroll the tab
 * strip so the selected tab is visible, redraw the selected state of the tabs, and show the input
 * cursor only on the first page. Button clicks are forwarded to optional listener interfaces that
 * callers set.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import java.util.List;

import unnamed.AppResources2;
import unnamed.BasePagerAdapter;
import unnamed.DisplayUtils;
import unnamed.DrawableDecorator;
import unnamed.DtIconFontDrawable;
import unnamed.EmotionGroup;
import unnamed.EmotionItem;
import unnamed.EmotionListAdapter;
import unnamed.PreferenceHelper;
import unnamed.ResourceUtils;
import unnamed.SessionState;

public class EmotionFooterView extends RelativeLayout
{
  /**
   * Keeps the tab strip in step with the pager: when a page is selected, its tab is scrolled into
   * view if it sits at or beyond either visible edge, and every tab's selected state is redrawn.
   */
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
  {
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }
    
    public final void onPageSelected(int position)
    {
      dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
      if (position >= 0)
      {
        int first = EmotionFooterView.this.tabList.getFirstVisiblePosition();
        int last = EmotionFooterView.this.tabList.getLastVisiblePosition();
        if ((first >= 0) && (last >= 0)) {
          // Aligns the selected tab with the strip's left edge. For example, with a tab width of
          // 150 px and position 2, the offset is 300.
          if (position <= first)
          {
            EmotionFooterView.this.tabList.scrollToOffset(EmotionFooterView.this.tabWidth * position);
          }
          else if (position >= last)
          {
            int size = EmotionFooterView.this.emotionGroups.size();
            int itemWidth = EmotionFooterView.this.tabWidth;
            // Simplifies to itemWidth * (position + 1) - stripWidth, which puts the tab's right
            // edge on the strip's right edge. For example, with width 150, position 5 and a 600 px
            // strip, the offset is 900 - 600 = 300.
            EmotionFooterView.this.tabList.scrollToOffset(itemWidth * size - itemWidth * (size - 1 - position) - EmotionFooterView.this.tabList.getWidth());
          }
        }
        // Makes getView run again so that setSelected matches the new current pager item.
        EmotionFooterView.this.tabAdapter.notifyDataSetChanged();
      }
      // Runs even when position is negative, so the cursor rule is always applied again.
      EmotionFooterView.this.updateInputCursor();
    }
    
    public final void onPageScrollStateChanged(int state) {}
  };
  /**
   * Width of each tab in pixels. It sets the tab layout width in getView and drives the scroll
   * offsets above.
   */
  private int tabWidth = DisplayUtils.dpToPx(null, 50.0F);
  /**
   * Builds one page per entry of emotionGroups. Groups of type 1 get an EmotionListView and all
   * others get an EmotionVerticalGridView.
   */
  public BasePagerAdapter pagerAdapter = new BasePagerAdapter()
  {
    // smallSize is used for list pages and for the grid on page 0. largeSize is used for grid
    // pages after the first.
    private int smallSize = DisplayUtils.dpToPx(null, 32.0F);
    private int largeSize = DisplayUtils.dpToPx(null, 60.0F);
    
    @Override
    public final int getCount()
    {
      if (EmotionFooterView.this.emotionGroups != null) {
        return EmotionFooterView.this.emotionGroups.size();
      }
      return 0;
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object o)
    {
      return view == o;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
      dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
      EmotionGroup item = null;
      View view = null;
      EmotionGroup emotionItem;
      
      // A position outside the list leaves emotionItem null, and a blank View is returned instead.
      if ((EmotionFooterView.this.emotionGroups != null) && (position >= 0) && (position < EmotionFooterView.this.emotionGroups.size())) {
        emotionItem = EmotionFooterView.this.emotionGroups.get(position);
      }
      else
      {
        emotionItem = item;
      }
      if (emotionItem != null)
      {
        if (emotionItem.groupType == 1)
        {
          EmotionListView listView = new EmotionListView(container.getContext());
          view = listView;
          container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          listView.setEmotionClickListener(EmotionFooterView.this.emotionClickListener);
          int columns = emotionItem.columnCount;
          int width = smallSize;
          int height = smallSize;
          EmotionListAdapter adapter = listView.adapter;
          // A group whose columnCount is 0 or less makes page creation throw.
          if ((columns <= 0) || (width <= 0) || (height <= 0)) {
            throw new RuntimeException("setViewConfig params invalid");
          }
          adapter.columnCount = columns;
          adapter.itemWidth = width;
          adapter.itemHeight = height;
          // Row counts are recomputed only when the adapter already holds items. For example, 10
          // primary items in 4 columns give ceil(2.5) = 3 rows.
          if ((adapter.primaryItems.size() > 0) || (adapter.secondaryItems.size() > 0))
          {
            adapter.primaryRowCount = ((int)Math.ceil(adapter.primaryItems.size() * 1.0D / adapter.columnCount));
            adapter.secondaryRowCount = ((int)Math.ceil(adapter.secondaryItems.size() * 1.0D / adapter.columnCount));
            adapter.notifyDataSetChanged();
          }
          listView.setData(emotionItem.items);
        }
        else
        {
          EmotionVerticalGridView emotionVerticalGridView = new EmotionVerticalGridView(container.getContext());
          container.addView(emotionVerticalGridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          emotionVerticalGridView.setEmotionClickListener(EmotionFooterView.this.emotionClickListener);
          emotionVerticalGridView.setData(emotionItem.items);
          // Only the first page uses the small cell size. Every later grid page uses the large
          // size.
          if (position == 0) {
            emotionVerticalGridView.updateLayout(emotionItem.columnCount, smallSize, smallSize);
          } else {
            emotionVerticalGridView.updateLayout(emotionItem.columnCount, largeSize, largeSize);
          }
          view = emotionVerticalGridView;
        }
      }
      else
      {
        view = new View(EmotionFooterView.this.getContext());
      }
      return view;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      // The object handed back by instantiateItem is the page view itself, which is why
      // isViewFromObject compares by identity.
      if ((object instanceof View)) {
        container.removeView((View)object);
      }
    }
    
    @Override
    public final int getItemPosition(Object object)
    {
      // -2 is PagerAdapter.POSITION_NONE. Every page is therefore recreated on
      // notifyDataSetChanged, which loadEmotions relies on after it replaces the groups.
      return -2;
    }
  };
  ViewPager emotionPager;
  public FrameLayout topContainer;
  public View containerSplitter;
  private LinearLayout bottomContainer;
  public FrameLayout extendContainer;
  public ImageView storeIcon;
  public View storeDivider;
  public ImageView dynamicEmotionIcon;
  public ImageView dynamicDot;
  public RelativeLayout dynamicEmotionLayout;
  public View dynamicLine;
  private View settingView;
  private HorizontalListView tabList;
  private IconFontTextView deleteIcon;
  private View delContainer;
  /**
   * The list of pages and tabs, indexed the same way by both adapters and by the page listener.
   * Each constructor creates it before initView runs.
   */
  public List<EmotionGroup> emotionGroups;
  public ImageMagician imageMagician = null;
  public long lastShowTime = 0L;
  public AnimationDrawable dynamicAnimation;
  private InputPanelView inputPanel;
  /**
   * Passed to each page when the page is created, so a listener set later reaches only pages
   * instantiated afterwards.
   */
  private EmotionGridView.EmotionClickListener emotionClickListener;
  private VisibilityListener visibilityListener;
  StoreClickListener storeClickListener;
  SettingClickListener settingClickListener;
  public CustomSyncDelegate customSyncDelegate;
  public RecentSyncDelegate recentSyncDelegate;
  DynamicEmotionClickListener dynamicClickListener;
  DeleteClickListener deleteClickListener;
  /**
   * Mirrors the stored preference. While it is true, the store icon is drawn decorated.
   */
  boolean storeIconFirstShow;
  /**
   * Column count from the session. TabBar.update uses it for tabs that give no positive column
   * count of their own.
   */
  public int columnCount;
  /** Tabs the input panel sets; {@link TabBar#update()} turns them into the pages shown. */
  public final List<EmotionItem> emotionItems = new ArrayList<EmotionItem>();
  public final TabBar tabBar = new TabBar();
  /**
   * The same adapter object as pagerAdapter, because that field is initialized earlier in
   * declaration order.
   */
  public final BasePagerAdapter emotionAdapter = pagerAdapter;
  /**
   * These four fields and dynamicEmotionAnimation are aliases that initView sets to the matching
   * views found in the layout.
   */
  public ImageView emotionStoreButton;
  public View emotionStoreDivider;
  public View dynamicEmotionButton;
  public View dynamicEmotionDivider;
  public AnimationDrawable dynamicEmotionAnimation;
  /** When the custom emotions were last synced, and the recent-emotion version last loaded. */
  public long lastCustomSyncTime = 0L;
  public int recentEmotionVersion = 0;
  /**
   * Set together with customSyncDelegate, so both fields always hold the same delegate.
   */
  public CustomSyncDelegate customEmotionSyncDelegate;
  public RecentSyncDelegate recentEmotionSyncDelegate;

  /**
   * The tab strip: rebuilds the pages from {@link #emotionItems} (only tabs that hold a grid get
   * a page) and redraws the tabs.
   */
  public final class TabBar
  {
    /**
     * Clears and refills emotionGroups in tab order, skipping null entries and entries without a
     * grid. A tab with columns 0 while columnCount is 7 gets 7 columns. Only the tab adapter is
     * notified here, and loadEmotions notifies the pager afterwards.
     */
    public void update()
    {
      emotionGroups.clear();
      for (EmotionItem item : emotionItems)
      {
        if (item == null || !item.group) {
          continue;
        }
        EmotionGroup group = new EmotionGroup();
        group.iconResId = item.iconResId;
        group.contentDescription = item.description;
        group.columnCount = item.columns > 0 ? item.columns : columnCount;
        group.items.addAll(item.gridItems);
        emotionGroups.add(group);
      }
      tabAdapter.notifyDataSetChanged();
    }
  }

  /** Reloads the pages from the current tabs and the grid width of the session. */
  public void loadEmotions()
  {
    // Must be read before tabBar.update, which uses it as the fallback column count.
    columnCount = SessionState.getInstance().columnCount;
    tabBar.update();
    emotionAdapter.notifyDataSetChanged();
    // Runs after the pages are rebuilt, so the cursor matches the current page.
    updateInputCursor();
  }

  public void refresh()
  {
    loadEmotions();
  }

  /** The delete key is usable only while the input holds text to send. */
  public void setSendEnabled(boolean enabled)
  {
    updateDeleteButton(enabled);
  }
  
  public EmotionFooterView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    // emotionGroups has no field initializer, so it must exist before initView. initView ends in
    // onPageSelected(0), which reads it.
    emotionGroups = new ArrayList();
    imageMagician = null;
    lastShowTime = 0L;
    initView(paramContext);
  }
  
  public EmotionFooterView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    emotionGroups = new ArrayList();
    imageMagician = null;
    lastShowTime = 0L;
    initView(paramContext);
  }
  
  public EmotionFooterView(Context paramContext)
  {
    super(paramContext);
    emotionGroups = new ArrayList();
    imageMagician = null;
    lastShowTime = 0L;
    initView(paramContext);
  }
  
  public void setEmotionClickListener(EmotionGridView.EmotionClickListener listener)
  {
    emotionClickListener = listener;
  }
  
  public void setInputPanelView(InputPanelView inputPanelView)
  {
    inputPanel = inputPanelView;
  }
  
  public void setVisibilityListener(VisibilityListener visibilityListener)
  {
    this.visibilityListener = visibilityListener;
  }
  
  public void setEmotionStoreClickListener(StoreClickListener emotionStoreClickListener)
  {
    storeClickListener = emotionStoreClickListener;
  }
  
  public void setEmotionSettingClickListener(SettingClickListener emotionSettingClickListener)
  {
    settingClickListener = emotionSettingClickListener;
  }
  
  public void setCustomEmotionSyncDelegate(CustomSyncDelegate customEmotionSyncDelegate)
  {
    // Both delegate fields are kept identical.
    customSyncDelegate = customEmotionSyncDelegate;
    this.customEmotionSyncDelegate = customEmotionSyncDelegate;
  }
  
  public void setRecentEmotionSyncDelegate(RecentSyncDelegate recentEmotionSyncDelegate)
  {
    recentSyncDelegate = recentEmotionSyncDelegate;
    this.recentEmotionSyncDelegate = recentEmotionSyncDelegate;
  }
  
  public void setDynamicEmotionClickListener(DynamicEmotionClickListener dynamicEmotionClickListener)
  {
    dynamicClickListener = dynamicEmotionClickListener;
  }
  
  public void setEmotionDeleteClickListener(DeleteClickListener emotionDeleteClickListener)
  {
    deleteClickListener = emotionDeleteClickListener;
  }
  
  /**
   * deleteIcon is null until initView finds it, and calls made before then do nothing. Enabled
   * uses the normal gray, and disabled uses the dimmed gray color.
   */
  public final void updateDeleteButton(boolean enable)
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    if (deleteIcon == null) {
      return;
    }
    if (enable) {
      deleteIcon.setTextColor(getResources().getColor(AppResources2.color.del_btn_gray));
    } else {
      deleteIcon.setTextColor(getResources().getColor(AppResources2.color.del_btn_gray_transparency_20));
    }
  }
  
  /**
   * Reports attachment to the visibility listener after the framework's own handling.
   */
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if (visibilityListener != null) {
      visibilityListener.onAttached();
    }
  }
  
  /**
   * Reports detachment to the visibility listener after the framework's own handling.
   */
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (visibilityListener != null) {
      visibilityListener.onDetached();
    }
  }
  
  public void setBottomBarVisible(boolean visible) {}
  
  /**
   * Fetches the image loader once by the "IMAGE" key. It inflates the layout only while
   * emotionPager is null, so the views and click handlers are wired a single time.
   */
  private void initView(Context context)
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    if (imageMagician == null) {
      imageMagician = ((ImageMagician)Doraemon.getArtifact("IMAGE"));
    }
    if (emotionPager == null)
    {
      LayoutInflater.from(context).inflate(AppResources2.layout.emotion_footer_view_v2, this);
      emotionPager = ((ViewPager)findViewById(AppResources2.id.emotion_pager));
      topContainer = ((FrameLayout)findViewById(AppResources2.id.fl_top_container));
      containerSplitter = findViewById(AppResources2.id.v_container_splitter);
      bottomContainer = ((LinearLayout)findViewById(AppResources2.id.bottom_container));
      // The bottom bar starts hidden.
      bottomContainer.setVisibility(View.GONE);
      extendContainer = ((FrameLayout)findViewById(AppResources2.id.fl_extend_container));
      storeIcon = ((ImageView)findViewById(AppResources2.id.emotion_store));
      storeDivider = findViewById(AppResources2.id.divider_emotion_store);
      dynamicEmotionIcon = ((ImageView)findViewById(AppResources2.id.img_dynamic_emotion));//动态表情
      // dynamicAnimation stays null unless the layout's drawable is an AnimationDrawable.
      if ((dynamicEmotionIcon.getDrawable() instanceof AnimationDrawable)) {
        dynamicAnimation = ((AnimationDrawable)dynamicEmotionIcon.getDrawable());
      }
      dynamicDot = ((ImageView)findViewById(AppResources2.id.iv_dynamic_dot));
      dynamicEmotionLayout = ((RelativeLayout)findViewById(AppResources2.id.rl_dynamic_emotion));
      dynamicLine = findViewById(AppResources2.id.line_dynamic_emotion);
      emotionStoreButton = storeIcon;
      emotionStoreDivider = storeDivider;
      dynamicEmotionButton = dynamicEmotionLayout;
      dynamicEmotionDivider = dynamicLine;
      dynamicEmotionAnimation = dynamicAnimation;
      // Defaults to true, so the store icon appears decorated until the first click stores false.
      storeIconFirstShow = PreferenceHelper.getBoolean(context, "emotion_store_icon_first_show", true);
      DtIconFontDrawable faceStoreDrawable = getFaceStoreDrawable();
      if (storeIconFirstShow) {
        storeIcon.setImageDrawable(DrawableDecorator.decorate(faceStoreDrawable));
      } else {
        storeIcon.setImageDrawable(faceStoreDrawable);
      }
      settingView = findViewById(AppResources2.id.emotion_setting);
      tabList = ((HorizontalListView)findViewById(AppResources2.id.emotion_tabs));
      deleteIcon = ((IconFontTextView)findViewById(AppResources2.id.emotion_del));
      delContainer = findViewById(AppResources2.id.fl_del_btn_container);
      emotionPager.setAdapter(pagerAdapter);
      emotionPager.setOnPageChangeListener(pageChangeListener);
      storeIcon.setOnClickListener(new OnClickListener()
      {
        public final void onClick(View v)
        {
          dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
          if (EmotionFooterView.this.storeIconFirstShow)
          {
            // The first click swaps in the plain icon and saves the flag, so the decoration does
            // not return on the next launch.
            storeIcon.setImageDrawable(getFaceStoreDrawable());
            storeIconFirstShow = false;
            PreferenceHelper.putBoolean(getContext(), "emotion_store_icon_first_show", false);
          }
          if (storeClickListener != null) {
            storeClickListener.onClick();
          }
        }
      });
      dynamicEmotionLayout.setOnClickListener(new View.OnClickListener() {
              public final void onClick(View v) {
                if (dynamicClickListener != null)
                  dynamicClickListener.onClick();
              }
            }
      );
      settingView.setOnClickListener(new OnClickListener()
      {
        public final void onClick(View v)
        {
          if (settingClickListener != null) {
            settingClickListener.onClick();
          }
        }
      });
      tabList.setAdapter(tabAdapter);
      tabList.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // Tab clicks only move the pager. The page listener then scrolls and reselects the tabs.
          emotionPager.setCurrentItem(position);
        }
      });
      delContainer.setOnClickListener(new OnClickListener()
      {
        public final void onClick(View v)
        {
          if (deleteClickListener != null) {
            deleteClickListener.onClick();
          }
        }
      });
      // Needs extendContainer, topContainer and containerSplitter, which were all found above.
      resetExtendContainer();
    }
    // emotionGroups is still empty here, so updateInputCursor returns early. This mainly refreshes
    // the tab adapter.
    pageChangeListener.onPageSelected(0);
    columnCount = SessionState.getInstance().columnCount;
  }
  
  /**
   * Builds the 24dp store glyph from the icon font. It is used both as the base for the decorated
   * first-show icon and as the plain icon afterwards.
   */
  final DtIconFontDrawable getFaceStoreDrawable()
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    DtIconFontDrawable dtIconFontDrawable = new DtIconFontDrawable(getResources().getString(AppResources2.string.icon_facestore), ResourceUtils.getColor(AppResources2.color.ui_common_level1_plus_icon_bg_color));
    int size = DisplayUtils.dpToPx(getContext(), 24.0F);
    dtIconFontDrawable.height = size;
    dtIconFontDrawable.width = size;
    return dtIconFontDrawable;
  }
  
  /**
   * Shows the message cursor only on page 0. Other pages hide it. Nothing happens without an input
   * panel, a pager or at least one group.
   */
  public void updateInputCursor()
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    if ((inputPanel == null) || (emotionPager == null) || (emotionGroups == null) || (emotionGroups.size() <= 0)) {
      return;
    }
    int currentPage = emotionPager.getCurrentItem();
    if (currentPage > 0) {
      inputPanel.setMessageEditCursorVisible(false);
    } else {
      inputPanel.setMessageEditCursorVisible(true);
    }
  }
  
  /**
   * Hides the extend container and shows the top area and splitter again. It must run after
   * initView has found these three views.
   */
  public final void resetExtendContainer()
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    // The extend container is hidden and the top area is shown again.
    extendContainer.setVisibility(View.GONE);
    topContainer.setVisibility(View.VISIBLE);
    containerSplitter.setVisibility(View.VISIBLE);
  }
  
  public ViewGroup getExtendContainer()
  {
    return extendContainer;
  }
  /**
   * Draws one tab per group as an ImageView tabWidth wide, reusing convertView when one is given.
   */
  public BaseAdapter tabAdapter = new BaseAdapter()
  {
    private int padding = DisplayUtils.dpToPx(null, 5.0F);

    public final int getCount()
    {
      if (EmotionFooterView.this.emotionGroups != null) {
        return EmotionFooterView.this.emotionGroups.size();
      }
      return 0;
    }
    
    public final Object getItem(int position)
    {
      if ((EmotionFooterView.this.emotionGroups != null) && (position >= 0) && (position < EmotionFooterView.this.emotionGroups.size())) {
        return EmotionFooterView.this.emotionGroups.get(position);
      }
      return null;
    }
    
    public final long getItemId(int position)
    {
      dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
      return position;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
      EmotionGroup item = (EmotionGroup)getItem(position);
      View view;
      if (item != null)
      {
        if (convertView == null)
        {
          convertView = new ImageView(EmotionFooterView.this.getContext());
          ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(EmotionFooterView.this.tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
          convertView.setLayoutParams(lp);
          convertView.setPadding(padding, padding, padding, padding);
          convertView.setBackgroundResource(AppResources2.drawable.emotion_bg_action_btn_bg);
        }
        // A positive iconResId is loaded from resources. Otherwise the image is cleared through
        // the loader.
        if (item.iconResId > 0) {
          ((ImageView)convertView).setImageResource(item.iconResId);
        } else if (imageMagician != null) {
          ((ImageView)convertView).setImageDrawable(null);
          imageMagician.setImageDrawable((ImageView)convertView, null, null);
          imageMagician.setImageDrawable((ImageView)convertView, null, null);
        }
        // A tab is selected exactly when it matches the pager's current item. onPageSelected
        // re-runs this code by notifying the adapter.
        int currentPage = emotionPager.getCurrentItem();
        if (currentPage == position) {
          convertView.setSelected(true);
        } else {
          convertView.setSelected(false);
        }
        // The tag holds the tab's position, and the content description comes from the group.
        convertView.setTag(Integer.valueOf(position));
        convertView.setContentDescription(item.contentDescription);
        convertView.setFocusable(true);
        view = convertView;
      }
      else
      {
        // An out-of-range position gets a blank View.
        view = new View(getContext());
      }
      return view;
    }
  };
  
  /**
   * sync() by default just calls syncRecent.
   */
  public static abstract interface RecentSyncDelegate
  {
    public abstract void syncRecent();

    default void sync()
    {
      syncRecent();
    }
  }
  
  /**
   * sync() by default just calls syncCustom.
   */
  public static abstract interface CustomSyncDelegate
  {
    public abstract void syncCustom();

    default void sync()
    {
      syncCustom();
    }
  }
  
  public static abstract interface DynamicEmotionClickListener
  {
    public abstract void onClick();
  }
  
  public static abstract interface DeleteClickListener
  {
    public abstract void onClick();
  }
  
  public static abstract interface SettingClickListener
  {
    public abstract void onClick();
  }
  
  public static abstract interface StoreClickListener
  {
    public abstract void onClick();
  }
  
  /**
   * Called from onAttachedToWindow and onDetachedFromWindow.
   */
  public static abstract interface VisibilityListener
  {
    public abstract void onAttached();
    
    public abstract void onDetached();
  }
}
