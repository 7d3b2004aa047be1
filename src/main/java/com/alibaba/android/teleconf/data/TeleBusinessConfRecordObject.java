/*
 * Namespace for the ItemInfoType enum, which names the row kinds of a business conference record
 * list, from header to a trailing "more" row.
 */
package com.alibaba.android.teleconf.data;

import com.android.alibaba.ip.runtime.IpChange;

public final class TeleBusinessConfRecordObject {
    public static transient volatile IpChange $ipChange;

    public enum ItemInfoType {
        HeaderItemInfo,
        RunningItemInfo,
        OrderItemInfo,
        EndedItemInfo,
        CanceledItemInfo,
        MoreItemInfo;

        public static transient volatile IpChange $ipChange;
    }


}
