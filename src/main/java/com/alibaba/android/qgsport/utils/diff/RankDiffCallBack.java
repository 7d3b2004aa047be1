/*
 * DiffUtil callback that compares two lists of BaseSportBean for a RecyclerView update. A null
 * list counts as size 0. Two entries count as the same item when their type values match. Whether
 * their contents match depends on the type: types 0, 2 and 5 are always treated as unchanged,
 * types 1, 3 and any unknown type always as changed, and type 4 compares RankListBean uids.
 */
package com.alibaba.android.qgsport.utils.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.alibaba.android.qgsport.step.bean.BaseSportBean;
import com.alibaba.android.qgsport.step.bean.RankListBean;

import java.util.List;

public class RankDiffCallBack extends DiffUtil.Callback {

    private List<BaseSportBean> mOldDatas;
    private List<BaseSportBean> mNewDatas;

    public RankDiffCallBack(List<BaseSportBean> oldDatas, List<BaseSportBean> newDatas) {
        this.mOldDatas = oldDatas;
        this.mNewDatas = newDatas;
    }

    @Override
    public int getOldListSize() {
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Item identity rests only on the type value, so any two entries of equal type can be
        // paired as the same item.
        return !(mOldDatas.get(oldItemPosition).getType() != mNewDatas.get(newItemPosition).getType());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        int type = mOldDatas.get(oldItemPosition).getType();
        switch (type) {
            case 0:
            case 2:
            case 5:
                // This repeats the type comparison from areItemsTheSame, so a pair of these types
                // that matched as items is reported as unchanged.
                return isSameType(oldItemPosition, newItemPosition);
            case 1:
            case 3:
                // Always reporting a change makes DiffUtil rebind these rows on every diff.
                return false;
            case 4:
                return isSameData(oldItemPosition, newItemPosition);
            default:
                return false;
        }
    }

    private boolean isSameType(int oldItemPosition, final int newItemPosition) {
        return mOldDatas.get(oldItemPosition).getType() == mNewDatas.get(newItemPosition).getType();
    }

    private boolean isSameData(int oldItemPosition, int newItemPosition) {
        if (isRankBean(mOldDatas, oldItemPosition) && isRankBean(mNewDatas, newItemPosition)) {
            RankListBean rankListBeanOld = (RankListBean) mOldDatas.get(oldItemPosition);
            RankListBean rankListBeanNew = (RankListBean) mNewDatas.get(newItemPosition);
            // Same content for type 4 means the uids match. If either entry is not a RankListBean,
            // the method returns false.
            return rankListBeanOld.getUid() == rankListBeanNew.getUid();
        }
        return false;
    }

    private boolean isRankBean(List<BaseSportBean> datas, int position) {
        // The null checks come first so get(position) is never dereferenced on a null list.
        // instanceof is false for a null entry anyway.
        return datas != null && datas.get(position) != null && datas.get(position) instanceof RankListBean;
    }
}
