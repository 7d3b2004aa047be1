/*
 * Converts wallet advertisement IDL records into serializable models holding title, content, logo
 * media id and link. The single-record overload maps null to null, and the list overload relies on
 * that to drop missing records.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DingWalletAdsIDL;

public class DingWalletAdsObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    /**
     * The fixed serialVersionUID keeps serialized instances readable across builds for as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -1380997315495028535L;
    public String content;
    public String linkUrl;
    public String logoMediaId;
    public String title;

    public static DingWalletAdsObject fromIDL(DingWalletAdsIDL dingWalletAdsIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DingWalletAdsObject) ipChange.ipc$dispatch("fromIDL.(Laps;)Lcom/alibaba/android/dingtalk/redpackets/models/DingWalletAdsObject;", new Object[]{dingWalletAdsIDL});
        } else if (dingWalletAdsIDL == null) {
            return null;
        } else {
            DingWalletAdsObject dingWalletAdsObject = new DingWalletAdsObject();
            dingWalletAdsObject.title = dingWalletAdsIDL.title;
            dingWalletAdsObject.content = dingWalletAdsIDL.content;
            dingWalletAdsObject.logoMediaId = dingWalletAdsIDL.logoMediaId;
            dingWalletAdsObject.linkUrl = dingWalletAdsIDL.linkUrl;
            return dingWalletAdsObject;
        }
    }

    /**
     * On the local path this always builds a new ArrayList. Null or empty input gives an empty
     * list, and null elements are skipped, so [a, null, b] yields two objects. The call in the
     * loop resolves to the single-record overload through the element's static type.
     */
    public static List<DingWalletAdsObject> fromIDL(List<DingWalletAdsIDL> idlList) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("fromIDL.(Ljava/util/List;)Ljava/util/List;", new Object[]{idlList});
        }
        ArrayList adsObjects = new ArrayList();
        if (idlList != null && !idlList.isEmpty()) {
            for (DingWalletAdsIDL dingWalletAdsIDL : idlList) {
                DingWalletAdsObject adsObject = fromIDL(dingWalletAdsIDL);
                if (adsObject != null) {
                    adsObjects.add(adsObject);
                }
            }
        }
        return adsObjects;
    }
}
