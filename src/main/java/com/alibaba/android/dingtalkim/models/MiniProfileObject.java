/*
 * Serializable profile value built from a MiniProfileModel; fromModelIDL copies the model's fields
 * into a fresh object and turns boxed ids into primitive longs through ConvertVoUtil.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.MiniProfileModel;
import com.alibaba.android.dingtalkim.models.idl.TagModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MiniProfileObject implements Serializable {
    private static transient IpChange $ipChange;

    public String clickUrl;
    public String identity;
    public String name;
    public long openid;
    public long orgId;
    public List<Long> colleagueOrgIds;
    public List<TagModel> tags;

    /**
     * Returns a new instance rather than filling this one, and a null model yields one with every
     * field at its default. The strings and tags are shared with the model, while colleagueOrgIds
     * is copied element by element into a new list.
     */
    public MiniProfileObject fromModelIDL(MiniProfileModel model) {
        if (AndroidInstantRuntime.support($ipChange, "77449")) {
            return (MiniProfileObject) $ipChange.ipc$dispatch("77449", new Object[]{this, model});
        }

        MiniProfileObject object = new MiniProfileObject();
        if (model != null) {
            object.openid = ConvertVoUtil.convertLong(model.openid);
            object.orgId = ConvertVoUtil.convertLong(model.orgId);
            object.name = model.name;
            object.identity = model.identity;
            object.tags = model.tags;
            // A null id list on the model leaves colleagueOrgIds null rather than empty.
            if (model.colleagueOrgIds != null) {
                object.colleagueOrgIds = new ArrayList<Long>();
                for (Long orgId : model.colleagueOrgIds) {
                    object.colleagueOrgIds.add(ConvertVoUtil.convertLong(orgId));
                }
            }
            object.clickUrl = model.clickUrl;
        }
        return object;
    }
}
