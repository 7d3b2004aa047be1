/*
 * Supplies DiffUtil with rules for comparing two snapshots of middle-page beans. Items match when
 * their type values are equal, and their contents are then compared by keyword data in a way
 * chosen by the old item's type. Null lists count as empty, so a diff against a null snapshot
 * reports every item of the other list as inserted or removed.
 */
package com.alibaba.android.search.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.model.middlepage.BaseMiddleBean;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;

import java.util.List;

public class MiddlePageDiffCallBack extends DiffUtil.Callback {
    private  List<BaseMiddleBean> oldList;
    private  List<BaseMiddleBean> newList;

    public MiddlePageDiffCallBack(List<BaseMiddleBean> oldList, List<BaseMiddleBean> newList) {
        this.newList = newList;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    /**
     * Identity is the type value alone, so two different beans with the same type are treated as
     * the same row, and only areContentsTheSame decides whether that row is rebound.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean result = true;
        if (oldList.get(oldItemPosition).getType() != newList.get(newItemPosition).getType()) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        boolean result = false;
        int oldType = oldList.get(oldItemPosition).getType();
        // The switch uses the old item's type; DiffUtil calls this only after areItemsTheSame
        // returned true, so old and new types are equal here. Types not listed fall to default and
        // stay false, which forces a rebind on every diff.
        switch (oldType) {
            case 0:
            case 1:
                result = isKeyWordsSame(oldItemPosition, newItemPosition);
                break;
            case 30:
                result = isKeyWordsSame(oldItemPosition, newItemPosition);
                break;
            case 2:
            case 3:
            case 4:
                // These types carry a single keyword bean compared with equals; if either side
                // lacks one, the row counts as changed.
                if (hasKeyWords(newList, newItemPosition) && hasKeyWords(oldList, oldItemPosition)) {
                    result = newList.get(newItemPosition).getKeyWords().equals(oldList.get(oldItemPosition).getKeyWords());
                } else {
                    result = false;
                }
                break;
            case 20:
                result = true;
                break;
            default:
                break;
        }
        LogDebugUtils.logDiff("result = " + result+" type ="+oldType);
        return result;
    }

    private boolean hasKeyWords(List<BaseMiddleBean> list, int pos) {
      return    CollectionUtil.isNotEmpty(list) && (pos < list.size()) && list.get(pos)!= null && list.get(pos).getKeyWords() != null;
    }

    /**
     * Compares keyword lists position by position after a size check, and both beans must return
     * non-null lists. A null keyWord on the new side never counts as a change: old [a, b] against
     * new [a, null] gives true, while [a, b] against [a, c] gives false.
     */
    private boolean isKeyWordsSame(int oldItemPosition, int newItemPosition) {
        List<MiddleResultBean>  oldKeyWordsList =  oldList.get(oldItemPosition).getKeyWordsList();
        List<MiddleResultBean>  newKeyWordsList =  newList.get(newItemPosition).getKeyWordsList();
        if (oldKeyWordsList.size() != newKeyWordsList.size()) {
            return false;
        } else {
            for (int i = 0; i < newKeyWordsList.size(); i++) {
                MiddleResultBean newKey = newKeyWordsList.get(i);
                MiddleResultBean oldKey = oldKeyWordsList.get(i);
                if (newKey.keyWord != null &&  !newKey.keyWord.equals(oldKey.keyWord) ) {
                    return false;
                }
            }
        }
        return true;
    }
}
