/*
 * Decides from an Agua setting which users' profiles or conversation titles need refreshing.
 * getAguaUids reads the updateConvTitleUids array from the st_im_conversation JSON value on every
 * call, with no caching. isProfileNeedUpdate matches one uid against that list.
 * isConvProfileNeedRefresh matches each part of a colon-joined conversation id of the form
 * getCidFromUid builds. Each step is traced under the agua_im module with the refresh tag.
 */
package com.alibaba.android.dingtalk.userbase.tools;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProfileUtil {
    private static transient IpChange $ipChange;
    public static final String TAG = "refresh";
    public static final String AGUA_IM_MODULE = "agua_im";
    private static final String NAME_SPACE = "st_im_conversation";
    private static final String KEY = "updateConvTitleUids";

    public static List<String> getAguaUids() {
        if (AndroidInstantRuntime.support($ipChange, "39664")) {
            return (List) $ipChange.ipc$dispatch("39664", new Object[0]);
        }
        // A missing value or array gives an empty list, and empty entries are skipped; the trace
        // lists each kept uid followed by a comma.
        List<String> uidList = new ArrayList<>();
        StringBuilder sb = new StringBuilder("STEP1 agua uids:[");
        JSONObject jsonObject = AguaEntry.getInstance().getValue(NAME_SPACE, JSONObject.class);
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String uid = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(uid)) {
                        uidList.add(uid);
                        sb.append(uid);
                        sb.append(",");
                    }
                }
            }
        }
        TraceUtils.trace(AGUA_IM_MODULE, TAG, sb.append("]").toString());
        return uidList;
    }

    public static String getCidFromUid(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "39681")) {
            return (String) $ipChange.ipc$dispatch("39681", new Object[]{Long.valueOf(uid)});
        }
        // Builds "<current uid>:<uid>" with the current uid first, so a current uid of 100 and uid
        // 200 give "100:200".
        return "" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() + ":" + uid;
    }

    public static boolean isConvProfileNeedRefresh(String cid) {
        if (AndroidInstantRuntime.support($ipChange, "39693")) {
            return ((Boolean) $ipChange.ipc$dispatch("39693", new Object[]{cid})).booleanValue();
        }
        boolean isNeedRefresh = false;
        // An id without a colon is not checked and gives false. For "100:200" with a list holding
        // "200", the loop stops at the second part with true. The current user's own part is
        // checked too, so listing the current uid marks every such conversation.
        if (!TextUtils.isEmpty(cid) && cid.contains(":")) {
            List<String> uidList = getAguaUids();
            if (uidList.size() > 0) {
                String[] uids = cid.split(":");
                int i = 0;
                while (true) {
                    if (i < uids.length) {
                        if (uidList.contains(uids[i])) {
                            isNeedRefresh = true;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            }
        }
        TraceUtils.trace(AGUA_IM_MODULE, TAG, "STEP2 check cid=" + cid + " isNeedRefresh=" + isNeedRefresh);
        return isNeedRefresh;
    }

    public static boolean isProfileNeedUpdate(long uid) {
        if (AndroidInstantRuntime.support($ipChange, "39704")) {
            return ((Boolean) $ipChange.ipc$dispatch("39704", new Object[]{Long.valueOf(uid)})).booleanValue();
        }
        // Compares the plain decimal form of uid exactly, so an entry of "0200" does not match uid
        // 200.
        return getAguaUids().contains(String.valueOf(uid));
    }
}
