package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;
import java.util.List;

/**
 * What is sent to create a post; uuid makes a retried send create one post only.
 */
public class SNPostCreateObject implements Serializable {

    private static final long serialVersionUID = 64762897809215966L;

    public String uuid;

    public SNContentObject content;

    public SNGeoContentObject geoInfo;

    public SNScopeObject scope;

    public List<SNUserObject> mentionedUsers;
}
