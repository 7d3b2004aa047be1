/*
 * Drives a sortable grid for composing a post: row 0 is a text editor, the next rows show one
 * thumbnail per media item, and a trailing add button row appears while more media may be added. A
 * media item's adapter position is always its list index plus one, so deleteData, onItemMove and
 * the bind code all subtract one. Appending, replacing or deleting media and editing the text are
 * reported to the OnContentEditListener with the current text and media list.
 * calculateTextInputHeight should run before holders are created, because the text row height and
 * the video thumbnail size are read only when a holder is built.
 */
package com.calteno.open.ugc.editor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.R;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;
import com.calteno.open.ugc.config.EditTextConfig;
import com.calteno.open.ugc.editor.OnContentEditListener;
import com.calteno.open.ugc.widget.AddSymbolView;
import com.calteno.open.ugc.widget.sortable.AbsSortableRecyclerAdapter;
import com.calteno.open.ugc.widget.sortable.BaseSortableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UgcRecyclerAdapter extends AbsSortableRecyclerAdapter {

    /**
     * Checked at the start of each method: when AndroidInstantRuntime.support reports a
     * replacement for the given id, the call is dispatched through it and the local body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    private UgcTextContentItem textContent = new UgcTextContentItem();
    private List<UgcMediaContentItem> mediaItems = new ArrayList<>();
    /**
     * Captured when row 0 is bound and used by addTextTag to insert tags straight into the editor;
     * null until the text row has been bound once.
     */
    private ItemTextEditorHolder textEditorHolder;
    /**
     * Tag waiting for row 0 to be bound; onBindViewHolder applies it only while the text content
     * has no tags.
     */
    private TagInfo pendingTag;
    /**
     * 最大的输入文字区域高度
     */
    private int maxTextHeight = ResHelper.dpToPxI(232);
    private int minTextHeight = ResHelper.dpToPxI(116);
    /**
     * Starts at the maximum until calculateTextInputHeight clamps it between minTextHeight and
     * maxTextHeight.
     */
    private int textHeight = maxTextHeight;
    /**
     * Zero until calculateTextInputHeight runs; passed to every video thumbnail holder created
     * afterwards.
     */
    private int textInputHeight;
    private int spanCount;
    private int itemWidth;
    private int padding;
    private int maxMediaCount;
    private EditTextConfig editTextConfig;
    private OnContentEditListener contentEditListener;

    public UgcRecyclerAdapter(int spanCount, int itemWidth, int padding, int maxMediaCount) {
        this.spanCount = spanCount;
        // Padding is removed from both sides of each cell, e.g. itemWidth 300 with padding 10
        // gives 300 - 20 = 280.
        this.itemWidth = itemWidth - (padding << 1);
        this.padding = padding;
        this.maxMediaCount = maxMediaCount;
    }

    /**
     * 是否只有单个视频
     */
    private boolean isSingleVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9174")) {
            return ((Boolean) ipChange.ipc$dispatch("9174", new Object[]{this})).booleanValue();
        }
        // The empty check runs first, so get(0) is never reached on an empty list; the result is
        // true only for exactly one item of type 1.
        return !CollectionUtil.isEmpty(mediaItems) && mediaItems.size() <= 1 && mediaItems.get(0).type == 1;
    }

    public void addTextTag(@NonNull TagInfo tagInfo, boolean notify) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8625")) {
            ipChange.ipc$dispatch("8625", new Object[]{this, tagInfo, Boolean.valueOf(notify)});
            return;
        }
        // With a bound editor the tag goes in at once; otherwise, only when notify is true, it is
        // parked in pendingTag and row 0 is rebound to apply it, and with notify false it is
        // dropped.
        if (textEditorHolder != null) {
            textEditorHolder.addTag(tagInfo);
        } else if (notify) {
            pendingTag = tagInfo;
            notifyItemChanged(0);
        }
    }

    public void appendData(List<UgcMediaContentItem> items) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8737")) {
            ipChange.ipc$dispatch("8737", new Object[]{this, items});
            return;
        }
        if (!CollectionUtil.isEmpty(items)) {
            // Size is read before adding, so the first new item lands at adapter position start +
            // 1, just after the text row.
            int start = mediaItems.size();
            mediaItems.addAll(items);
            // Once the list reaches maxMediaCount or is a single video, getItemCount stops
            // counting the add button, so the range is reported as changed, not inserted; e.g.
            // with max 9, appending 3 to 6 items reports positions 7 to 9 as changed.
            if (mediaItems.size() != maxMediaCount && !isSingleVideo())
                notifyItemRangeInserted(start + 1, items.size());
            else
                notifyItemRangeChanged(start + 1, items.size());

            if (contentEditListener != null) {
                contentEditListener.onContentEdit(textContent, mediaItems);
            }
        }
    }

    /**
     * Keeps the given list reference itself rather than a copy, so the caller and getData share
     * the same list afterwards.
     */
    public void setData(List<UgcMediaContentItem> mediaList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9461")) {
            ipChange.ipc$dispatch("9461", new Object[]{this, mediaList});
            return;
        }
        //noinspection all
        this.mediaItems = mediaList;
        notifyDataSetChanged();

        if (contentEditListener != null) {
            contentEditListener.onContentEdit(textContent, mediaItems);
        }
    }

    public void calculateTextInputHeight(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8921")) {
            ipChange.ipc$dispatch("8921", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        // Space left for the text area after spanCount rows of cells, minus four paddings; e.g.
        // height 1000, itemWidth 280, spanCount 3 and padding 10 give 1000 - 840 - 40 = 120.
        int left = height - itemWidth * spanCount;
        int space = left - (padding << 2);/*两个间隔,上下两个容器内padding两个*/
        // Clamped into [minTextHeight, maxTextHeight]; at a density of 1 those are 116 and 232, so
        // 120 is kept as is, while 90 would become 116.
        if (space > maxTextHeight) {
            textHeight = maxTextHeight;
        } else if (space < minTextHeight) {
            textHeight = minTextHeight;
        } else {
            textHeight = space;
        }
        // Whatever the text area does not take is stored for the video thumbnail; with the numbers
        // above 1000 - 120 = 880.
        textInputHeight = height - textHeight;
    }

    public void deleteData(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8996")) {
            ipChange.ipc$dispatch("8996", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        // Accepts only media rows 1 to size, rejecting the text row at 0 and the add button row at
        // size + 1; with 3 items position 3 removes index 2 and position 4 is ignored.
        if ((mediaItems != null) && (position > 0) && (position <= this.mediaItems.size())) {
            this.mediaItems.remove(position - 1);/*0位为占位符,位移1位*/
            notifyItemRemoved(position);

            if (contentEditListener != null) {
                contentEditListener.onContentEdit(textContent, mediaItems);
            }
        }
    }

    /**
     * 更新媒体item数据，注意仅限于非增非删改类型，值更新
     */
    public void updateData(List<UgcMediaContentItem> mediaList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9817")) {
            ipChange.ipc$dispatch("9817", new Object[]{this, mediaList});
            return;
        }
        // Both lists empty means nothing changed, so no rows are refreshed.
        if (CollectionUtil.isEmpty(mediaList) && CollectionUtil.isEmpty(mediaItems)) {
            return;
        }

        // Only a list of the same size is accepted: the reference is swapped and rows 1 to size
        // are rebound, leaving the text row and add button alone.
        if (mediaList != null && mediaItems != null && mediaList.size() == mediaItems.size()) {
            mediaItems = mediaList;
            notifyItemRangeChanged(1, mediaList.size());
            return;
        }
        AssertUtil.fail("UgcRecyclerAdapter updateData only for same data change");
    }

    @NonNull
    public List<UgcMediaContentItem> getData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9044")) {
            return (List) ipChange.ipc$dispatch("9044", new Object[]{this});
        }
        return mediaItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: the single-video check comes before the image check, so with one video
        // every media row is type 2. The add button is type 3 either when the list is empty or at
        // position size + 1; e.g. with 3 images, positions 1 to 3 are type 1 and 4 is type 3.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9110")) {
            return ((Integer) ipChange.ipc$dispatch("9110", new Object[]{this, Integer.valueOf(position)})).intValue();
        } else if (position == 0) {
            return 0;// 文本编辑
        } else if (isSingleVideo()) {
            return 2;// 单个视频
        } else if (!CollectionUtil.isEmpty(this.mediaItems) && (position != mediaItems.size() + 1)) {
            return 1;// 图片
        } else {
            return 3;// 添加按钮
        }
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9056")) {
            return ((Integer) ipChange.ipc$dispatch("9056", new Object[]{this})).intValue();
        }

        // An empty list still shows the text row plus the add button row.
        if (CollectionUtil.isEmpty(mediaItems)) {
            return 2;//文本+“上传占位item”
        }
        // The extra row is the add button; e.g. with max 9, 3 images give 5 rows, 9 images give 10
        // and a single video gives 2.
        if (mediaItems.size() < maxMediaCount && !isSingleVideo())
            return mediaItems.size() + 2;
        else return mediaItems.size() + 1;
    }

    @Override
    /*必须注意onBindViewHolder可能会被多次调用造成一些添加方法的重复调用*/
    public void onBindViewHolder(BaseSortableViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9242")) {
            ipChange.ipc$dispatch("9242", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }

        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position)) {
            case 0:
                // Remembers the holder now showing row 0 so addTextTag can reach it; a recycled or
                // new holder replaces the old reference.
                if (textEditorHolder == null || textEditorHolder != holder) {
                    textEditorHolder = (ItemTextEditorHolder) holder;
                }

                // The config is pushed on every bind, so a rebind from setEditTextConfig reaches
                // the editor.
                if (editTextConfig != null) {
                    textEditorHolder.setEditTextConfig(editTextConfig);
                }

                // pendingTag is cleared once applied, so a later bind does not add it again.
                if (pendingTag != null && CollectionUtil.isEmpty(textContent.tags)) {
                    textContent.content = null;//text结果由tag控制
                    textEditorHolder.addTag(pendingTag);
                    pendingTag = null;
                } else if (!StringUtil.isEmpty(textContent.content)) {
                    textEditorHolder.setTextContent(textContent);
                }
                break;
            case 1:
            case 2:
                // Guards against binds whose position is past the end of the list, so get(position
                // - 1) stays within range.
                if (!CollectionUtil.isEmpty(mediaItems) && position - 1 < mediaItems.size()) {
                    ItemThumbnailHolder thumbnailHolder = (ItemThumbnailHolder) holder;
                    thumbnailHolder.setImageBitmap(mediaItems.get(position - 1));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public BaseSortableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9421")) {
            return (BaseSortableViewHolder) ipChange.ipc$dispatch("9421", new Object[]{this, viewGroup, Integer.valueOf(viewType)});
        }

        switch (viewType) {
            case 0:
                // textHeight is read only here, so a later calculateTextInputHeight does not
                // resize an editor already created.
                View content = View.inflate(viewGroup.getContext(), R.layout.layout_ugc_item_text_edit, null);
                return new ItemTextEditorHolder(content,
                        textHeight, new ItemTextEditorHolder.OnContentChangedListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onContentChanged(String content, List<TagInfo> tags) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "8334")) {
                            ipChange.ipc$dispatch("8334", new Object[]{this, content, tags});
                            return;
                        }

                        textContent.content = content;
                        // Tags are copied into a fresh list, with null turned into an empty one,
                        // so later binds can test textContent.tags without a null check.
                        textContent.tags = (tags == null) ? new ArrayList<>() : new ArrayList<>(tags);
                        if (contentEditListener != null) {
                            contentEditListener.onContentEdit(textContent, mediaItems);
                        }
                    }

                    @Override
                    public void onToInsertTag(@NonNull String word) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "8356")) {
                            ipChange.ipc$dispatch("8356", new Object[]{this, word});
                            return;
                        }

                        if (contentEditListener != null) {
                            contentEditListener.onToInsertTag(word);
                        }
                    }
                });
            // Video rows get textInputHeight as their size argument instead of the cell width used
            // for images.
            case 2:
                return new ItemVideoThumbnailHolder(View.inflate(viewGroup.getContext(), R.layout.layout_ugc_item_video_thubmnail, null),
                        textInputHeight, new ItemThumbnailHolder.OnDeleteClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDeleteClick(int position) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "8384")) {
                            ipChange.ipc$dispatch("8384", new Object[]{this, Integer.valueOf(position)});
                            return;
                        }

                        // The holder passes its adapter position, which deleteData maps to list
                        // index position - 1.
                        deleteData(position);
                    }
                });
            case 1:
                return new ItemThumbnailHolder(View.inflate(viewGroup.getContext(), R.layout.layout_ugc_item_thubmnail, null),
                        itemWidth, new ItemThumbnailHolder.OnDeleteClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDeleteClick(int position) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "8451")) {
                            ipChange.ipc$dispatch("8451", new Object[]{this, Integer.valueOf(position)});
                            return;
                        }

                        deleteData(position);
                    }
                });
            case 3:
                // The add button is built in code from AddSymbolView and sized to one cell width.
                return new ItemAddSymbolHolder(new AddSymbolView(viewGroup.getContext()), itemWidth);
            default:
                // Any unknown view type falls back to the same image thumbnail holder as type 1.
                return new ItemThumbnailHolder(View.inflate(viewGroup.getContext(), R.layout.layout_ugc_item_thubmnail, null),
                        itemWidth, new ItemThumbnailHolder.OnDeleteClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDeleteClick(int position) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "8451")) {
                            ipChange.ipc$dispatch("8451", new Object[]{this, Integer.valueOf(position)});
                            return;
                        }

                        deleteData(position);
                    }
                });
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9447")) {
            ipChange.ipc$dispatch("9447", new Object[]{this, Integer.valueOf(fromPosition), Integer.valueOf(toPosition)});
            return;
        }
        //避免占位位置移动
        mediaItems.add(toPosition - 1, mediaItems.remove(fromPosition - 1));
    }

    public void setEditTextConfig(@NonNull EditTextConfig config) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9520")) {
            ipChange.ipc$dispatch("9520", new Object[]{this, config});
            return;
        }
        this.editTextConfig = config;
        // Rebinding row 0 makes onBindViewHolder pass the new config to the editor.
        notifyItemChanged(0);
    }

    public void setTextContent(UgcTextContentItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9723")) {
            ipChange.ipc$dispatch("9723", new Object[]{this, item});
            return;
        }
        // A null item becomes an empty one, so bind code and listeners always get a non-null
        // textContent.
        this.textContent = item == null ? new UgcTextContentItem() : item;
        notifyItemChanged(0);
    }

    public void setOnContentEditListener(OnContentEditListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9625")) {
            ipChange.ipc$dispatch("9625", new Object[]{this, listener});
            return;
        }
        // May be null; each report checks for a listener before calling it.
        this.contentEditListener = listener;
    }

}
