/*
 * Adapts a list of CacheHistoryItem records to a RecyclerView and builds every row in code as a
 * LinearLayout instead of inflating layouts. Each item's type field picks the row kind: 0 is a
 * small header holder, 1 is a history entry with an edit indicator, a subscript image and a
 * one-line title, and 2 is a tail spacer. The editState and page fields are read both when rows
 * are created and when they are bound, so they set margins and visibility. In edit mode a click
 * flips the item's selected flag and records the item in selectedData; a click in either mode
 * builds a WebConfig for the row and passes it to the registered listener. Every method first
 * checks AndroidInstantRuntime.support for its key and, when that returns true, returns the result
 * of $ipChange.ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.uc.business.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.history.HistoryTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers must register a listener through setmItemClickListener before any history row is
 * clicked, because the click handler calls it directly. After setListData or setEditState they
 * must call a notify method, because neither method refreshes any rows.
 */
public class UserCenterHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This static field starts null. Each method passes it to AndroidInstantRuntime.support
     * together with its key and forwards the call through it only when support returns true.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * The id is generated once when the class loads, and TailViewHolder looks up its child with
     * it.
     */
    public static final int TAIL = ViewUtils.generateViewId();

    // Inner classes
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView editImage;

        ImageView typeImage;

        TextView titleView;

        LinearLayout splitLine;

        /**
         * The four lookups use the same fixed ids that addItemViews assigns, so any id changed
         * there must also change here.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            editImage = (ImageView) itemView.findViewById(CacheHistoryItem.HISTORY_EDIT_IMAGE);
            typeImage = (ImageView) itemView.findViewById(CacheHistoryItem.HISTORY_TYPE_IMAGE);
            titleView = (TextView)itemView.findViewById(CacheHistoryItem.HISTORY_TITLE);
            splitLine = (LinearLayout) itemView.findViewById(CacheHistoryItem.HISTORY_SPLIT_LINE);
        }
    }

    /**
     * Holder for type-2 rows. onBindViewHolder only sets its row to visible.
     */
    class TailViewHolder extends RecyclerView.ViewHolder {
        TextView tailView;

        public TailViewHolder(View itemView) {
            super(itemView);
            tailView = (TextView)itemView.findViewById(TAIL);
        }
    }

    /**
     * Holder for type-0 rows, which looks up its child by the HISTORY_SUM id.
     */
    class SumViewHolder extends RecyclerView.ViewHolder {
        TextView sumView;

        public SumViewHolder(View itemView) {
            super(itemView);
            sumView = (TextView)itemView.findViewById(CacheHistoryItem.HISTORY_SUM);
        }
    }

    /**
     * Receives the clicked row view together with a WebConfig built from that row's url and title.
     */
    public interface OnItemChangeListener {
        public void onItemClick(View view, STWebHandler.WebConfig webConfig);
    }

    private Context context;

    /**
     * setListData replaces this by reference, so the adapter shares the caller's list.
     * getItemCount and getItem accept null here, but getItemViewType and onBindViewHolder read
     * from it directly.
     */
    private List<CacheHistoryItem> listData = new ArrayList<>();

    private OnItemChangeListener itemClickListener;

    private boolean editState = false;
    /**
     * Holds the items selected in edit mode, in click order. The same objects also carry
     * isSelected true, and clearSelection resets both the flags and this list.
     */
    private List<CacheHistoryItem> selectedData = new ArrayList<>();

    /**
     * When page is 0 the type image is shown and the title gets the 12 dimen left margin. Any
     * other value hides the image and uses the 18 dimen margin.
     */
    private int page = 0;

    public UserCenterHistoryAdapter(Context c) {
        this.context = c;
    }

    /**
     * For a valid position, fills the config from the item and opens it animated, with source
     * "list" and the pop-window back type. If the list is null or the position is outside
     * 0..size-1, it returns a config with every field left at its default rather than null.
     */
    private STWebHandler.WebConfig buildWebConfig(int position) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87053")) {
            return (STWebHandler.WebConfig) $ipChange.ipc$dispatch("87053",new Object[]{this,new Integer(position)});
        }
        STWebHandler.WebConfig config = new STWebHandler.WebConfig();
        if (listData != null && position >= 0 && position < listData.size()) {
            CacheHistoryItem item = listData.get(position);
            config.context = context;
            config.url = item.url;
            config.title = item.title;
            config.shouldShowAnimation = true;
            config.source = "list";
            config.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
        }
        return config;
    }

    /**
     * Resets the selected flag on each recorded item that listData still contains, matching them
     * with indexOf (equals). It then empties the record. If listData is null, both the record and
     * the flags are left unchanged.
     */
    private void clearSelection() {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87054")) {
            $ipChange.ipc$dispatch("87054",new Object[]{this});
            return;
        }
        if (selectedData != null && selectedData.size() > 0 ) {
            if (listData != null) {
                for (int i = 0; i < selectedData.size(); i++) {
                    int index = listData.indexOf(selectedData.get(i)); //跟listdata比对
                    if (index >= 0) {
                        listData.get(index).setSelected(false);
                    }
                }
                selectedData.clear(); //清除记录
            }
        }
    }

    /**
     * Adds the three children in a fixed order: edit indicator, type image, then title.
     * ItemViewHolder finds them by the ids set here. Their visibility and margins come from
     * editState and page at the moment the row is created.
     */
    private void addItemViews(LinearLayout layout) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87055")) {
            $ipChange.ipc$dispatch("87055",new Object[]{this,layout});
            return;
        }
        //编辑状态
        ImageView image = new ThemeCompatImageView(context);
        image.setId(CacheHistoryItem.HISTORY_EDIT_IMAGE);
        LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        paramsEdit.gravity = Gravity.CENTER;
        paramsEdit.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        layout.addView(image, paramsEdit);
        // Sets the starting visibility only. onBindViewHolder sets it again from editState on
        // every bind.
        image.setVisibility(editState? View.VISIBLE : View.GONE);

        //类型图
        ImageView iv = new ImageView(context);
        iv.setId(CacheHistoryItem.HISTORY_TYPE_IMAGE);
        LinearLayout.LayoutParams paramsType = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        paramsType.gravity = Gravity.CENTER;
        paramsType.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        layout.addView(iv, paramsType);
        // Nothing resets this visibility at bind time, so a recycled row keeps the page value it
        // was created with.
        iv.setVisibility(page == 0 ? View.VISIBLE : View.GONE);

        //标题
        int textSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_18);
        TextView titleView = new TextView(context);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray90_color));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setId(CacheHistoryItem.HISTORY_TITLE);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The title's height equals the card icon size dimen, and its width wraps the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_icon_size));
        // Follows the same rule as the non-edit branch of createTitleLayoutParams, so a fresh row
        // matches what its first bind would set.
        if (page == 0) {
            params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        } else {
            params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        }
        params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        layout.addView(titleView, params);
    }

    /**
     * Built fresh on every bind so the left margin follows the current state. For example,
     * editState true gives the 14 dimen whatever the page is. editState false gives the 12 dimen
     * on page 0 and the 18 dimen on page 3. The right margin is the 18 dimen in all cases.
     */
    private LinearLayout.LayoutParams createTitleLayoutParams() {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87059")) {
            return (LinearLayout.LayoutParams) $ipChange.ipc$dispatch("87059",new Object[]{this});
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_feeds_list_card_103_item_icon_size));
        if (editState) {
            params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        } else { //非编辑状态
            if (page == 0) {
                params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
            } else {
                params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
            }
        }
        params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        return params;
    }

    /**
     * Returns null when the list is null or the position is not below its size; for example, size
     * 5 and position 5 gives null.
     */
    public CacheHistoryItem getItem(int position) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87056")) {
            return (CacheHistoryItem) $ipChange.ipc$dispatch("87056",new Object[]{this,new Integer(position)});
        }
        CacheHistoryItem item = null;
        if (listData != null && listData.size() > position) {
            item = listData.get(position);
        }
        return item;
    }

    /**
     * The count includes header and tail entries as well as history items, and a null list counts
     * as 0.
     */
    @Override
    public int getItemCount() {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87057")) {
            return (Integer) $ipChange.ipc$dispatch("87057",new Object[]{this});
        }
        int count = 0;
        if (listData != null) {
            count = listData.size();
        }
        return count;
    }

    /**
     * The item's own type becomes the view type, so each type must be one that onCreateViewHolder
     * builds (0, 1 or 2).
     */
    @Override
    public int getItemViewType(int position) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87058")) {
            return (Integer) $ipChange.ipc$dispatch("87058",new Object[]{this,new Integer(position)});
        }
        return listData.get(position).type;
    }

    /**
     * Returns the live selection list, not a copy, so changes a caller makes to it also change
     * what clearSelection later resets.
     */
    @SuppressWarnings("unchecked")
    public List<CacheHistoryItem> getSelectedData() {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87060")) {
            return (List<CacheHistoryItem>) $ipChange.ipc$dispatch("87060",new Object[]{this});
        }
        return selectedData;
    }

    public boolean isEditState() {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87061")) {
            return (Boolean) $ipChange.ipc$dispatch("87061",new Object[]{this});
        }
        return editState;
    }

    /**
     * Binds by the item's type and checks the holder's class before casting, so a holder of a
     * different class is left untouched. Type 0 has no case here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87062")) {
            $ipChange.ipc$dispatch("87062",new Object[]{this,holder,new Integer(position)});
            return;
        }
        final CacheHistoryItem cacheItem = listData.get(position);

        int type = cacheItem.type;
        switch (type) {
            case 2: // 末尾
                if (holder instanceof TailViewHolder) {
                    ((TailViewHolder)holder).itemView.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // 历史条目
                if (holder instanceof ItemViewHolder) {
                    final ItemViewHolder itemHolder = (ItemViewHolder)holder;

                    //编辑状态
                    itemHolder.editImage.setBackgroundResource(cacheItem.isSelected() ? R.drawable.skin_history_edit_indicator_select :
                            R.drawable.skin_history_edit_indicator_normal);
                    itemHolder.editImage.setVisibility(editState? View.VISIBLE : View.GONE);

                    //标题
                    itemHolder.titleView.setText(cacheItem.title);
                    // The params are replaced on every bind because editState may have changed
                    // since this holder was created.
                    itemHolder.titleView.setLayoutParams(createTitleLayoutParams());

                    // Loads subscriptCdnUrl into the type image through the Muses image loader
                    // with the ImageMagician strategy.
                    Muses.with(ImageMagicianLoader.class)
                            .strategy(ImageMagicianStrategy.class)
                            .load(cacheItem.subscriptCdnUrl)
                            .into(itemHolder.typeImage)
                            .display();

                    // A new listener replaces the old one on every bind, and it captures this
                    // item, this holder and this position. ThrottleClickListener delivers clicks
                    // through onSafeClick.
                    itemHolder.itemView.setOnClickListener(new ThrottleClickListener() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onSafeClick(View view) {
                            if (AndroidInstantRuntime.support($ipChange,"87052")) {
                                $ipChange.ipc$dispatch("87052",new Object[]{this,view});
                                return;
                            }
                            if (editState) {
                                // Selection is capped at 1000 items. A click that would add the
                                // 1001st item returns at once and does not open the item, while
                                // deselecting is still allowed at the cap.
                                if (!cacheItem.isSelected() && selectedData.size() >= 1000) {
                                    //超过最大限制
                                    return;
                                }
                                // The flag flip and the list update happen together so that
                                // isSelected and selectedData stay in step. The row is then
                                // redrawn at its current layout position so the indicator drawable
                                // changes.
                                cacheItem.setSelected(!cacheItem.isSelected());
                                if (cacheItem.isSelected()) {
                                    //选中则将此条存入容器
                                    selectedData.add(cacheItem);
                                } else {
                                    selectedData.remove(cacheItem);
                                }
                                //刷新
                                notifyItemChanged(holder.getLayoutPosition());
                            }
                            // Runs in both modes, so in edit mode a click that toggles selection
                            // still reaches the listener and is tracked.
                            STWebHandler.WebConfig config = buildWebConfig(position);
                            itemClickListener.onItemClick(holder.itemView, config);
                            // Records the click with the item and the position captured when the
                            // row was bound.
                            HistoryTracker.trackCardClickEvent(cacheItem, position);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds each row in code. Type 0 is a horizontal, right-gravity layout sized by the 05 dimen.
     * Type 1 is a full-width row that addItemViews fills. Type 2 is a vertical full-width spacer
     * 20 dimen tall. Any other type returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87063")) {
            return (RecyclerView.ViewHolder) $ipChange.ipc$dispatch("87063",new Object[]{this,parent,new Integer(viewType)});
        }
        RecyclerView.ViewHolder holder = null;
        LinearLayout layout = null;
        switch (viewType) {
            case 0: // 顶部
                layout = new LinearLayout(context);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05),
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.RIGHT);
                holder = new SumViewHolder(layout);
                break;
            case 1: // 历史条目
                layout = new LinearLayout(context);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                addItemViews(layout);
                holder = new ItemViewHolder(layout);
                break;
            case 2: // 末尾
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20)));
                holder = new TailViewHolder(layout);
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Leaving edit mode clears both the selected flags and the record, while entering it keeps any
     * existing selection. Rows are not refreshed here, so indicators and margins change only after
     * the caller notifies the adapter.
     */
    public void setEditState(boolean editState) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87064")) {
            $ipChange.ipc$dispatch("87064",new Object[]{this,new Boolean(editState)});
            return;
        }
        this.editState = editState;
        if (!editState) { //倘若编辑状态设置为false
            clearSelection(); //清除选中状态
        }
    }

    /**
     * Stores the caller's list by reference and triggers no refresh.
     */
    public void setListData(List<CacheHistoryItem> listData) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87065")) {
            $ipChange.ipc$dispatch("87065",new Object[]{this,listData});
            return;
        }
        this.listData = listData;
    }

    /**
     * Affects the views of rows created after this call. The title margin of existing rows changes
     * on their next bind.
     */
    public void setPage(int page) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87066")) {
            $ipChange.ipc$dispatch("87066",new Object[]{this,new Integer(page)});
            return;
        }
        this.page = page;
    }

    /**
     * Replaces the record by reference without changing any item's selected flag, so the items
     * passed in should already carry isSelected true for clearSelection and the cap to stay
     * consistent.
     */
    public void setSelectedData(List<CacheHistoryItem> selectedData) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87067")) {
            $ipChange.ipc$dispatch("87067",new Object[]{this,selectedData});
            return;
        }
        this.selectedData = selectedData;
    }

    /**
     * This listener is invoked on every history-row click except one blocked by the selection cap.
     */
    public void setmItemClickListener(OnItemChangeListener listener) {
        if (AndroidInstantRuntime.support(UserCenterHistoryAdapter.$ipChange,"87068")) {
            $ipChange.ipc$dispatch("87068",new Object[]{this,listener});
            return;
        }
        this.itemClickListener = listener;
    }
}
