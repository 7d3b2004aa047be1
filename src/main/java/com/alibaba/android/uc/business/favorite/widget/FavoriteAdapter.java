/*
 * Shows favorite entries in a RecyclerView and keeps a selection set for an edit mode in which
 * each row shows a check box. setListData supplies the entries. onCreateViewHolder inflates rows
 * and prepares the date prefix and format that onBindViewHolder then reads. A row click toggles
 * that row's selection in edit mode, and in either mode it builds a web config for the item and
 * hands it to the listener from setItemClickListener. Mode changes go through setEditMode, which
 * clears the selection when leaving edit mode and redraws all rows, and the delete methods edit
 * the supplied list in place.
 */
package com.alibaba.android.uc.business.favorite.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.favorite.FavoriteTracker;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;
import com.calteno.open.foundation.utils.ui.FontsOverride;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    /**
     * Held by reference, so the delete methods also change the caller's list; null counts as zero
     * rows.
     */
    private List<FavoriteContentBean> listData;

    /**
     * Holds the same bean objects as listData; contains and remove go by the beans' equals.
     */
    private List<FavoriteContentBean> selectedItems = new ArrayList<>();

    /**
     * Either NONE_EDIT_MODE or EDITING_MODE, changed only through setEditMode or reset.
     */
    private int editMode = NONE_EDIT_MODE;

    private Context context;
    /**
     * Receives FEV_SELECTED_ITEM_DELETE_EVENT from deleteSelected; may stay null, in which case no
     * event is sent.
     */
    private IObserver observer;


    // 格式化时间
    private SimpleDateFormat dateFormat;
    /**
     * Set in onCreateViewHolder, which runs before any holder is bound, so onBindViewHolder can
     * read it.
     */
    private String timePrefix;

    //view的item点击事件
    public interface OnItemChangeListener {
        void onItemClick(View v, STWebHandler.WebConfig config);
    }

    /**
     * Must be set before any row is clicked, since the click handler calls it directly.
     */
    private OnItemChangeListener itemClickListener;


    public FavoriteAdapter(Context context) {
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        // 标题
        private TextView titleView;
        // 选择框
        private ImageView checkBox;

        private LinearLayout checkBoxContainer;
        // 类型图标
        private ImageView typeIcon;
        // 来源
        private TextView sourceView;
        // 日期
        private TextView dateView;

        /**
         * Looks up the row views once. The check box starts with the selected drawable and is
         * redrawn on every bind in edit mode. The type icon starts with a default drawable and is
         * then loaded from the item's URL when the row is bound.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.fav_title);
            titleView.setEnableChangeFontSize(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
            checkBox = itemView.findViewById(R.id.fav_check_box);

            ImageKnifeResLoader.fillBitmapRes(R.drawable.skin_favorite_edit_indicator_select, checkBox);

            checkBoxContainer = itemView.findViewById(R.id.linear_fav_check_box);
            typeIcon = itemView.findViewById(R.id.img_fav_type);

            ImageKnifeResLoader.fillBitmapRes(R.drawable.fav_news, typeIcon);
            sourceView = itemView.findViewById(R.id.tv_fav_source);
            dateView = itemView.findViewById(R.id.tv_fav_data);
            dateView.setTypeface(FontsOverride.getSysTypeface("DEFAULT"));
        }
    }

    public boolean isEditState() {
        return editMode == EDITING_MODE;
    }

    /**
     * Returns the live selection list, not a copy, so changes made by the caller alter the
     * selection.
     */
    public List<FavoriteContentBean> getSelectedList() {
        return selectedItems;
    }

    /**
     * Adding does not check for duplicates; onSafeClick adds a bean only after isItemSelected
     * reports it absent.
     */
    private void setItemSelected(FavoriteContentBean bean, boolean selected) {
        if (selectedItems != null) {
            if (selected) {
                selectedItems.add(bean);
            } else {
                selectedItems.remove(bean);
            }
        }
    }

    private boolean isItemSelected(FavoriteContentBean bean) {
        return selectedItems != null && selectedItems.contains(bean);
    }

    /**
     * Passing selectedItems itself with selected false empties it, which setAllSelected relies on.
     */
    private void updateSelectedItems(List<FavoriteContentBean> list, boolean selected) {
        if (selectedItems != null) {
            if (selected) {
                selectedItems.addAll(list);
            } else {
                selectedItems.removeAll(list);
            }
        }
    }

    private void clearSelectedItems() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }

    private static final int NONE_EDIT_MODE = 0;
    private static final int EDITING_MODE = 1;

    // 编辑状态下最多可选中的条目数
    private static final int MAX_FAV_CAN_DELETE_COUNT = 1000;

    private static final int FEV_SELECTED_ITEM_DELETE_EVENT = 5;

    @Override
    public FavoriteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav, parent, false);
        FavoriteAdapter.ViewHolder vh = new FavoriteAdapter.ViewHolder(v);
        // Refreshed on every holder creation, although the values do not depend on the holder.
        timePrefix = ResHelper.getString(R.string.st_feeds_myfavorite_favoritetime);
        dateFormat = DateFormatUtil.getSimpleDateFormat("yyyy-MM-dd");
        return vh;
    }

    /*
     * 退出编辑状态并清空选中
     * */
    public void reset() {
        // Writes the field directly and does not redraw rows, unlike setEditMode.
        editMode = NONE_EDIT_MODE;
        selectedItems.clear();
    }

    public void changeEditMode() {
        if (editMode == EDITING_MODE) {
            setEditMode(NONE_EDIT_MODE);
        } else {
            setEditMode(EDITING_MODE);
        }
    }

    public void setEditState(boolean state) {
        if (state) {
            setEditMode(EDITING_MODE);
        } else {
            setEditMode(NONE_EDIT_MODE);
        }
    }

    /**
     * A mode equal to the current one does nothing. Leaving edit mode clears the selection through
     * reset, and notifyDataSetChanged rebinds every row so the check boxes are shown or hidden.
     */
    private void setEditMode(int mode) {
        if (editMode != mode) {
            editMode = mode;
            if (!isEditState()) reset();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final FavoriteAdapter.ViewHolder holder, final int position) {
        // listData is non-null here because getItemCount returns 0 while it is null, so no bind
        // happens.
        final FavoriteContentBean bean = listData.get(position);
        // Check boxes are hidden outside edit mode; in edit mode the drawable shows whether the
        // bean is in selectedItems.
        if (editMode == NONE_EDIT_MODE) {
            holder.checkBoxContainer.setVisibility(View.GONE);
        } else if (editMode == EDITING_MODE) {
            holder.checkBoxContainer.setVisibility(View.VISIBLE);
            if (isItemSelected(bean)) {
                ImageKnifeResLoader.fillBitmapRes(R.drawable.skin_favorite_edit_indicator_select, holder.checkBox);
            } else {
                ImageKnifeResLoader.fillBitmapRes(R.drawable.skin_favorite_edit_indicator_normal, holder.checkBox);
            }
        }
        holder.titleView.setText(bean.title);
        // 设置行数
        setMaxLine(holder.titleView, bean);

        if (!TextUtils.isEmpty(bean.source)) {
            holder.sourceView.setText(bean.source);
            holder.sourceView.setVisibility(View.VISIBLE);
        } else {
            holder.sourceView.setVisibility(View.GONE);
        }
        holder.typeIcon.setVisibility(View.VISIBLE);
        Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .load(bean.subscriptCdnUrl)
                .into(holder.typeIcon)
                .display();
        //如果时间为空，则不显示时间这一栏
        if (bean.time != 0) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(timePrefix + dateFormat.format(bean.time));
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        // A new throttled listener replaces the old one on each bind, so it captures the bean and
        // position of the current binding.
        holder.itemView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (isEditState()) {
                    boolean selected = isItemSelected(bean);
                    // Blocks only new selections at the cap; deselecting is still allowed.
                    if (!selected && selectedItems.size() >= MAX_FAV_CAN_DELETE_COUNT) {
                        return;
                    }
                    if (!selected) {
                        setItemSelected(bean, true);
                    } else {
                        setItemSelected(bean, false);
                    }

                    // Redraws only this row, using the holder's current layout position rather
                    // than the captured position.
                    notifyItemChanged(holder.getLayoutPosition());
                }
                // Runs in both modes, so a click in edit mode also notifies the listener after
                // toggling.
                STWebHandler.WebConfig webConfig = buildWebConfig(position);
                itemClickListener.onItemClick(holder.itemView, webConfig);

                FavoriteTracker.trackCardClickEvent(bean, position);
            }
        });

    }

    /**
     * Returns a config holding only defaults when the list is null or position is out of range.
     * Otherwise it copies the item's id, url and title and tags the source as the favorite list.
     */
    private STWebHandler.WebConfig buildWebConfig(int position) {
        STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
        if (listData != null && position >= 0 && position < listData.size()) {
            FavoriteContentBean bean = listData.get(position);
            webConfig.itemId = bean.itemId;
            webConfig.context = context;
            webConfig.url = bean.url;
            webConfig.title = bean.title;
            webConfig.shouldShowAnimation = true;
            webConfig.source = "fav_list";
            webConfig.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
        }
        return webConfig;
    }

    /**
     * 判断是否显示小视频的图标
     */
    public boolean isShowVideoLogo(String articleType) {
        // Null or empty input gives false; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(articleType)) {return false;}
        int type = Integer.parseInt(articleType);
        return 30 == type ||
                200 == type ||
                201 == type ||
                202 == type ||
                203 == type ||
                204 == type;
    }

    public void setItemClickListener(OnItemChangeListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * Does not redraw; the new rows appear only after a notify call or a mode change.
     */
    public void setListData(List<FavoriteContentBean> listData) {
        this.listData = listData;
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public List<FavoriteContentBean> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Builds a new list of ids in selection order. That is click order for row clicks and list
     * order after setAllSelected.
     */
    public List<String> getSelectedIds() {
        List<String> data = new ArrayList<>();
        for (FavoriteContentBean model : selectedItems) {
            data.add(model.itemId);
        }
        return data;
    }

    /**
     * Compares only the sizes, so it is true whenever both lists hold the same count, including
     * when both are empty.
     */
    public boolean isAllSelected() {
        if (null != listData && null != selectedItems) {
            return !(listData.size() != selectedItems.size());
        }
        return false;
    }

    /**
     * Selecting all clears first, so no entry is added twice. Deselecting removes the selection
     * from itself, which leaves it empty. Example: with 5 rows and 2 selected, true gives 5
     * selected and false gives 0.
     */
    public void setAllSelected(boolean select) {
        if (select) {
            clearSelectedItems();
            updateSelectedItems(listData, select);
        } else {
            updateSelectedItems(selectedItems, select);
        }

        notifyDataSetChanged();
    }

    /**
     * 根据条目id删除收藏
     */
    public void deleteItemById(String itemId) {
        // A null list or an empty id does nothing and skips the redraw.
        if (listData != null && !TextUtils.isEmpty(itemId)) {
            for (FavoriteContentBean bean : listData) {
                if (itemId.equals(bean.itemId)) {
                    listData.remove(bean);
                    selectedItems.remove(bean);
                    // Stops at the first match, so only one entry with this id is removed. Leaving
                    // the loop right after the removal also keeps the for-each iterator from
                    // running on the modified list.
                    break;
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * 删除选中的条目
     */
    public void deleteSelected() {
        if (listData != null) {
            // Removes every row that equals a selected bean. The observer is then sent event 5
            // with null arguments, and all rows are rebound.
            listData.removeAll(getSelectedList());
        }
        if (observer != null) {
            observer.handleEvent(FEV_SELECTED_ITEM_DELETE_EVENT, null, null);
        }
        notifyDataSetChanged();
    }


    /**
     * bean.maxLines caches the title's line count, and 0 or less means it is unknown. In that case
     * the title is limited to 2 lines and the measured count is stored after layout for later
     * binds. Example: a title laid out on 1 line stores 1, while a count of 0 or one above 2
     * stores 2.
     */
    public void setMaxLine(TextView textView, FavoriteContentBean bean) {
        if (null != bean && bean.maxLines > 0) {
            textView.setMaxLines(bean.maxLines);
        } else {
            textView.setMaxLines(2);
            // post delays the read to a later turn of the message loop, so getLineCount is read
            // after the view has had a chance to lay out the new text.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = textView.getLineCount();
                    if (lineCount > 2 || lineCount <= 0) {
                        bean.maxLines = 2;
                    } else {
                        bean.maxLines = lineCount;
                    }
                }
            });
        }
    }
}
