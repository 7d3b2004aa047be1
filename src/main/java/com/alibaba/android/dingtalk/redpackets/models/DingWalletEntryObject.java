/*
 * Converts wallet entry IDL records into serializable models holding title, comment, logo media id
 * and link. The single-record overload maps null to null, and the list overload uses that to
 * filter out missing records.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DingWalletEntryIDL;

public class DingWalletEntryObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    /**
     * The fixed serialVersionUID lets serialized instances be read back across builds for as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 6885407201422981571L;
    public String comment;
    public String linkUrl;
    public String logoMediaId;
    public String title;

    public static DingWalletEntryObject fromIDL(DingWalletEntryIDL dingWalletEntryIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DingWalletEntryObject) ipChange.ipc$dispatch("fromIDL.(Lapt;)Lcom/alibaba/android/dingtalk/redpackets/models/DingWalletEntryObject;", new Object[]{dingWalletEntryIDL});
        } else if (dingWalletEntryIDL == null) {
            return null;
        } else {
            DingWalletEntryObject dingWalletEntryObject = new DingWalletEntryObject();
            dingWalletEntryObject.title = dingWalletEntryIDL.title;
            dingWalletEntryObject.comment = dingWalletEntryIDL.comment;
            dingWalletEntryObject.logoMediaId = dingWalletEntryIDL.logoMediaId;
            dingWalletEntryObject.linkUrl = dingWalletEntryIDL.linkUrl;
            return dingWalletEntryObject;
        }
    }

    /**
     * On the local path this always returns a new list, never null. Null or empty input gives an
     * empty list, and null elements are dropped, so [a, null, b] becomes two entries in the same
     * order. The loop calls the single-record overload, chosen by the element's static type.
     */
    public static List<DingWalletEntryObject> fromIDL(List<DingWalletEntryIDL> idlList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("fromIDL.(Ljava/util/List;)Ljava/util/List;", new Object[]{idlList});
        }
        ArrayList entryObjects = new ArrayList();
        if (idlList != null && !idlList.isEmpty()) {
            for (DingWalletEntryIDL dingWalletEntryIDL : idlList) {
                DingWalletEntryObject entryObject = fromIDL(dingWalletEntryIDL);
                if (entryObject != null) {
                    entryObjects.add(entryObject);
                }
            }
        }
        return entryObjects;
    }
}
