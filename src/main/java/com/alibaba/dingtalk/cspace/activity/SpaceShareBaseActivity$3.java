/*
 * Receives the result of the security check started in addChosenUsers. On success it stores the
 * returned tip flag and replaces memberModels with the returned list. On failure it clears the
 * flag. Both paths then call addMembersRequest, so the add request is sent whether or not the
 * check succeeds.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.util.Pair;

import com.pnf.dex2jar7;

import java.util.Collection;

import unnamed.ActivityUtils2;
import unnamed.DataCallback;

final class SpaceShareBaseActivity$3 implements DataCallback {
    final SpaceShareBaseActivity activity;

    SpaceShareBaseActivity$3(SpaceShareBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        Pair pair = (Pair) obj;
        if (ActivityUtils2.isInvalid(activity)) {
            return;
        } else if (pair != null && pair.first != null && pair.second != null) {
            activity.showSecurityTip = (Boolean) pair.first;
            activity.memberModels.clear();
            activity.memberModels.addAll((Collection) pair.second);
            SpaceShareBaseActivity.addMembersRequest(activity);
            return;
        } else {
            onException("null", "(result is null)");
            return;
        }
    }

    @Override
    public final void onProgress(Object obj, int i) {
    }

    @Override
    public final void onException(String errorCode, String errorMsg) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (ActivityUtils2.isInvalid(activity)) {
            return;
        } else {
            activity.showSecurityTip = false;
            SpaceShareBaseActivity.addMembersRequest(activity);
            return;
        }
    }
}
