/*
 * Reads an SWPersonIdl into a client object with a user id, title, description, URL and a list of
 * organisation summaries, and returns null for a null input. Each SWPersonOrgIdl entry is
 * converted through SWUserSummaryObject.fromIDLModel, and only non-null results are kept.
 */
package com.alibaba.android.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.SWPersonIdl;
import unnamed.SWPersonOrgIdl;
import unnamed.SWUserSummaryObject;
import unnamed.ValueUtils;

public class SWPersonObject implements Serializable {
    private static final long serialVersionUID = 193816960724855905L;

    public long mUid;
    public String mTitle;
    public String mDesc;
    public String mUrl;
    public List<SWUserSummaryObject> mOrgList;

    public static SWPersonObject fromIDLModel(SWPersonIdl idl){
        SWPersonObject object = null;

        if(idl != null){
            object = new SWPersonObject();
            object.mUid = ValueUtils.orDefault(idl.uid, 0L);
            object.mTitle = idl.title;
            object.mDesc = idl.desc;
            object.mUrl = idl.url;
            // A null source list leaves mOrgList null, while an empty one gives an empty list. If
            // every entry converts to null, the list is empty too.
            if(idl.orgList != null){
                object.mOrgList = new ArrayList<SWUserSummaryObject>();
                for(SWPersonOrgIdl modelSummary : idl.orgList){
                    SWUserSummaryObject summaryObject = SWUserSummaryObject.fromIDLModel(modelSummary);
                    if(summaryObject != null){
                        object.mOrgList.add(summaryObject);
                    }
                }
            }
        }

        return object;
    }
}
