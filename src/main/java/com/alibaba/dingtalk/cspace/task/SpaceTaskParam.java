/*
 * Carries the options for one transfer request, read by CSpaceTaskController.startTask; by default
 * a request uploads over HTTP, is Wi-Fi only, goes to the front of the queue, has progress
 * notification off, is added to the server and is marked outer.
 */
package com.alibaba.dingtalk.cspace.task;

public class SpaceTaskParam {
    public static final int TASK_REQUEST_FROM_FLAG_UNKNOWN = -1;
    public static final int TASK_REQUEST_FROM_FLAG_INNER = 1;
    public static final int TASK_REQUEST_FROM_FLAG_OUTER = 2;

    public int netType = 0;
    public Object data;
    public boolean wifiOnly = true;
    public boolean immediately = true;
    public boolean notifyProgress = false;
    public int conflictType = 0;
    public int fromFlag = 2;
    public boolean isAddToServer = true;
    public String cid;
    public boolean needThumbnail;
    public boolean isLocalEditOverride = false;
}
