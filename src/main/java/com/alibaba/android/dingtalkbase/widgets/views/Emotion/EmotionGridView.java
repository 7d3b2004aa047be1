/*
 * Shows emotions as a fixed grid of ImageViews. setGridSize creates rows × columns cells, setData
 * binds list items to the cells in order, and onLayout spreads the cells with equal gaps. Each
 * cell's tag holds its EmotionItem, and a click on a tagged cell is reported to the
 * EmotionClickListener. Either call may come first, because creating cells rebinds the data
 * already held.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.pnf.dex2jar6;

import java.util.List;
import java.util.Map;

import unnamed.ImageRequestParams;
import unnamed.TalkBackInfo;

/**
 * 表情显示grid
 */
public class EmotionGridView extends FrameLayout
{
  /**
   * Kept by reference. Later changes to the list show only on the next refresh.
   */
  private List<EmotionItem> items;
  private int columnCount;
  private int rowCount;
  private int itemWidth;
  private int itemHeight;
  private ImageMagician imageMagician;
  private EmotionClickListener clickListener;
  /**
   * Reports the clicked cell's EmotionItem. Cells with no item have a null tag and are ignored.
   */
  private View.OnClickListener itemClickHandler = new View.OnClickListener()
  {
    public final void onClick(View v)
    {
      dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
      if ((clickListener != null) && (v.getTag() != null) && ((v.getTag() instanceof EmotionItem))) {
        clickListener.onEmotionClick((EmotionItem)v.getTag());
      }
    }
  };
  
  public EmotionGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initImageMagician();
  }
  
  public EmotionGridView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initImageMagician();
  }
  
  public EmotionGridView(Context paramContext)
  {
    super(paramContext);
    initImageMagician();
  }
  
  private void initImageMagician()
  {
    if (imageMagician == null) {
      imageMagician = ((ImageMagician)Doraemon.getArtifact("IMAGE"));
    }
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    // Without a positive column count, the normal FrameLayout layout is used.
    if ((columnCount <= 0) || (columnCount <= 0))
    {
      super.onLayout(changed, left, top, right, bottom);
      return;
    }
    // Converts to local coordinates and then shrinks the area by the padding.
    right -= left;
    bottom -= top;
    left = 0;
    top = 0;
    left += getPaddingLeft();
    top += getPaddingTop();
    right -= getPaddingRight();
    bottom -= getPaddingBottom();
    int count = getChildCount();
    int w = right - left;
    int h = bottom - top;
    // Leaves equal gaps before, between and after the cells. For example, a width of 700 with 7
    // columns of 80 gives (700 - 560) / 8 = 17. If the cells do not fit, the gap goes negative and
    // the cells overlap.
    int colSpace = (w - columnCount * itemWidth) / (columnCount + 1);
    int rowSpace = (h - rowCount * itemHeight) / (rowCount + 1);
    for (int i = 0; i < count; i++)
    {
      // Cells are placed in row-major order, and child i lands at column i % columns and row i /
      // columns.
      int col = i % columnCount;
      int row = i / columnCount;
      int markX = left + colSpace + col * (itemWidth + colSpace);
      int markY = top + rowSpace + row * (itemHeight + rowSpace);
      View v = getChildAt(i);
      v.layout(markX, markY, markX + itemWidth, markY + itemHeight);
    }
  }
  
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    return super.onInterceptTouchEvent(ev);
  }
  
  /**
   * Binds child i to items[i], and cells beyond the list are cleared. Every child is an ImageView
   * because setGridSize adds only those. Nothing is bound while the loader is missing, so the tags
   * stay unset and clicks do nothing.
   */
  private void refreshImages()
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    if (imageMagician != null)
    {
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        ImageView v = (ImageView)getChildAt(i);
        // Reset first so that a reused cell never keeps an earlier description.
        v.setContentDescription(null);
        if ((items != null) && (items.size() > i))
        {
          EmotionItem item = items.get(i);
          if (item != null)
          {
            v.setTag(item);
            // A local resource takes precedence. Otherwise the image is requested by emotionId.
            if (item.localResId > 0)
            {
              imageMagician.setImageDrawable(v, null, null);
              v.setImageResource(item.localResId);
            }
            else
            {
              v.setImageDrawable(null);
              Map<String, String> requestParams = ImageRequestParams.create("CUSTOM_EMOTION", null, null, null);
              imageMagician.setImageDrawable(v, item.emotionId, null, requestParams, null);
            }
            if (item.accessibilityInfo != null) {
              v.setContentDescription(item.accessibilityInfo.getTalkBackDescription());
            }
          }
          else
          {
            v.setTag(null);
            v.setImageDrawable(null);
            imageMagician.setImageDrawable(v, null, null);
          }
        }
        else
        {
          v.setTag(null);
          v.setImageDrawable(null);
          imageMagician.setImageDrawable(v, null, null);
        }
      }
    }
  }
  
  /**
   * Does nothing when all four values are unchanged. Otherwise it rebuilds every cell; for
   * example, 3 rows of 7 give 21 ImageViews. A column or row count of 0 or less leaves the grid
   * empty but still stores the values.
   */
  public final void setGridSize(int columnCount, int rowCount, int itemWidth, int itemHeight)
  {
    dex2jar6.mark(dex2jar6.probe() ? 1 : 0);
    if ((columnCount != this.columnCount) || (rowCount != this.rowCount) || (itemWidth != this.itemWidth) || (itemHeight != this.itemHeight))
    {
      this.columnCount = columnCount;
      this.rowCount = rowCount;
      this.itemWidth = itemWidth;
      this.itemHeight = itemHeight;
      removeAllViews();
      if ((this.columnCount <= 0) || (this.rowCount <= 0)) {
        return;
      }
      int count = this.rowCount * this.columnCount;
      for (int index = 0; index < count; index++)
      {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A cell size of 0 or less falls back to wrap-content, but onLayout still places cells
        // using the stored size.
        if ((this.itemWidth > 0) && (this.itemHeight > 0)) {
          view.setLayoutParams(new FrameLayout.LayoutParams(this.itemWidth, this.itemHeight));
        } else {
          view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        view.setOnClickListener(itemClickHandler);
        addView(view);
      }
      // Rebinds the items already held to the new cells.
      refreshImages();
      invalidate();
    }
  }
  
  /**
   * Replaces the items and rebinds the cells that already exist.
   */
  public void setData(List<EmotionItem> data)
  {
    items = data;
    refreshImages();
  }
  
  public void setEmotionClickListener(EmotionClickListener listener)
  {
    clickListener = listener;
  }
  
  public static abstract interface EmotionClickListener
  {
    public abstract void onEmotionClick(EmotionGridView.EmotionItem paramEmotionItem);
  }
  
  public static final class EmotionItem {
    
    public String emotionName;

    /**
     * Used as the image key when localResId is 0 or less.
     */
    public String emotionId;

    public String imageUrl;

    public int sortOrder;
    
    /**
     * if this icon is from res file, this value is res id
     */
    public int localResId;
    
    public int type;

    /** Section of the emotion list the item belongs to (1 = first section). */
    public int group;
    
    /**
     * if this item contains accessibility info, this value is that info object
     */
    public TalkBackInfo accessibilityInfo;
  }
}
