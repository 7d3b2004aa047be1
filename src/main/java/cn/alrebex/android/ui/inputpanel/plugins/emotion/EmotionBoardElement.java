/*
 * Emotion board showing a 7-column grid of emoji icons with a recent-use section on top and a
 * press-and-hold delete button. The adapter reads the items list, which refreshItems rebuilds in a
 * fixed order: a tips row, the recent keys from RecentEmotionManager, a divider row, every entry
 * of EmotionHelper.EMOTION_LIST, then a bottom row. Tapping an icon records its key with the
 * manager and reports it to the emotion listener. The recent section is redrawn when showById runs
 * and the manager's version has grown. Holding the delete icon calls the delete listener at once
 * and then every 100 ms until the finger lifts.
 */
package cn.alrebex.android.ui.inputpanel.plugins.emotion;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.android.ui.inputpanel.R;
import cn.alrebex.android.ui.inputpanel.core.BoardElement;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.EmotionHelper;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.RecentEmotionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情面板
 */
public class EmotionBoardElement extends BoardElement {

    /**
     * Adapter data; once filled, position 0 is always topItem, which setTips and setTypeface rely
     * on when they refresh only position 0.
     */
    private final List<EmotionItem> items = new ArrayList<>();
    // top需要是单例
    private final EmotionItem topItem = new EmotionItem(EmotionItemType.TOP);
    // line需要是单例
    private final EmotionItem lineItem = new EmotionItem(EmotionItemType.LINE);
    // bottom需要是单例
    private final EmotionItem bottomItem = new EmotionItem(EmotionItemType.BOTTOM);

    /**
     * Filled once by loadEmotions from EMOTION_LIST; its length stays fixed, which lets
     * refreshRecent work out how many recent rows items holds.
     */
    private final List<EmotionItem> recentItems = new ArrayList<>();
    /**
     * Keeps one item per recent key, so repeated refreshes reuse the same objects instead of
     * allocating new ones.
     */
    private final Map<String, EmotionItem> itemsByKey = new HashMap<>();
    private final RecentEmotionManager recentManager = RecentEmotionManager.getInstance();
    /**
     * Manager version last rendered; refreshRecent rebuilds only when the manager reports a higher
     * one.
     */
    private int memoryVersion = 0;

