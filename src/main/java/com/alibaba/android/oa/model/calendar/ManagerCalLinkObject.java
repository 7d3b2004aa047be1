/*
 * Converts a ManagerCalLinkModel into a serializable pair of a styled title and a link string.
 */
package com.alibaba.android.oa.model.calendar;

import java.io.Serializable;

import unnamed.ManagerCalLinkModel;

public class ManagerCalLinkObject implements Serializable{
    private static final long serialVersionUID = 4312561269344666930L;
    public ManagerCalTextObject mTitleObject;
    public String mLink;
    
    /**
     * Returns null for null input. A null title in the model leaves mTitleObject null, because the
     * text converter returns null for null.
     */
    public static ManagerCalLinkObject fromIDLModel(ManagerCalLinkModel linkIdlModel) {
        ManagerCalLinkObject ret = null;
        if (linkIdlModel != null) {
            ret = new ManagerCalLinkObject();
            ret.mTitleObject = ManagerCalTextObject.fromIDLModel(linkIdlModel.title);
            ret.mLink = linkIdlModel.link;
        }
        return ret;
    }
}
