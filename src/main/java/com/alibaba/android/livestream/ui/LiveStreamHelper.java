/*
 * Two stateless list utilities for the live stream UI. One copies the items whose link status lies
 * in an inclusive range into a new list. The other reports whether a comment's id already occurs
 * in a list and logs the match.
 */
package com.alibaba.android.livestream.ui;

import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveStreamHelper {
    /**
     * When AndroidInstantRuntime.support accepts this field and a method's key, each method below
     * passes its arguments to ipc$dispatch and returns that result instead of running its own
     * body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public LiveStreamHelper() {
    }

    /**
     * 过滤数据，只保留连麦状态在1到3之间的项
     */
    public static List<LiveEvenWheatStatusInfoModel> filterData(List<LiveEvenWheatStatusInfoModel> source) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31869")) {
            return (List) ipChange.ipc$dispatch("31869", new Object[]{source});
        } else {
            // A null source yields this empty list, so callers never get null back.
            List<LiveEvenWheatStatusInfoModel> result = new ArrayList();
            if (source != null) {
                Iterator iterator = source.iterator();

                while (iterator.hasNext()) {
                    LiveEvenWheatStatusInfoModel item = (LiveEvenWheatStatusInfoModel) iterator.next();
                    // Both bounds are inclusive: statuses 1, 2 and 3 are kept, while 0 or 4 are
                    // dropped.
                    if (item.evenWheatStatus >= 1 && item.evenWheatStatus <= 3) {
                        result.add(item);
                    }
                }
            }

            return result;
        }
    }

    /**
     * 消息去重
     */
    public static boolean isDuplicateLiveComment(List<LiveCommentContentModel> list, LiveCommentContentModel item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31871")) {
            return (Boolean) ipChange.ipc$dispatch("31871", new Object[]{list, item});
        } else {
            if (list != null && item != null) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    LiveCommentContentModel data = (LiveCommentContentModel) iterator.next();
                    // Matches on the unboxed id value, so two distinct objects with equal ids
                    // count as duplicates; both ids must be non-null.
                    if (data.id.longValue() == item.id.longValue()) {
                        LogUtils.logE("live_stream", " 弹幕去重 ，id = " + data.id);
                        // The scan stops at the first match, so the log line appears at most once
                        // per call.
                        return true;
                    }
                }
            }

            return false;
        }
    }
}
