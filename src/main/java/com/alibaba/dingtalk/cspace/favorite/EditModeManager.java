/*
 * Holds an edit-mode flag and an optional FavEditCallBack; notify passes an edit count to the
 * callback's onBackEvent only when a callback is set, and onDestory clears both.
 */
package com.alibaba.dingtalk.cspace.favorite;

import com.alibaba.android.ucfeeds.base.FavEditCallBack;

public class EditModeManager {

    private boolean         editMode;

    private FavEditCallBack callBack;

    public boolean isEditMode() {
        return editMode;
    }

    public void notify(int editNum) {
        if (callBack != null) {
            callBack.onBackEvent(editNum);
        }
    }

    public void onDestory() {
        editMode = false;
        callBack = null;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setFavEditCallBack(FavEditCallBack callBack) {
        this.callBack = callBack;
    }

}
