/*
 * Converts ManagerCalTextModel values into serializable text items that hold content, a color
 * string and a size. The list overload maps each element through the single-model converter.
 */
package com.alibaba.android.oa.model.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ValueUtils;
import unnamed.ManagerCalTextModel;

public class ManagerCalTextObject implements Serializable{
    private static final long serialVersionUID = 4316896261234666930L;
    public int mTextSize;
    public String mTextColor;
    public String mContent;

    /**
     * Returns null for null input. textSize is read through ValueUtils.intValue with 0 as the
     * fallback.
     */
    public static ManagerCalTextObject fromIDLModel(ManagerCalTextModel textIdlModel) {
        ManagerCalTextObject ret = null;
        if (textIdlModel != null) {
            ret = new ManagerCalTextObject();
            ret.mContent = textIdlModel.content;
            ret.mTextColor = textIdlModel.textColor;
            ret.mTextSize = ValueUtils.intValue(textIdlModel.textSize, 0);
        }
        return ret;
    }

    /**
     * A null list gives null and an empty list gives an empty list. Null elements are skipped
     * rather than kept, so the result can be shorter than the input.
     */
    public static List<ManagerCalTextObject> fromIDLModel(List<ManagerCalTextModel> textIdlList) {
        List<ManagerCalTextObject> ret = null;
        if (textIdlList != null) {
            ret = new ArrayList<ManagerCalTextObject>();
            for (ManagerCalTextModel cur : textIdlList) {
                ManagerCalTextObject curTextObj = fromIDLModel(cur);
                if (curTextObj != null) {
                    ret.add(curTextObj);
                }
            }
        }
        return ret;
    }
}
