/*
 * Serializable holder for the extra data of a doc-scan forward: a PDF path, a list of image paths
 * and a DocFileType. It is filled through setters and read back through getters. Each setter
 * stores the reference it is given, and each getter returns the stored reference. Like the
 * handler, every method first offers its call to $ipChange through AndroidInstantRuntime.
 */
package com.alibaba.android.dingtalkim.forward.extra;

import com.alibaba.dingtalk.doclens.DocFileType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 【钉钉消息转发】扩展参数协议
 */

public class DocScanForwardExtra implements Serializable {
    private static transient IpChange $ipChange;
    private String mDocPdfPath;
    /**
     * Declared as ArrayList rather than List, so the field's type is itself Serializable.
     */
    private ArrayList<String> mDocImagePath;
    private DocFileType mType;

    /**
     * Returns the stored list itself, so changes the caller makes are seen by this object; null
     * until set.
     */
    public ArrayList<String> getDocImagePath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67050")) {
            return (ArrayList) ipChange.ipc$dispatch("67050", new Object[]{this});
        }
        return mDocImagePath;
    }

    public String getDocPdfPath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67052")) {
            return (String) ipChange.ipc$dispatch("67052", new Object[]{this});
        }
        return mDocPdfPath;
    }

    public DocFileType getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67053")) {
            return (DocFileType) ipChange.ipc$dispatch("67053", new Object[]{this});
        }
        return mType;
    }

    /**
     * Keeps the caller's list without copying it; null is accepted and simply stored.
     */
    public void setDocImagePath(ArrayList<String> path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67058")) {
            ipChange.ipc$dispatch("67058", new Object[]{this, path});
            return;
        }
        mDocImagePath = path;
    }

    public void setDocPdfPath(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67060")) {
            ipChange.ipc$dispatch("67060", new Object[]{this, path});
            return;
        }
        mDocPdfPath = path;
    }

    public void setType(DocFileType type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67062")) {
            ipChange.ipc$dispatch("67062", new Object[]{this, type});
            return;
        }
        mType = type;
    }
}
