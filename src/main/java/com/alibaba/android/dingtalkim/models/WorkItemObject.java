/*
 * Converts a work-item IDL model into a plain object. A media-id icon is rewritten as an HTTP URL,
 * and each action model is turned into an ActionObject.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar6;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ValueUtils;
import com.alibaba.android.dingtalkim.models.idl.ActionModel;
import com.alibaba.android.dingtalkim.models.idl.FormItemModel;
import com.alibaba.android.dingtalkim.models.idl.WorkItemModel;

/**
 * 工作项数据对象
 */
public final class WorkItemObject implements Serializable{
    public long id;

    public String title;

    public String icon;

    public List<FormItemModel> contents;

    public long createAt;

    public String url;

    public List<ActionObject> actions;

    public String itemType;

    public String pcUrl;
    /**
     * This returns a new object and never changes this one. A null input gives an object left at
     * defaults: 0 for the numbers and null for the rest.
     */
    public final WorkItemObject fromModelIDL(WorkItemModel modelIdl) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        WorkItemObject model = new WorkItemObject();
        if (modelIdl != null) {
            model.id = ValueUtils.valueOrDefault(modelIdl.id, 0l);
            model.createAt = ValueUtils.valueOrDefault(modelIdl.createAt, 0l);
            model.icon = modelIdl.icon;
            // Only non-empty icons that MediaIdManager recognizes as media-id URIs are converted.
            // If conversion throws, the stack trace is printed and the original media-id string
            // stays as the icon.
            if (!TextUtils.isEmpty(model.icon) && MediaIdManager.isMediaIdUri(model.icon)) {
                try {
                    model.icon = MediaIdManager.transferToHttpUrl(model.icon);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The contents list is shared with the model, not copied.
            model.contents = modelIdl.contents;
            model.title = modelIdl.title;
            model.url = modelIdl.url;
            model.pcUrl = modelIdl.pcUrl;
            // A null actions list stays null and an empty one becomes an empty list. Each action
            // is converted in order.
            if (modelIdl.actions != null) {
                model.actions = new ArrayList<>();
                for (ActionModel action : modelIdl.actions) {
                    model.actions.add(new ActionObject().fromModelIDL(action));
                }
            }
            model.itemType = modelIdl.itemType;
        }
        return model;
    }
}
