/*
 * Decides how a JS page load or update affects page tracking by comparing the incoming container
 * ID with the container ID of the entry SpmManager returns for index 0. A repeat load in the same
 * container either restarts the page or refreshes its properties, depending on the recorded page
 * type. A first load, or a load in another container, is stored through VersionController. An
 * update only refreshes properties when the two container IDs match or are both empty.
 */
package com.calteno.open.seer.adapter.page.js;

import android.text.TextUtils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.adapter.spm.SpmManager;
import com.calteno.open.seer.adapter.spm.SpmModel;
import com.calteno.open.seer.adapter.spm.VersionController;
import com.calteno.open.seer.util.Log;

public class JsPageWatcher {
    public static final String TAG = "JsPageWatcher";

    public void onJsPageLoaded(boolean firstLoad, SeerPageInfo pageInfo) {
        if (Log.DEBUG) Log.d(TAG, "js loaded onJsPageLoaded:" + pageInfo.getPageDefinition().getContainerId());
        SpmModel spmStack = SpmManager.getInstance().getSpm(0);
        // Take firstLoad false with both IDs "c1". Type "web_view" counts a new page view,
        // "web_container" only updates properties, and any other type does nothing.
        if (!firstLoad && TextUtils.equals(spmStack.getContainerId(), pageInfo.getPageDefinition().getContainerId())) {
            if (Log.DEBUG) Log.d(TAG, "js loaded:" + spmStack.getPageType());
            if (TextUtils.equals(spmStack.getPageType(), "web_view")) {
                if (Log.DEBUG) Log.i(TAG, "js loaded do pv:" + pageInfo.getPageDefinition().getContainerId());

                // The previous page is closed before the new page info is opened, so the two
                // appear as separate page views.
                Seer.getTracker().pageDisappear();
                Seer.getTracker().pageAppear(pageInfo);
            } else if (TextUtils.equals(spmStack.getPageType(), "web_container")) {
                if (Log.DEBUG) Log.d(TAG, "js loaded updatePageProperties:" + pageInfo.getPageDefinition().getContainerId());

                Seer.getTracker().updatePageProperties(pageInfo);
            }
        } else {
            if (Log.DEBUG) Log.d(TAG, "js loaded first, saveAndAutoRelease:" + pageInfo.getPageDefinition().getContainerId());

            VersionController.getInstance().saveAndAutoRelease(pageInfo);
        }
    }

    public void onJsPageUpdate(boolean updateAllowed, SeerPageInfo pageInfo) {
        Log.d(TAG, "js loaded onJsPageUpdate");
        boolean emptyConstraints = false;
        SpmModel spmStack = SpmManager.getInstance().getSpm(0);
        String lastRecord = spmStack.getContainerId();
        String current = pageInfo.getPageDefinition().getContainerId();
        // TextUtils.equals treats two nulls as equal but null and "" as different, so this flag
        // also lets a null ID match an empty one.
        if (TextUtils.isEmpty(lastRecord) && TextUtils.isEmpty(current)) {
            emptyConstraints = true;
        }

        if (TextUtils.equals(lastRecord, current) || emptyConstraints) {
            Log.d(TAG, "js loaded updatePageProperties");

            Seer.getTracker().updatePageProperties(pageInfo);
        }
    }
}
