package com.alibaba.dingtalk.cspacebase.model;

/**
 * How a file can be edited from a chat card or the drive: supportType 1 online editing, 2 local
 * editing, -1 not editable; title is the action label shown, and canLocalWrite says whether a
 * local edit may write back.
 */
public class HybridEditSupportModel {

    private final int supportType;
    private final String title;
    private boolean canLocalWrite = true;

    public HybridEditSupportModel(int supportType, String title) {
        this.supportType = supportType;
        this.title = title;
    }

    public int getSupportType() {
        return supportType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanLocalWrite() {
        return canLocalWrite;
    }

    public void setCanLocalWrite(boolean canLocalWrite) {
        this.canLocalWrite = canLocalWrite;
    }
}
