/*
 * Backs the favorites list: each row's view type picks a view holder that draws the row, and a
 * separate selection list tracks rows checked for batch deletion. The edit mode manager, set
 * through setEditListener, decides whether check boxes show and is told when a batch delete
 * finishes; without one, edit mode reads as off. Selection changes go through addSelectList,
 * clearSelectList or setAllSelected. deleteSelected sends the selected ids to the favorite proxy
 * and drops those rows locally only after a remote success.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.favorite.EditModeManager;
import com.alibaba.dingtalk.cspace.favorite.impl.ISelectedInterface;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends ArrayListAdapter<FavViewModel> implements ISelectedInterface {

    private EditModeManager editModeManager; // 维护批量删除的UI和数据
    private OnItemLongClickListener longClickListener;

    /**
     * Selected rows in the order they were added. It is a plain list, so adding the same model
     * twice stores it twice and one remove takes out one copy. Matching for contains and remove
     * follows FavViewModel's equals.
     */
    private List<FavViewModel> selectList = new ArrayList<FavViewModel>();

    public FavoriteListAdapter(Context context, List<FavViewModel> list) {
        super(context, list);
    }
    
    /**
     * True appends the model and false removes its first matching entry. The field is set once and
     * never reassigned, so the null guard never trips.
     */
    public void addSelectList(FavViewModel selectData, boolean isSelect) {
        if (null != selectList) {
            if (isSelect  == true) {
                selectList.add(selectData);
            } else {
                selectList.remove(selectData);
            }
        }
    }
    
    /**
     * Bulk form: true appends every given model, and false removes every entry equal to any given
     * model.
     */
    public void addSelectList(List<FavViewModel> selectDatas, boolean isSelect) {
        if (null != selectList) {
            if (isSelect  == true) {
                selectList.addAll(selectDatas);
            } else {
                selectList.removeAll(selectDatas);
            }
        }
    }
    
    public void clearSelectList() {
        if (null != selectList) {
            selectList.clear();
        }
    }

    @Override
    public void onItemClick(final View.OnClickListener listener) {

    }


    /**
     * Maps the selection to favorite ids in selection order, e.g. two selected rows with ids 7 and
     * 9 give [7, 9]. An empty selection gives an empty list.
     */
    private List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<Long>();
        if (this.selectList != null) {
            for (FavViewModel data : this.selectList) {
                ids.add(data.getId());
            }
        }
        return ids;
    }


    /**
     * Nothing is sent when the backing list is null. The ids are taken now, but the callback reads
     * the selection again, so the rows removed locally are whatever is selected when the reply
     * arrives.
     */
    @Override
    public void deleteSelected() {
        if (mList != null) {
            List<Long> ids = getSelectedIds();
            FavoriteProxy.getInstance().deleteBatch(ids, new FavoriteProxyListener() {
                @Override
                public void deleteSuccess(boolean remote) {
                    super.deleteSuccess(remote);
                    // Rows leave the local list only on a remote success; otherwise the list and
                    // the display stay as they were.
                    if (remote) {
                        if (mList != null) {
                            mList.removeAll(getSelectedList()); // 从本地删除的list
                        }
                        notifyDataSetChanged(); // 重新排列ui
                    }

                    // The edit mode manager is notified whether or not the deletion was remote.
                    if (editModeManager != null) {
                        editModeManager.notify(2);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each model carries its own view type, which getView uses to choose and reuse holders.
        return mList.get(position).getViewType();
    }
    
    /**
     * Returns the live selection list, not a copy, so a caller's changes alter the adapter's
     * selection.
     */
    public List<FavViewModel> getSelectedList() {
        return selectList;
    }

    @Override
    public int getSelectedListSize() {
        if (selectList != null){
            return selectList.size();
        }
        return 0;
    }

    @Override
    public int getSourceData() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewTyp = getItemViewType(position);
        AbsFavoriteViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (AbsFavoriteViewHolder) convertView.getTag();
            // A recycled view is kept only when its holder was built for the same view type;
            // otherwise it is dropped so that a fitting holder is made below.
            if (viewHolder.getViewTag() != viewTyp) {
                convertView = null;
            }
        }

        if (convertView == null) {

            // The factory picks the holder class for this type, generateView inflates its layout,
            // and the holder is stored as the view's tag for later reuse.
            viewHolder = FavoriteViewHolderfactory.getViewHolder(viewTyp);
            convertView = viewHolder.generateView(mContext);
            convertView.setTag(viewHolder);
        }

        viewHolder.setViewTag(viewTyp);
        viewHolder.setContext(mContext);

        FavViewModel viewModel = mList.get(position);
        if (viewModel != null) {
            // Content whose uid is 0 is stamped with the current user's uid before it is
            // displayed.
            if (viewModel.getContent() != null && viewModel.getContent().getUid() == 0) {
                viewModel.getContent().setUid(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
            }

            viewHolder.displayCommonView(viewModel, position);
            if (editModeManager != null) {
                // Check box state: shown in edit mode, checked when the model is in the selection,
                // and told whether this is the last row.
                viewHolder.displayCheck(editModeManager.isEditMode(), isItemEdit(viewModel), isItemLast(position));
            }
            viewHolder.displayStubItemView(mContext, viewModel, position, parent);
            
        }

        // The accessibility text comes from the holder and is built from what it has just
        // displayed.
        convertView.setContentDescription(viewHolder.getTalkBackDescription());
        return convertView;
    }

    /**
     * 当前列表是否全选
     */
    @Override
	public boolean isAllSelected() {
        
        // Compares counts only. With 5 rows and 5 selected it returns true, and an empty list with
        // an empty selection also returns true.
        if (this.mList != null && this.selectList != null) {
            return this.mList.size() == this.selectList.size();
        }
        return false;
    }

    /**
     * 是否编辑模式
     */
    public boolean isEditMode() {
        if (editModeManager != null) {
            return editModeManager.isEditMode();
        }
        return false;
    }

    
    public boolean isItemEdit(FavViewModel viewModel) {
        if (selectList != null) {
            return selectList.contains(viewModel);
        }
        return false;
    }

    
    public boolean isItemLast(int position) {
        if (mList != null) {
            // True for the final row, e.g. position 2 of 3 rows.
            return mList.size() == position + 1;
        }
        return false;
    }
    
    

    /**
     * 设置全选
     */
    @Override
	public void setAllSelected(boolean isAllSelected) {
        
        if (this.mList != null) {
            // Selecting all first empties the selection so rows are not added twice, then copies
            // every row in. Deselecting passes the selection itself to removeAll, which empties
            // it. Either way the list redraws to update the check boxes.
            if (isAllSelected) {
                this.clearSelectList();
                this.addSelectList(mList,isAllSelected);
            } else {
                this.addSelectList(selectList,isAllSelected);
            }
            
            this.notifyDataSetChanged();
        }
    }

    public void setEditListener(EditModeManager editListener) {
        this.editModeManager = editListener;
    }

    /**
     * 设置是否为编辑模式,并通知列表刷新显示（是否显示checkBox框）。
     * 
     * @param isEditMode
     */
    @Override
	public void setEditMode(boolean isEditMode) {
        // Without a manager the flag is not kept, but the list still redraws.
        if (editModeManager != null) {
            editModeManager.setEditMode(isEditMode);
        }
        this.notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface OnItemLongClickListener {
        public void onLongClick(View ownView, FavViewModel viewModel);
    }
}