    private RecyclerView emotionList;
    private ImageView deleteIcon;
    /**
     * True while the delete icon is held; the runnable checks it, so a queued repeat does nothing
     * once the finger lifts.
     */
    private boolean deleting = false;
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (deleting) {
                repeatDelete();
            }
        }
    };

    // 下列是可变属性
    private OnEmotionListener emotionListener;
    private OnDeleteListener deleteListener;

    private String tips = null;
    private Typeface typeface = null;

    /**
     * Rebuilds items from scratch. Keys the manager returns that EMOTION_MAP does not know are
     * skipped, so the recent section can be shorter than the manager's list.
     */
    private void refreshItems() {
        items.clear();
        items.add(topItem);
        List<String> recentKeys = recentManager.getMemoryList();
        for (String key : recentKeys) {
            EmotionHelper.EmotionIdentifier identifier = EmotionHelper.EMOTION_MAP.get(key);
            if (identifier == null) {
                continue;
            }
            EmotionItem emotionItem = itemsByKey.get(identifier.key);
            if (emotionItem == null) {
                emotionItem = new EmotionItem(EmotionItemType.IMAGE);
                emotionItem.key = identifier.key;
                emotionItem.resId = identifier.resId;
                itemsByKey.put(emotionItem.key, emotionItem);
            }
            items.add(emotionItem);
        }
        items.add(lineItem);
        items.addAll(recentItems);
        items.add(bottomItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipv_board_emotion;
    }

    @Override
    public void onViewCreated(@NonNull final View view) {
        super.onViewCreated(view);
        emotionList = view.findViewById(R.id.rv_emotion);
        deleteIcon = view.findViewById(R.id.iv_emotion_del);

        setupRecycler();
        setupDeleteTouch();

        // 初始化默认表情数据
        loadEmotions();
    }

    /**
     * 设置删除按钮
     *
     * @param icon 删除按钮图标
     */
    public void setDeleteIcon(final Drawable icon) {
        // Needs the view created, since deleteIcon is bound in onViewCreated; a null icon keeps
        // the current image.
        if (icon != null && mView != null) {
            deleteIcon.setImageDrawable(icon);
        }
    }

    /**
     * 设置删除监听器
     *
     * @param listener 删除监听器
     */
    public void setOnDeleteListener(final OnDeleteListener listener) {
        deleteListener = listener;
    }


    /**
     * 设置表情监听器
     *
     * @param listener 表情监听器
     */
    public void setOnEmotionListener(final OnEmotionListener listener) {
        emotionListener = listener;
    }

    /**
     * 设置提示语
     *
     * @param tips 提示语
     */
    public void setTips(final String tips) {
        this.tips = tips;
        // Before onViewCreated there is no list, so only the field is stored and the first bind
        // picks it up.
        if (emotionList != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void setTypeface(final Typeface typeface) {
        super.setTypeface(typeface);
        this.typeface = typeface;
        // As in setTips, the count check also avoids notifying an empty list.
        if (emotionList != null && adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void showById(@NonNull final String id) {
        super.showById(id);
        // Showing the board is the point where keys recorded by taps since the last refresh become
        // visible in the recent section.
        refreshRecent();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDeleteTouch() {
        deleteIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        deleting = true;
                        repeatDelete();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        deleting = false;
                        break;
                    default:
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, keeps the following move,
                // up and cancel events coming to this listener.
                return true;
            }
        });
    }

    private void setupRecycler() {
        // With no item animator, the remove and insert notices from refreshRecent redraw at once
        // without animation.
        emotionList.setAnimation(null);
        emotionList.setItemAnimator(null);
        // Image rows take one of 7 spans, while tips, divider and bottom rows take all 7, so each
        // of those fills its own row.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(mView.getContext(), 7);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                if (items.get(position).viewType != EmotionItemType.IMAGE) {
                    return 7;
                } else {
                    return 1;
                }
            }
        });
        emotionList.setLayoutManager(mLayoutManager);
        emotionList.setAdapter(adapter);
        emotionList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void loadEmotions() {
        // Runs from onViewCreated; each call appends another full copy of EMOTION_LIST to
        // recentItems.
        for (EmotionHelper.EmotionIdentifier identifier : EmotionHelper.EMOTION_LIST) {
            EmotionItem emotionItem = new EmotionItem(EmotionItemType.IMAGE);
            emotionItem.key = identifier.key;
            emotionItem.resId = identifier.resId;
            recentItems.add(emotionItem);
        }
        // The version snapshot is taken before the first build, so refreshRecent does not redo
        // that build until the manager's version grows.
        memoryVersion = recentManager.getMemoryVersion();
        refreshItems();
    }

    private void repeatDelete() {
        if (mView == null) {
            return;
        }
        // Dropping any pending repeat first keeps at most one runnable queued, even when
        // ACTION_DOWN arrives while one is waiting.
        mView.removeCallbacks(repeatRunnable);
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
        // Re-posted on each run, so holding gives one delete right away and then one every 100 ms;
        // the chain ends once deleting is false.
        mView.postDelayed(repeatRunnable, 100);
    }

    // 列表适配器
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // View types are the EmotionItemType constants, which onCreateViewHolder maps to layouts.
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(final int position) {
            return items.get(position).viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ImageViewHolder) {
                final EmotionItem item = items.get(position);
                ((ImageViewHolder) holder).icon.setImageResource(item.resId);
                // A new listener is set on every bind, so a recycled holder reports the key of the
                // row it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        String key = item.key;
                        // The key is recorded before the callback; the grid only shows it after
                        // refreshRecent next runs.
                        recentManager.addKey(key);
                        emotionListener.onEmotion(key);
                    }
                });
            } else if (holder instanceof TipsViewHolder) {
                TipsViewHolder tipsHolder = (TipsViewHolder) holder;
                TextView textView = tipsHolder.tipsView;
                // Without custom tips the row falls back to the built-in recent-use string.
                if (tips != null) {
                    textView.setText(tips);
                } else {
                    textView.setText(R.string.ivp_emotion_recent_use);
                }
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
            LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
            View inflate;
            switch (viewType) {
                case EmotionItemType.IMAGE:
                    inflate = from.inflate(R.layout.ipv_board_emotion_item_icon, viewGroup, false);
                    return new ImageViewHolder(inflate);
                case EmotionItemType.TOP:
                    inflate = from.inflate(R.layout.ipv_board_emotion_item_tips, viewGroup, false);
                    return new TipsViewHolder(inflate);
                case EmotionItemType.LINE:
                    inflate = from.inflate(R.layout.ipv_board_emotion_item_line, viewGroup, false);
                    return new LineViewHolder(inflate);
                case EmotionItemType.BOTTOM:
                    inflate = from.inflate(R.layout.ipv_board_emotion_item_bottom, viewGroup, false);
                    return new BottomViewHolder(inflate);
                // Any unknown type falls back to an icon row.
                default:
                    inflate = from.inflate(R.layout.ipv_board_emotion_item_icon, viewGroup, false);
                    return new ImageViewHolder(inflate);
            }
        }
    };

    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public ImageViewHolder(@NonNull final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_emotion);
        }
    }

    private static class TipsViewHolder extends RecyclerView.ViewHolder {

        public TextView tipsView;

        public TipsViewHolder(@NonNull final View itemView) {
            super(itemView);
            tipsView = itemView.findViewById(R.id.tv_tips);
        }
    }

    /**
     * Divider and bottom rows carry no data; onBindViewHolder leaves them untouched.
     */
    private static class LineViewHolder extends RecyclerView.ViewHolder {

        public View lineView;

        public LineViewHolder(@NonNull final View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }

    private static class BottomViewHolder extends RecyclerView.ViewHolder {

        public View bottomView;

        public BottomViewHolder(@NonNull final View itemView) {
            super(itemView);
            bottomView = itemView.findViewById(R.id.v_bottom);
        }
    }

    private void refreshRecent() {
        // 本地缓存更新，需要重新渲染
        if (recentManager.getMemoryVersion() > memoryVersion) {
            memoryVersion = recentManager.getMemoryVersion();
            // start counts the three fixed rows (top, line, bottom), so oldLen is the number of
            // recent rows; with 2 recent keys and 100 entries, 105 - 3 - 100 = 2.
            int start = 3;
            int oldLen = items.size() - start - recentItems.size();
            refreshItems();
            int newLen = items.size() - start - recentItems.size();
            // Recent rows begin at position 1, just after the tips row, hence start - 2.
            // Continuing the example, a third recent key removes 2 rows at position 1 and inserts
            // 3.
            adapter.notifyItemRangeRemoved(start - 2, oldLen);
            adapter.notifyItemRangeInserted(start - 2, newLen);
        }
    }

    // 列表条目类型
    private static final class EmotionItemType {
        /**
         * These values serve as RecyclerView view types and drive the span lookup, where anything
         * but IMAGE spans the full row.
         */
        static final int IMAGE = 0;
        static final int TOP = 1;
        static final int LINE = 2;
        static final int BOTTOM = 3;
    }

    private static class EmotionItem {
        final int viewType;
        /**
         * Non-image rows keep these defaults; only image rows get a key and a drawable resource.
         */
        int resId = 0;
        String key = "";

        public EmotionItem(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Receives the key of each tapped icon, after it has been recorded as recently used.
     */
    public interface OnEmotionListener {
        /**
         * 点击回调，返回表情key
         *
         * @param key 表情key
         */
        public void onEmotion(@NonNull String key);
    }

    public interface OnDeleteListener {
        /**
         * 点击回调，触发删除
         */
        public void onDelete();
    }
}
