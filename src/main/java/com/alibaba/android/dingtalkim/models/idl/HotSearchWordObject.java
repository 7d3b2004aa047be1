/*
 * Converts hot search words from the IDL model into a serializable object with JSON field names.
 * fromIdl copies one HotSearchWordModel field by field, and fromIdlList runs it over a list and
 * drops entries that map to null. Each method first hands the call to the IpChange handler when
 * AndroidInstantRuntime.support accepts its key.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热搜词item
 */

public final class HotSearchWordObject implements Serializable {
    private static transient IpChange $ipChange;

    public HotSearchWordObject() {}

    /** 热搜词名称 */
    @JSONField(name="name")
    public String name;

    /** 热搜词表情图片 */
    @JSONField(name="authMediaId")
    public String authMediaId;

    /** 热搜词表情图片mediaId */
    @JSONField(name="mediaId")
    public String mediaId;

    /** 热词ID */
    @JSONField(name="wordId")
    public long wordId;


    public static HotSearchWordObject fromIdl(HotSearchWordModel model){
        com.android.alibaba.ip.runtime.IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78407")){
            return (HotSearchWordObject)ipChange$$.ipc$dispatch("78407",new Object[]{model});
        }
        // A null model gives null, not an empty object.
        if(model == null){
            return null;
        }
        HotSearchWordObject vo = new HotSearchWordObject();
        vo.name = (model.name);
        vo.authMediaId = (model.authMediaId);
        vo.mediaId = (model.mediaId);
        // wordId is boxed in the model but a primitive long here, so the value goes through
        // ConvertVoUtil.convertLong.
        vo.wordId = (com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertLong(model.wordId));
        return vo;
    }

    public static List<HotSearchWordObject> fromIdlList(List<HotSearchWordModel> modelList){
        com.android.alibaba.ip.runtime.IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78408")){
            return (List<HotSearchWordObject>)ipChange$$.ipc$dispatch("78408",new Object[]{modelList});
        }
        // Both a null list and an empty list return null rather than an empty list, so callers
        // must check for null.
        if(modelList == null || modelList.isEmpty()){
            return null;
        }
        List<HotSearchWordObject> vos = new ArrayList<HotSearchWordObject>();
        for(HotSearchWordModel mo : modelList){
            HotSearchWordObject item = fromIdl(mo);
            // Null elements in the input make fromIdl return null and are skipped, so the result
            // can be shorter than the input.
            if(item!=null){
                vos.add(item);
            }
        }
        return vos;
    }

    private static final long serialVersionUID = 5460371894427829897L;
}
