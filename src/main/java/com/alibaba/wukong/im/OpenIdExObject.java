/*
 * Carries one user's openId, numeric tag and extTag string, serializable and bound to JSON keys of
 * the same names, and converts it to and from OpenIdExModel. convert2IdlModel and fromIdl map a
 * single instance and return null for null input. The list variants loop over them, drop null
 * results, and return null rather than an empty list when the input list is null or empty. Every
 * method first asks AndroidInstantRuntime whether $ipChange handles its key; if it does, the
 * result of ipc$dispatch is returned and the local body is skipped.
 */
package com.alibaba.wukong.im;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenIdExObject implements Serializable {
    /**
     * Static, so it is never written when an instance is serialized; it only decides whether a
     * method runs its own body or hands off to ipc$dispatch.
     */
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -1118298990001490515L;
    @JSONField(name = "openId")
    private long openId;
    @JSONField(name = "tag")
    private long tag;
    @JSONField(name = "extTag")
    private String extTag;

    /**
     * Copies the three fields across one to one, so the model holds exactly this object's current
     * values.
     */
    public static OpenIdExModel convert2IdlModel(OpenIdExObject object) {
        if (AndroidInstantRuntime.support($ipChange, "14210")) {
            return (OpenIdExModel) $ipChange.ipc$dispatch("14210", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            OpenIdExModel model = new OpenIdExModel();
            model.openId = object.openId;
            model.tag = object.tag;
            model.extTag = object.extTag;
            return model;
        }
    }

    /**
     * Example: [a, null, b] gives a two-element list, because convert2IdlModel turns the null
     * entry into null and it is skipped. An empty input gives null, so callers must null-check
     * before iterating.
     */
    public static List<OpenIdExModel> convert2IdlModelList(List<OpenIdExObject> objectList) {
        if (AndroidInstantRuntime.support($ipChange, "14290")) {
            return (List) $ipChange.ipc$dispatch("14290", new Object[]{objectList});
        } else if (objectList != null && !objectList.isEmpty()) {
            List<OpenIdExModel> modelList = new ArrayList<>();

            for (OpenIdExObject object : objectList) {
                OpenIdExModel model = convert2IdlModel(object);
                if (model != null) {
                    modelList.add(model);
                }
            }
            return modelList;
        } else {
            return null;
        }
    }

    public static OpenIdExObject fromIdl(OpenIdExModel model) {
        if (AndroidInstantRuntime.support($ipChange, "14325")) {
            return (OpenIdExObject) $ipChange.ipc$dispatch("14325", new Object[]{model});
        } else if (model == null) {
            return null;
        } else {
            OpenIdExObject object = new OpenIdExObject();
            // openId and tag are unwrapped through Utils.longValue before they are stored into the
            // primitive fields.
            object.openId = Utils.longValue(model.openId);
            object.tag = Utils.longValue(model.tag);
            object.extTag = model.extTag;
            return object;
        }
    }

    /**
     * Mirrors convert2IdlModelList in the other direction: null entries are dropped, and a null or
     * empty input returns null.
     */
    public static List<OpenIdExObject> fromIdlList(List<OpenIdExModel> modelList) {
        if (AndroidInstantRuntime.support($ipChange, "14372")) {
            return (List) $ipChange.ipc$dispatch("14372", new Object[]{modelList});
        } else if (modelList != null && !modelList.isEmpty()) {
            List<OpenIdExObject> objectList = new ArrayList<>();

            for (OpenIdExModel model : modelList) {
                OpenIdExObject object = fromIdl(model);
                if (object != null) {
                    objectList.add(object);
                }
            }
            return objectList;
        } else {
            return null;
        }
    }

    public String getExtTag() {
        if (AndroidInstantRuntime.support($ipChange, "14425")) {
            return (String) $ipChange.ipc$dispatch("14425", new Object[]{this});
        } else {
            return this.extTag;
        }
    }

    public long getOpenId() {
        if (AndroidInstantRuntime.support($ipChange, "14454")) {
            return (Long) $ipChange.ipc$dispatch("14454", new Object[]{this});
        } else {
            return this.openId;
        }
    }

    public long getTag() {
        if (AndroidInstantRuntime.support($ipChange, "14492")) {
            return (Long) $ipChange.ipc$dispatch("14492", new Object[]{this});
        } else {
            return this.tag;
        }
    }

    public void setExtTag(String extTag) {
        if (AndroidInstantRuntime.support($ipChange, "14525")) {
            $ipChange.ipc$dispatch("14525", new Object[]{this, extTag});
        } else {
            this.extTag = extTag;
        }
    }

    public void setOpenId(long openId) {
        if (AndroidInstantRuntime.support($ipChange, "14552")) {
            $ipChange.ipc$dispatch("14552", new Object[]{this, openId});
        } else {
            this.openId = openId;
        }
    }

    public void setTag(long tag) {
        if (AndroidInstantRuntime.support($ipChange, "14569")) {
            $ipChange.ipc$dispatch("14569", new Object[]{this, tag});
        } else {
            this.tag = tag;
        }
    }
}
