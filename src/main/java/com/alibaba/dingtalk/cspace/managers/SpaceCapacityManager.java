/*
 * Fetches capacity information for a set of spaces through SpaceRPC and hands the resulting space
 * models to a SpaceCapacityListener. A manager is built from the activity, the space ids, the
 * includeAll flag and an account name. getCapacityInfo then issues one listSpaces request, whose
 * callback is created by the EventButler artifact and bound to the activity. Results and failures
 * both end in a single getCapacity call, where null stands for either no data or an error.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceResultModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

public class SpaceCapacityManager {

    public interface SpaceCapacityListener {
        public void getCapacity(List<CSpaceSpaceModel> models);
    }
    
    private boolean includeAll = false;
    
    private List<String> spaceIds;
    
    private SpaceCapacityListener capacityListener;
    
    private String accountName;
    
    private Activity activity;
    
    public SpaceCapacityManager(Activity context, List<String> spaceIds, boolean all, String currentAccount, SpaceCapacityListener listener) {
        this.spaceIds = spaceIds;
        includeAll = all;
        capacityListener = listener;
        this.accountName = currentAccount;
        this.activity = context;
    }
    
    public SpaceCapacityManager(Activity context, String spaceIds, boolean all, String currentAccount, SpaceCapacityListener listener) {
        includeAll = all;
        this.spaceIds = new ArrayList<String>();
        // Wraps the single id in a one-element list; a null id becomes a list that holds null.
        this.spaceIds.add(spaceIds);
        capacityListener = listener;
        this.accountName = currentAccount;
        this.activity = context;
    }
    
    public void getCapacityInfo() {

        // Without an activity or a network connection the request is skipped and the listener is
        // never called, so a caller waiting on it gets no answer.
        if (activity == null || !AndTools.isNetworkAvailable(activity)) {
            return;
        }

        SpaceRPC.getInstance().listSpaces(spaceIds,includeAll,((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<CSpaceSpaceResultModel>() {

            @Override
            public void onDataReceived(CSpaceSpaceResultModel data) {
                if (capacityListener != null) {
                    List<CSpaceSpaceModel> spaceModels = null;
                    if (data != null) {
                        // A null response reaches the listener as a null list, the same value that
                        // is used for errors.
                        spaceModels = data.items;
                    }
                    capacityListener.getCapacity(spaceModels);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String reason) {
                TraceUtils.trace("CSpace", "SpaceCapacityManager",
                        "code=" + errorCode + " reason = " + reason);
                // Shows the server's reason to the user as a toast when one is given, then reports
                // the failure as null.
                if (!TextUtils.isEmpty(reason)) {
                    AndTools.showToast(reason);
                }
                if (capacityListener != null) {
                    capacityListener.getCapacity(null);
                }
            }
        }, ApiEventListener.class,activity));
    }
}
