/*
 * Builds JSON-mapped QuickLikeObject instances from QuickLikeModel data and answers checks about
 * them. fromIdl converts one model, and fromIdlList applies fromIdl across a list. checkValid
 * requires an icon and at least one send text, while isText and isIcon test the type value.
 */
package com.alibaba.android.dingtalkim.models.idl;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class QuickLikeObject {
    private static transient IpChange $ipChange;

    /**
     * 类型，1文字，2表情
     */
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "btnIcon")
    public String btnIcon;

    @JSONField(name = "sendTextList")
    public List<String> sendTextList;

    /**
     * Returns null for a null model. Otherwise type comes from ConvertVoUtil.convertInteger, while
     * btnIcon and sendTextList take the model's references directly, so the list object is shared
     * by both instances.
     */
    public static QuickLikeObject fromIdl(QuickLikeModel info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78446")) {
            Object[] args = new Object[] {info};
            return (QuickLikeObject) change.ipc$dispatch("78446", args);
        }
        if (info != null) {
            QuickLikeObject rSet = new QuickLikeObject();
            rSet.type = ConvertVoUtil.convertInteger(info.type);
            rSet.btnIcon = info.btnIcon;
            rSet.sendTextList = info.sendTexts;
            return rSet;
        }
        return null;

    }

    public static List<QuickLikeObject> fromIdlList(List<QuickLikeModel> infos) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78449")) {
            Object[] args = new Object[] {infos};
            return (List<QuickLikeObject>) change.ipc$dispatch("78449", args);
        }
        // Both null input and empty input return null rather than an empty list, so callers must
        // check for null.
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        List<QuickLikeObject> rSet = new ArrayList<>();
        for (QuickLikeModel info : infos) {
            QuickLikeObject item = fromIdl(info);
            // Null entries produce null from fromIdl and are dropped. A list holding only nulls
            // therefore returns an empty list, not null.
            if(item != null){
                rSet.add(item);
            };
        }
        return rSet;
    }

    public boolean checkValid(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78443")) {
            Object[] args = new Object[] {this};
            return (boolean) change.ipc$dispatch("78443", args);
        }
        // type plays no part here. For example, an item with type 1, icon "a.png" and texts ["hi"]
        // is valid, but the same item with an empty text list is not.
        if(!TextUtils.isEmpty(this.btnIcon) && this.sendTextList !=null &&!this.sendTextList.isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * 判断是文本还是表情
     * @return
     */
    public boolean isText(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78452")) {
            Object[] args = new Object[] {this};
            return (boolean) change.ipc$dispatch("78452", args);
        }
        return this.type == 1;
    }

    public boolean isIcon(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78451")) {
            Object[] args = new Object[] {this};
            return (boolean) change.ipc$dispatch("78451", args);
        }
        // Any type other than 1 or 2 makes both isText and isIcon return false.
        return this.type == 2;
    }
}
