/*
 * Builds the wallet page model from a WalletInfo IDL. It copies the account and total balance,
 * plus two titled sections whose entry and ad lists are converted by DingWalletEntryObject and
 * DingWalletAdsObject.
 */
package com.alibaba.android.dingtalk.redpackets.models;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

import unnamed.WalletInfo;

public class DingWalletInfoObject implements Serializable {
    public static transient volatile IpChange $ipChange;
    private static final long serialVersionUID = 6020248180962870072L;
    public List<DingWalletAdsObject> adsList;
    public String adsSectionTitle;
    public String alipayAccount;
    public List<DingWalletEntryObject> entryList;
    public String entrySectionTitle;
    public String totalBalance;

    /**
     * Null input returns null. The nested lists come from the list overloads, which on their local
     * path return an empty list rather than null. A missing list in the IDL therefore becomes an
     * empty list, and null elements are dropped.
     */
    public static DingWalletInfoObject fromIDL(WalletInfo dingWalletInfoIDL) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DingWalletInfoObject) ipChange.ipc$dispatch("fromIDL.(Lapu;)Lcom/alibaba/android/dingtalk/redpackets/models/DingWalletInfoObject;", new Object[]{dingWalletInfoIDL});
        } else if (dingWalletInfoIDL == null) {
            return null;
        } else {
            DingWalletInfoObject dingWalletInfoObject = new DingWalletInfoObject();
            dingWalletInfoObject.alipayAccount = dingWalletInfoIDL.alipayAccount;
            dingWalletInfoObject.totalBalance = dingWalletInfoIDL.totalBalance;
            dingWalletInfoObject.entrySectionTitle = dingWalletInfoIDL.entrySectionTitle;
            dingWalletInfoObject.entryList = DingWalletEntryObject.fromIDL(dingWalletInfoIDL.entryList);
            dingWalletInfoObject.adsSectionTitle = dingWalletInfoIDL.adsSectionTitle;
            dingWalletInfoObject.adsList = DingWalletAdsObject.fromIDL(dingWalletInfoIDL.adsList);
            return dingWalletInfoObject;
        }
    }
}
