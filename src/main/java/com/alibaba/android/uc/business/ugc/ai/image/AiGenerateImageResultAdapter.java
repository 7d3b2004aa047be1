/*
 * Holds generated-image metadata for a RecyclerView and tracks, by absolute list position, which
 * items are selected, which have a locally built UgcMediaContentItem and which failed. Each view
 * holder reports back through the single itemListener: rendered covers fill readyItems, failures
 * fill failedPositions, and checkbox and item taps go to toggleSelection and previewImage. Once
 * markStreamComplete has been called, each arriving result runs checkAllImagesLoaded, which tells
 * the loading listener when results cover every image. submit replaces the data and resets all
 * position state, while appendImages adds to the end and keeps it.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图像生成结果适配器。
 *
 * <p>adapter 只负责数据暂存和视图绑定，维护两套数据：</p>
 * <ul>
 *     <li>{@code images}：原始图片元数据列表。</li>
 *     <li>{@code readyItems}：所有已就绪的条目，key 是列表下标，value 是已构造好的
 *     {@link UgcMediaContentItem}。选中收集直接从这里读取。</li>
 * </ul>
 */
public class AiGenerateImageResultAdapter extends RecyclerView.Adapter<AiGenerateImageResultViewHolder> {

    private final List<AiEditImageInfo> images = new ArrayList<>();
    /**
     * Selection may include positions whose cover is not ready yet; getSelectedMediaItems skips
     * those.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();
    /**
     * An entry here makes the image previewable, lets it be returned as a selected item and counts
     * it as finished.
     */
    private final Map<Integer, UgcMediaContentItem> readyItems = new ConcurrentHashMap<>();
    private final Set<Integer> failedPositions = new HashSet<>();
    /**
     * Aspect ratio applied to every holder; 0.75 until setRatio supplies another positive value.
     */
    private float ratio = 0.75f;

    @Nullable
    private OnSelectionChangeListener selectionChangeListener;

    @Nullable
    private OnImageLoadingListener imageLoadingListener;

    @Nullable
    private Runnable selectionRejectedCallback;

    /**
     * 最大可选数量，默认 -1，需通过 {@link #setMaxSelectable(int)} 设置。
     */
    private int maxSelectable = -1;

    /**
     * 外部传入的本地任务目录，绑定时传给 ViewHolder。
     */
    @Nullable
    private String taskDir;

    /**
     * 数据流结束后由 {@link #markStreamComplete()} 置 true。
     * 配合"所有封面就绪 / 失败数=总数"判定最终态。
     */
    private boolean streamComplete;

    /**
     * 单个图片条目与外界的协同接口。
     */
    private final AiImageItemListener itemListener = new AiImageItemListener() {
        @Override
        public void onCoverRendered(int position, @NonNull UgcMediaContentItem item) {
            // A later success for a position that had failed moves it out of failedPositions, so
            // it is counted once.
            readyItems.put(position, item);
            failedPositions.remove(position);
            if (imageLoadingListener != null) {
                imageLoadingListener.onCoverRendered();
            }
            checkAllImagesLoaded();
        }

        @Override
        public void onLoadFailed(int position) {
            // 失败同样要把数量加进"已就绪数"以便最终态判定，但不参与选择收集。
            failedPositions.add(position);
            checkAllImagesLoaded();
        }

        @Override
        public void onCheckBoxClicked(int position) {
            toggleSelection(position);
        }

        @Override
        public void onItemClicked(@NonNull Context context, int position) {
            previewImage(context, position);
        }
    };

    AiGenerateImageResultAdapter() {
    }

    /**
     * 判断是否所有已下发的图片都已经有结果（成功封面 or 失败态），若是则通知外层。
     *
     * <p>触发时机：</p>
     * <ul>
     *     <li>{@link #itemListener}：封面 ready / 失败回调到达后；</li>
     *     <li>{@link #markStreamComplete()}：置 streamComplete = true 后。</li>
     * </ul>
     */
    private void checkAllImagesLoaded() {
        // Before the stream ends more images may still arrive, so nothing is reported however many
        // results are in.
        if (!streamComplete) {
            return;
        }
        int target = images.size();
        // Example: 4 images with 3 ready and 1 failed gives 3 + 1 >= 4 and the listener fires.
        // Because the test is >=, each further result after that point fires it again.
        if (readyItems.size() + failedPositions.size() >= target) {
            if (imageLoadingListener != null) {
                imageLoadingListener.onAllImagesLoaded();
            }
        }
    }

