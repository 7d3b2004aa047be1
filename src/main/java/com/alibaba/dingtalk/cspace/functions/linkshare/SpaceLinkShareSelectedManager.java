/*
 * Tracks which link-share models are selected, through one shared instance. Alongside the base
 * class's own selection storage it keeps a map keyed by share URL, and add, contain and remove all
 * consult that map. Two model objects with the same URL therefore count as one selection, and a
 * model with no share URL is never added or reported as contained. clear empties both stores
 * together so they stay in step.
 */
package com.alibaba.dingtalk.cspace.functions.linkshare;

import android.text.TextUtils;

import com.alibaba.dingtalk.cspace.ItemSelectedBaseManager;
import com.alibaba.dingtalk.cspace.model.SpaceLinkShareModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class SpaceLinkShareSelectedManager extends ItemSelectedBaseManager<SpaceLinkShareModel> {
   private static transient /* synthetic */ IpChange $ipChange;

/**
 * Volatile so the double-checked locking in getInstance hands other threads a fully built object.
 */
private static volatile SpaceLinkShareSelectedManager instance;

    /**
     * Index of the selection by share URL, and the only thing contain looks at.
     */
    private Map<String, SpaceLinkShareModel> modelsByUrl = new HashMap<String, SpaceLinkShareModel>();

    private SpaceLinkShareSelectedManager() {
    }

    public static SpaceLinkShareSelectedManager getInstance() {
        IpChange ipChange = $ipChange;
        // If a runtime patch is registered in $ipChange, the call is handed to it and the code
        // below is skipped; each method here opens with the same check.
        if (AndroidInstantRuntime.support(ipChange, "55035")) {
            return (SpaceLinkShareSelectedManager)ipChange.ipc$dispatch("55035", new Object[0]);
        }
        if (instance == null) {
            synchronized (SpaceLinkShareSelectedManager.class) {
                if (instance == null) {
                    instance = new SpaceLinkShareSelectedManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55025")) {
            ipChange.ipc$dispatch("55025", new Object[]{this});
            return;
        }
        super.clear();
        modelsByUrl.clear();
    }

    @Override
    public void add(SpaceLinkShareModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55019")) {
            ipChange.ipc$dispatch("55019", new Object[]{this, model});
            return;
        }
        // Duplicate URLs are dropped, so adding a second model that shares a URL leaves the first
        // one selected.
        if (model == null || TextUtils.isEmpty(model.getShareUrl()) || contain(model)) {
            return;
        }
        super.add(model);
        modelsByUrl.put(model.getShareUrl(), model);
    }

    @Override
    public boolean contain(SpaceLinkShareModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55031")) {
            return (Boolean)ipChange.ipc$dispatch("55031", new Object[]{this, model});
        }
        if (model == null || TextUtils.isEmpty(model.getShareUrl())) {
            return false;
        }
        return modelsByUrl.containsKey(model.getShareUrl());
    }

    @Override
    public void remove(SpaceLinkShareModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55039")) {
            ipChange.ipc$dispatch("55039", new Object[]{this, model});
            return;
        }
        // The check goes by URL, so any model carrying a selected URL passes it and that URL key
        // is removed.
        if (model == null || TextUtils.isEmpty(model.getShareUrl()) || !contain(model)) {
            return;
        }
        super.remove(model);
        modelsByUrl.remove(model.getShareUrl());
    }
}
