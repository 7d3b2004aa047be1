/*
 * Latest member list of a conference, plus its code, cause, duration, status and text. Each member
 * is converted through ConfMemberInfoObject in both directions, so the object and the model never
 * share the list or its element instances.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拉取会议最新联系人列表接口响应
 */
public class ConfPullListObject implements Serializable {
    public Integer code;
    public String cause;
    public Integer duration;
    public Integer status;
    public String text;
    public List<ConfMemberInfoObject> userList;

    public ConfPullListObject fromIDLModel(ConfPullListModel model) {
        if (model != null) {
            this.code = model.code;
            this.cause = model.cause;
            this.duration = model.duration;
            this.status = model.status;
            this.text = model.text;

            // A null or empty model list leaves userList untouched, which is null on a new object.
            // Otherwise items are appended to any list already present, so a second call on the
            // same instance adds them again.
            if (model.userList != null) {
                if (model.userList.size() > 0) {
                    if (null == userList) {
                        this.userList = new ArrayList<ConfMemberInfoObject>();
                    }

                    for (int i = 0; i < model.userList.size(); i++) {
                        ConfMemberInfoObject userInfo = new ConfMemberInfoObject();
                        userList.add(userInfo.fromIDLModel(model.userList.get(i)));
                    }
                }
            }
        }
        return this;
    }

    public ConfPullListModel toIDLModel() {
        ConfPullListModel model = new ConfPullListModel();
        model.code = this.code;
        model.cause = this.cause;
        model.duration = this.duration;
        model.status = this.status;
        model.text = this.text;

        // model.userList is set only for a non-empty list. For a null or empty list it stays as
        // the ConfPullListModel constructor leaves it.
        if (null != this.userList) {
            if (userList.size() > 0) {
                model.userList = new ArrayList<ConfMemberInfoModel>();
                for (int i = 0; i < userList.size(); i++) {
                    model.userList.add(userList.get(i).toIDLModel());
                }
            }
        }

        return model;
    }
}
