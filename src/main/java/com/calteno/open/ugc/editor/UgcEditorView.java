/*
 * Builds a post editor out of a grid that holds a text input item and media items, with a delete
 * bar pinned to the bottom of the view. The constructor reads the layout attributes, then builds
 * the grid and its adapter, then adds the bar. Public setters and getters pass straight through to
 * the adapter. Dragging a media item shows the bar, and the bar changes state while the item is
 * over it. Dropping the item on the bar removes that item. The adapter is only attached at the
 * first pre-draw, once the view's height is known.
 */
package com.calteno.open.ugc.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.ugc.R;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;
import com.calteno.open.ugc.config.EditTextConfig;
import com.calteno.open.ugc.editor.adapter.UgcRecyclerAdapter;
import com.calteno.open.ugc.utils.UgcEditorUtils;
import com.calteno.open.ugc.widget.DragDeleteTipBar;
import com.calteno.open.ugc.widget.sortable.BaseSortableViewHolder;
import com.calteno.open.ugc.widget.sortable.OnDragSortListener;
import com.calteno.open.ugc.widget.sortable.OnItemClickListener;
import com.calteno.open.ugc.widget.sortable.SortableRecyclerView;

import java.util.List;

public class UgcEditorView extends FrameLayout {

  /**
   * Upper limit of media items; it sets the row count and the per-item width passed to the
   * adapter.
   */
  private int maxContentCount;
  /**
   * Starts as the configured span count and is then raised to fit the screen in setUpRecyclerView.
   */
  private int spanCount;
  private int padding;
  private int itemSpacing;

  private DragDeleteTipBar deleteTipBar;
  private SortableRecyclerView recyclerView;
  private UgcRecyclerAdapter adapter;