    @NonNull
    @Override
    public AiGenerateImageResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ai_generate_image_result, parent, false);
        AiGenerateImageResultViewHolder holder = new AiGenerateImageResultViewHolder(view);
        holder.updateImageRatio(ratio);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AiGenerateImageResultViewHolder holder, int position) {
        // The ratio is applied at creation and again on every bind, since a recycled holder may
        // still carry a ratio from before setRatio changed it.
        holder.updateImageRatio(ratio);
        // readyItems.get yields null for a position that has no ready item yet, and the holder is
        // bound with that null.
        holder.bind(
                position,
                images.get(position),
                taskDir,
                selectedPositions.contains(position),
                readyItems.get(position),
                itemListener);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * 预览指定位置图片。
     *
     * <p>只支持 readyItems 中已就绪的图片进入预览，未就绪的图片点击直接忽略。</p>
     */
    private void previewImage(Context context, int clickedPosition) {
        if (context == null) {
            return;
        }
        // Taps on images without a ready item are ignored.
        if (readyItems.get(clickedPosition) == null) {
            return;
        }
        List<String> previewImageList = new ArrayList<>();
        List<AiEditImageInfo> previewInfoList = new ArrayList<>();
        int previewIndex = 0;
        // Only ready items with a non-empty path go into the preview, in position order, and
        // previewIndex maps the tapped position into that compacted list: with ready positions 0,
        // 2 and 3 and a tap on 2, the lists hold three entries and previewIndex is 1.
        for (int i = 0; i < images.size(); i++) {
            UgcMediaContentItem ready = readyItems.get(i);
            if (ready == null || TextUtils.isEmpty(ready.filePath)) {
                continue;
            }
            if (i == clickedPosition) {
                previewIndex = previewImageList.size();
            }
            previewImageList.add(ready.filePath);
            previewInfoList.add(images.get(i));
        }
        if (previewImageList.isEmpty()) {
            return;
        }
        AiImagePreviewHelper.previewLocal(context, previewImageList, previewInfoList, previewIndex);
    }

    private void toggleSelection(int position) {
        // Deselecting is always allowed; only adding a new position is limited by maxSelectable.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        } else {
            AssertUtil.mustOk(maxSelectable >= 0);
            // Example: with maxSelectable 2 and two positions already chosen, a third tap runs the
            // rejection callback and returns with no redraw and no listener call. A negative limit
            // skips this check.
            if (maxSelectable >= 0 && selectedPositions.size() >= maxSelectable) {
                if (selectionRejectedCallback != null) {
                    selectionRejectedCallback.run();
                }
                return;
            }
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
        if (selectionChangeListener != null) {
            // The listener gets an unmodifiable copy, so later toggles do not change the set it
            // was handed.
            selectionChangeListener.onSelectionChanged(Collections.unmodifiableSet(new HashSet<>(selectedPositions)));
        }
    }

    /**
     * 在已有列表末尾追加 image 元数据：列表长度从 N 增长到 N + K，UI 上增量渲染 K 项。
     *
     * <p><b>前置约束：</b>{@link #selectedPositions} / {@link #readyItems} / {@link #failedPositions}
     * 全部用列表绝对下标作 key，追加时不重置。如果新追加的数据与旧数据无关，
     * 必须在调用本方法之前先清空这些索引集合，否则会出现旧下标被新图复用导致的错位。</p>
     *
     * <p>旧项 position 不动，{@link #selectedPositions} 天然保留。</p>
     *
     * @param newItems 本轮新增的 image 元数据列表
     */
    public void appendImages(@NonNull List<AiEditImageInfo> newItems) {
        if (CollectionUtil.isEmpty(newItems)) {
            return;
        }
        // New items take positions from the old size onward, so keys already held in the three
        // position collections still point at the same images.
        int from = images.size();
        images.addAll(newItems);
        notifyItemRangeInserted(from, newItems.size());
    }

    /**
     * 已选中且已就绪的 UgcMediaContentItem 列表。
     */
    @NonNull
    public List<UgcMediaContentItem> getSelectedMediaItems() {
        List<UgcMediaContentItem> result = new ArrayList<>();
        // Iteration follows HashSet order, not the order of selection or of positions, and
        // selected positions without a ready entry are left out.
        for (Integer pos : selectedPositions) {
            if (pos == null) {
                continue;
            }
            UgcMediaContentItem item = readyItems.get(pos);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 是否存在至少一张已就绪的图片。
     */
    public boolean hasReadyMedia() {
        // True once any cover has rendered, whether or not it is selected.
        return !readyItems.isEmpty();
    }

    /**
     * 流结束：告诉 adapter 不会再有新图进来，可以据此判断"全部封面就绪"时机。
     */
    public void markStreamComplete() {
        this.streamComplete = true;
        // If every result arrived before the stream ended, this call is the one that reports
        // completion.
        checkAllImagesLoaded();
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    public void setOnImageLoadingListener(@Nullable OnImageLoadingListener listener) {
        this.imageLoadingListener = listener;
    }

    public void setOnSelectionChangeListener(@Nullable OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    public void setOnSelectionRejected(@Nullable Runnable callback) {
        this.selectionRejectedCallback = callback;
    }

    public void setRatio(float ratio) {
        // The negated test also rejects NaN along with zero and negatives; an unchanged value
        // returns early to avoid a full rebind.
        if (!(ratio > 0) || Float.compare(ratio, this.ratio) == 0) {
            return;
        }
        this.ratio = ratio;
        // A full refresh so every visible holder rebinds and picks up the new ratio in
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    /**
     * 设置本地任务目录。
     *
     * @param taskDir 本地任务目录的绝对路径
     */
    public void setTaskDir(@Nullable String taskDir) {
        // Only holders bound after this call receive the new directory; nothing is rebound here.
        this.taskDir = taskDir;
    }

    /**
     * 替换全部图片元数据，并清空选择、就绪、失败状态及流结束标记。
     */
    public void submit(@Nullable List<AiEditImageInfo> newItems) {
        images.clear();
        if (newItems != null) {
            images.addAll(newItems);
        }
        // Position-keyed state is cleared with the data so old positions cannot point at the new
        // images, and streamComplete is reset so completion is checked afresh for the new stream.
        selectedPositions.clear();
        readyItems.clear();
        failedPositions.clear();
        streamComplete = false;
        notifyDataSetChanged();
    }
}