  public UgcEditorView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // The order matters: setUpRecyclerView uses the padding and spanCount read here. The bar is
    // added last so it sits above the grid in the FrameLayout's drawing order.
    readAttributes(context, attrs);
    setUpRecyclerView(context);
    setupDeleteTipsBar(context);
  }

  public void addTextTag(@NonNull TagInfo tagInfo, boolean isAtEnd) {
    adapter.addTextTag(tagInfo, isAtEnd);
  }

  public void appendMediaData(List<UgcMediaContentItem> data) {
    adapter.appendData(data);
  }

  /**
   * Searches this view's children, so it returns null until the adapter has bound the text input
   * item.
   */
  public EditText getInputTextView() {
    return findViewById(R.id.text_input);
  }

  public List<UgcMediaContentItem> getResultData() {
    return adapter.getData();
  }

  public void setEditTextConfig(@NonNull EditTextConfig config) {
    adapter.setEditTextConfig(config);
  }

  public void setMediaData(List<UgcMediaContentItem> data) {
    adapter.setData(data);
  }

  public void setOnContentEditListener(OnContentEditListener listener) {
    adapter.setOnContentEditListener(listener);
  }

  /**
   * Wraps the caller's listener so the keyboard is hidden before it is called; a null listener
   * still gets that keyboard handling.
   */
  public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
    recyclerView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@Nullable BaseSortableViewHolder viewHolder, int position) {
        // type 0 is the text input item; keep the keyboard for it
        if (viewHolder != null && viewHolder.getType() != 0) {
          UgcEditorUtils.hideSoftInput(viewHolder.itemView);
        }
        if (itemClickListener != null) {
          itemClickListener.onItemClick(viewHolder, position);
        }
      }
    });
  }

  public void setTextContent(UgcTextContentItem textContent) {
    adapter.setTextContent(textContent);
  }

  public void updateMediaData(List<UgcMediaContentItem> data) {
    adapter.updateData(data);
  }

  private void setUpRecyclerView(Context context) {
    // Each column needs at least 120dp. At density 3 that is 360px, so a content width of 1000px
    // gives 2 columns and max(2, 3) keeps the configured 3. A 2000px width gives 5.
    int viewWidthLimit = ResHelper.dpToPxI(120F);
    int contentWidth = SystemInfo.INSTANCE.getScreenWidth(context) - (padding << 1);
    spanCount = Math.max(contentWidth / viewWidthLimit, spanCount);

    recyclerView = new SortableRecyclerView(context);
    recyclerView.setPadding(padding, 0, padding, 0);
    recyclerView.setClipToPadding(false);
    recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    RecyclerView.LayoutManager layoutManager = createLayoutManager(context, spanCount);
    recyclerView.setLayoutManager(layoutManager);

    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = adapter.getItemViewType(position);
        // full-width item types (0 and 2) get no bottom spacing
        if (type == 0 || type == 2) {
          outRect.set(itemSpacing, 0, itemSpacing, 0);
        } else {
          // Media cells get twice the spacing below them, for example 4px when itemSpacing is 2px.
          outRect.set(itemSpacing, 0, itemSpacing, itemSpacing << 1);
        }
      }
    });

    recyclerView.setOnDragSortListener(new OnDragSortListener() {
      // The rectangles are reused and fully reset on every hit test, so no new objects are created
      // per move event.
      private RectF deleteTipRect = new RectF();
      private RectF viewRect = new RectF();
      private long lastCheckTime;

      @Override
      public void onDragBegin(@Nullable BaseSortableViewHolder viewHolder) {
        if (viewHolder == null) {
          return;
        }
        UgcEditorUtils.hideSoftInput(viewHolder.itemView);
        // The dragged cell is enlarged by 5% while held, and onDragEnd restores its scale to 1.
        if (viewHolder.itemView.getScaleX() != 1.05F) {
          viewHolder.itemView.setScaleX(1.05F);
          viewHolder.itemView.setScaleY(1.05F);
        }
        deleteTipBar.show();
      }

      @Override
      public void onDragEnd(@Nullable BaseSortableViewHolder viewHolder, MotionEvent event) {
        if (viewHolder == null) {
          return;
        }
        if (viewHolder.itemView.getScaleX() != 1) {
          viewHolder.itemView.setScaleX(1);
          viewHolder.itemView.setScaleY(1);
        }
        if (deleteTipBar != null) {
          deleteTipBar.hide();
        }
        // The item's view is removed from its parent first, then the adapter drops the data at the
        // holder's adapter position.
        if (isOverDeleteTip(viewHolder.itemView, event)) {
          ViewUtils.removeViewFromParent(viewHolder.itemView);
          adapter.deleteData(viewHolder.getAdapterPosition());
        }
      }

      @Override
      public void onDragging(@Nullable BaseSortableViewHolder viewHolder, MotionEvent event) {
        if (viewHolder == null) {
          return;
        }
        long current = SystemClock.elapsedRealtime();
        // The overlap check runs at most once every 20ms of elapsed realtime, which throttles the
        // screen-location lookups during a drag.
        if (current - lastCheckTime > 20) {
          boolean overTips = isOverDeleteTip(viewHolder.itemView, event);
          deleteTipBar.switchStatus(overTips ? 1 : 0);
          lastCheckTime = current;
          Logger.d("UgcEditorView", "onDragging");
        }
      }

      // Both rectangles are built from on-screen coordinates, so the test works even though the
      // bar and the grid have different parents.
      private boolean isOverDeleteTip(View dragView, MotionEvent event) {
        int[] deleteTipLocation = new int[2];
        deleteTipBar.getLocationOnScreen(deleteTipLocation);
        deleteTipRect.set(deleteTipLocation[0], deleteTipLocation[1],
              deleteTipLocation[0] + deleteTipBar.getWidth(), deleteTipLocation[1] + deleteTipBar.getHeight());
        int[] itemLocation = new int[2];
        dragView.getLocationOnScreen(itemLocation);
        viewRect.set(itemLocation[0], itemLocation[1],
              itemLocation[0] + dragView.getWidth(), itemLocation[1] + dragView.getHeight());
        // RectF.intersect returns true when the rectangles overlap, and it shrinks deleteTipRect
        // to the overlap area; the next call resets it.
        return deleteTipRect.intersect(viewRect);
      }
    });

    final int availableWidth = contentWidth;
    // The first argument is the number of rows needed to hold every media item; 9 items over 3
    // columns gives 3. The second is the width of one column.
    adapter = new UgcRecyclerAdapter(
          (int) Math.ceil(maxContentCount / (float) spanCount),
          availableWidth / spanCount, itemSpacing, maxContentCount);
    // Heights are only known after layout, so the adapter is sized and attached once. The listener
    // then removes itself, and returning true lets the frame draw.
    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        int textInputWidth = availableWidth - (itemSpacing << 1);
        // The text input gets the view height minus the bar and a 16dp margin.
        int textInputHeight = getHeight() - deleteTipBar.getHeight() - ResHelper.dpToPxI(16F);
        // 计算文本输入内部 layout 布局高度
        adapter.calculateTextInputHeight(textInputWidth, textInputHeight);
        recyclerView.setAdapter(adapter);
        return true;
      }
    });
  }

  @NonNull
  private RecyclerView.LayoutManager createLayoutManager(Context context, int spanCount) {
    GridLayoutManager manager = new GridLayoutManager(context, spanCount);
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int type = adapter.getItemViewType(position);
        // item types 0 and 2 take the whole row
        if (type == 0 || type == 2) {
          return spanCount;
        }
        return 1;
      }
    });
    return manager;
  }

  private void readAttributes(Context context, @Nullable AttributeSet attrs) {
    // The default values apply when an attribute is absent. Each value is asserted to be in range
    // before the TypedArray is recycled.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UgcEditorView);
    maxContentCount = typedArray.getInteger(R.styleable.UgcEditorView_media_content_count, 9);
    AssertUtil.mustOk(maxContentCount > 0);
    spanCount = typedArray.getInteger(R.styleable.UgcEditorView_default_span_count, 3);
    AssertUtil.mustOk(spanCount > 0);
    padding = ResHelper.dpToPxI(typedArray.getDimension(R.styleable.UgcEditorView_default_span_count, 14F));
    AssertUtil.mustOk(padding >= 0);
    itemSpacing = ResHelper.dpToPxI(typedArray.getDimension(R.styleable.UgcEditorView_default_span_count, 2F));
    AssertUtil.mustOk(itemSpacing > 0);
    typedArray.recycle();
  }

  private void setupDeleteTipsBar(Context context) {
    deleteTipBar = new DragDeleteTipBar(context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT);
    // The bar spans the full width and is anchored to the bottom edge; its own show and hide calls
    // control whether it is visible.
    layoutParams.gravity = Gravity.BOTTOM;
    addView(deleteTipBar, layoutParams);
  }
}
