/*
 * Converts between an organization's corp id, its numeric org id, staff ids and user ids for the
 * current user. The two org lookups only scan the org list in the current user's profile extension
 * returned by UserEngine. Most other methods first turn the corp id into an org id that way, then
 * query ContactAPIImpl or UserProfileImpl and reshape the reply for the caller's ApiEventListener.
 * Failures reach the caller as listener exceptions rather than thrown ones: code "0" for bad
 * arguments, "1" for no match, and remote errors with their own codes. Every method first checks
 * the shared $ipChange hook and forwards the call when the hook reports support for that method's
 * key.
 */
package com.alibaba.android.user.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserDataSourceImpl implements UserDataSource {
    /**
     * Shared hook checked at the top of each method. When AndroidInstantRuntime.support reports a
     * method's key as supported, ipc$dispatch runs in place of that method's body and its return
     * value is used.
     */
    private static transient IpChange $ipChange;
    /**
     * Lazily created singleton; only getInstance, which is synchronized, assigns it.
     */
    private static UserDataSourceImpl instance;
    /**
     * Maps an org id to its corp id using only the current profile. Example: orgs (10,"a") and
     * (20,"b") give "b" for 20. An org id of 30, a missing profile or an empty org list gives an
     * empty string. If the matching org has a null corpId, null is returned.
     */
    public static String getCorpIdByOrgId(final long orgId) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75212")) {
            return (java.lang.String) ipChange$$this.ipc$dispatch("75212", new Object[]{new Long(orgId)});
        }
        // This may be null when no profile is available; the check below then leaves the list
        // empty.
        UserProfileExtensionObject userProfileExtentionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        List<OrgInfoObject> orgInfoObjectList = new ArrayList<OrgInfoObject>();
        if (userProfileExtentionObject != null) {
            List<OrgEmployeeExtensionObject> orgEmployees = userProfileExtentionObject.orgEmployees;
            if (!CollectionUtil.isEmpty(orgEmployees)) {
                for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : orgEmployees) {
                    // Null entries and entries without org details are dropped before the search.
                    if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgDetail != null) {
                        orgInfoObjectList.add(orgEmployeeExtensionObject.orgDetail);
                    }
                }
            }
        }
        // With no orgs at all, this returns the same empty corp id as an unmatched org id.
        if (orgInfoObjectList.size() == 0) {
            return "";
        }
        String corpId = "";
        for (OrgInfoObject orgInfoObject : orgInfoObjectList) {
            if (orgInfoObject != null && orgInfoObject.orgId == orgId) {
                corpId = orgInfoObject.corpId;
                // The search stops at the first match, so when two entries share an org id, the
                // earlier one in orgEmployees wins.
                break;
            }
        }
        return corpId;
    }
    /**
     * Synchronized so that concurrent first calls create a single instance; later calls return
     * that same object.
     */
    public static synchronized UserDataSource getInstance() {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75217")) {
            return (UserDataSource) ipChange$$this.ipc$dispatch("75217", new Object[0]);
        }
        if (instance == null) {
            instance = new UserDataSourceImpl();
        }
        return instance;
    }
    /**
     * The reverse of getCorpIdByOrgId over the same profile list. It returns the org id of the
     * first org whose corpId equals the argument, or 0 when nothing matches. Example: orgs
     * (10,"a") and (20,"b") give 10 for "a" and 0 for "c". TextUtils.equals treats two nulls as
     * equal, so a null corpId can match an org whose corpId is null.
     */
    @Override
    public long getOrgIdByCorpId(final String corpId) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75220")) {
            return ((Long) ipChange$$this.ipc$dispatch("75220", new Object[]{this, corpId})).longValue();
        }
        UserProfileExtensionObject userProfileExtentionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        List<OrgInfoObject> orgInfoObjectList = new ArrayList<OrgInfoObject>();
        if (userProfileExtentionObject != null) {
            List<OrgEmployeeExtensionObject> orgEmployees = userProfileExtentionObject.orgEmployees;
            if (!CollectionUtil.isEmpty(orgEmployees)) {
                for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : orgEmployees) {
                    if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgDetail != null) {
                        orgInfoObjectList.add(orgEmployeeExtensionObject.orgDetail);
                    }
                }
            }
        }
        if (orgInfoObjectList.size() == 0) {
            // Because 0 also means not found, callers cannot tell an empty profile from an unknown
            // corp id.
            return 0L;
        }
        long orgId = 0;
        for (OrgInfoObject orgInfoObject : orgInfoObjectList) {
            if (orgInfoObject != null && TextUtils.equals(orgInfoObject.corpId, corpId)) {
                orgId = orgInfoObject.orgId;
                break;
            }
        }
        return orgId;
    }
    /**
     * Resolves corpId to an org id from the profile, then fetches that user's employee info in the
     * org and reports its staffId. It reports code "0" for an empty corpId or a uid of 0 or below.
     * It reports code "1" for an unknown corp id or a reply without an employee base model. Remote
     * errors pass through unchanged.
     */
    @Override
    public void getStaffIdByCorpIdAndUid(final String corpId, final long uid, final ApiEventListener<String> listener) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75223")) {
            ipChange$$this.ipc$dispatch("75223", new Object[]{this, corpId, new Long(uid), listener});
            return;
        }
        // With a null listener the call ends here and does no work, because there is nobody to
        // report to.
        if (TextUtils.isEmpty(corpId) || uid <= 0 || listener == null) {
            if (listener != null) {
                listener.onException("0", "invalid params");
            }
            return;
        }
        // This lookup is local, so an unknown corp id stops the call before any request to
        // ContactAPIImpl.
        long orgId = this.getOrgIdByCorpId(corpId);
        if (orgId <= 0) {
            listener.onException("1", "no matched org id");
            return;
        }
        // The false flag is passed through unchanged. The result arrives later on this callback,
        // not as a return value.
        ContactAPIImpl.getInstance().getUserEmployeeInfo(uid, orgId, false, new ApiEventListener<UserEmployeeInfoModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserEmployeeInfoModel userInfoModel) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75187")) {
                    ipChange$$this.ipc$dispatch("75187", new Object[]{this, userInfoModel});
                    return;
                }
                if (userInfoModel != null && userInfoModel.employeeBaseModel != null) {
                    // staffId is forwarded without further checks on its content.
                    listener.onDataReceived(userInfoModel.employeeBaseModel.staffId);
                } else {
                    listener.onException("1", "no matched staff id");
                }
            }
            // Progress updates are dropped rather than forwarded to the caller's listener.
            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75192")) {
                    ipChange$$this.ipc$dispatch("75192", new Object[]{this, data, new Integer(progress)});
                }
            }
            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75190")) {
                    ipChange$$this.ipc$dispatch("75190", new Object[]{this, errorCode, reason});
                    return;
                }
                listener.onException(errorCode, reason);
            }
        });
    }
    /**
     * Looks up a user id from a corp id and a staff id through UserProfileImpl's profile-extension
     * query, and forwards progress and errors. A null extension in the reply becomes code "1",
     * with both ids in the message.
     */
    @Override
    public void getUidByCorpIdAndStaffId(final String corpId, final String staffId, final ApiEventListener<Long> listener) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75226")) {
            ipChange$$this.ipc$dispatch("75226", new Object[]{this, corpId, staffId, listener});
            return;
        }
        // Validation only reports when a listener exists. With a null listener these checks fall
        // through and the lookup still runs.
        if ((TextUtils.isEmpty(corpId) || TextUtils.isEmpty(staffId)) && null != listener) {
            listener.onException("0", "invalid params");
            return;
        }
        long orgId = this.getOrgIdByCorpId(corpId);
        // Only exactly 0 is rejected here, which is the value getOrgIdByCorpId returns on a miss.
        if (0 == orgId && null != listener) {
            listener.onException("1", "no matched orgId for corpId: " + corpId);
            return;
        }
        UserProfileImpl.getInstance().getUserProfileExtensionByStaffId(staffId, orgId, new ApiEventListener<UserProfileExtensionObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(final UserProfileExtensionObject extensionObject) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75137")) {
                    ipChange$$this.ipc$dispatch("75137", new Object[]{this, extensionObject});
                    return;
                }
                if (null != extensionObject) {
                    listener.onDataReceived(extensionObject.uid);
                } else {
                    listener.onException("1", "no matched uid for corpId: " + corpId + " and staffId: " + staffId);
                }
            }
            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75141")) {
                    ipChange$$this.ipc$dispatch("75141", new Object[]{this, data, new Integer(progress)});
                    return;
                }
                // Unlike getStaffIdByCorpIdAndUid, this lookup passes progress on to the caller.
                listener.onProgress(data, progress);
            }
            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75139")) {
                    ipChange$$this.ipc$dispatch("75139", new Object[]{this, errorCode, reason});
                    return;
                }
                listener.onException(errorCode, reason);
            }
        });
    }
    /**
     * Convenience overload that always passes addMissing as true.
     */
    @Override
    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, List<String> staffIds, ApiEventListener<java.util.HashMap<Long, OrgEmployeeObject>> listener) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75232")) {
            ipChange$$this.ipc$dispatch("75232", new Object[]{this, corpId, staffIds, listener});
            return;
        }
        getUidEmployeListMapByCorpIdAndStaffId(corpId, staffIds, listener, true);
    }
    /**
     * Converts a batch of staff ids in one corp into user ids. The uids list gets one entry per
     * returned employee, in reply order, with duplicates kept. Its size and order therefore follow
     * the reply rather than staffIds. Example: staffIds ["s1","s2"] answered with employees of uid
     * 7 and 9 delivers [7, 9].
     */
    @Override
    public void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIds, final ApiEventListener<List<Long>> listener) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75236")) {
            ipChange$$this.ipc$dispatch("75236", new Object[]{this, corpId, staffIds, listener});
            return;
        }
        // Code "0" covers an empty corpId and a null or empty staffIds list, but only when a
        // listener is present.
        if ((TextUtils.isEmpty(corpId) || null == staffIds || staffIds.size() <= 0) && null != listener) {
            listener.onException("0", "invalid params");
            return;
        }
        long orgId = UserDataSourceImpl.getInstance().getOrgIdByCorpId(corpId);
        if (orgId <= 0 && null != listener) {
            listener.onException("1", "no matched org id");
            return;
        }
        final List<Long> uids = new CopyOnWriteArrayList<Long>();
        ContactAPIImpl.getInstance().getOrgEmpInfoByStaffIds(orgId, staffIds, new ApiEventListener<List<OrgEmployeeObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<OrgEmployeeObject> orgEmployees) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75149")) {
                    ipChange$$this.ipc$dispatch("75149", new Object[]{this, orgEmployees});
                    return;
                }
                if (null != orgEmployees) {
                    for (OrgEmployeeObject item : orgEmployees) {
                        uids.add(item.uid);
                    }
                }
                // Delivery also happens when the reply was null, so a successful call always hands
                // over a list, possibly empty.
                deliver();
            }
            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75155")) {
                    ipChange$$this.ipc$dispatch("75155", new Object[]{this, data, new Integer(progress)});
                }
            }
            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75153")) {
                    ipChange$$this.ipc$dispatch("75153", new Object[]{this, errorCode, reason});
                    return;
                }
                listener.onException(errorCode, reason);
            }
            // Hands over the uids list itself, not a copy.
            private void deliver() {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75147")) {
                    ipChange$$this.ipc$dispatch("75147", new Object[]{this});
                    return;
                }
                listener.onDataReceived(uids);
            }
        });
    }
    /**
     * Performs the same conversion as getUidListByCorpIdAndStaffId, but with the org id already
     * known. There is no profile lookup, and staffIds is not validated here. Every listener call
     * is null-guarded, and null employees in the reply are skipped, so a reply of [employee with
     * uid 7, null] yields [7].
     */
    @Override
    public void getUidListByOrgIdAndStaffId(final long orgId, List<String> staffIds, final ApiEventListener<List<Long>> listener) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75240")) {
            ipChange$$this.ipc$dispatch("75240", new Object[]{this, new Long(orgId), staffIds, listener});
            return;
        }
        // Any org id of 0 or below is refused before any request is made.
        if (orgId <= 0) {
            if (null != listener) {
                listener.onException("1", "no matched org id");
            }
            return;
        }
        final List<Long> uids = new CopyOnWriteArrayList<Long>();
        ContactAPIImpl.getInstance().getOrgEmpInfoByStaffIds(orgId, staffIds, new ApiEventListener<List<OrgEmployeeObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<OrgEmployeeObject> orgEmpLoyeeOutObjects) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75160")) {
                    ipChange$$this.ipc$dispatch("75160", new Object[]{this, orgEmpLoyeeOutObjects});
                    return;
                }
                if (null != orgEmpLoyeeOutObjects) {
                    for (OrgEmployeeObject orgEmployeeObject : orgEmpLoyeeOutObjects) {
                        if (orgEmployeeObject != null) {
                            uids.add(orgEmployeeObject.uid);
                        }
                    }
                }
                if (null != listener) {
                    listener.onDataReceived(uids);
                }
            }
            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75165")) {
                    ipChange$$this.ipc$dispatch("75165", new Object[]{this, data, new Integer(progress)});
                }
            }
            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75163")) {
                    ipChange$$this.ipc$dispatch("75163", new Object[]{this, errorCode, reason});
                    return;
                }
                if (null != listener) {
                    listener.onException(errorCode, reason);
                }
            }
        });
    }
    /**
     * Builds a map from user id to staff id by position: the i-th employee in the reply is paired
     * with the i-th element of staffIds. Example: staffIds ["s1","s2"] with a reply of uids 7 and
     * 9 yields {7:"s1", 9:"s2"}. If a uid repeats, the pairing written last stays.
     */
    @Override
    public void getUidMapByCorpIdAndStaffId(final String corpId, final List<String> staffIds, final ApiEventListener<java.util.HashMap<Long, String>> listener) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75242")) {
            ipChange$$this.ipc$dispatch("75242", new Object[]{this, corpId, staffIds, listener});
            return;
        }
        if ((TextUtils.isEmpty(corpId) || null == staffIds || staffIds.size() <= 0) && null != listener) {
            listener.onException("0", "invalid params");
            return;
        }
        // The map is filled only inside the callback and handed over whole by deliver, once, after
        // the loop.
        final HashMap<Long, String> uidMap = new HashMap<Long, String>();
        long orgId = UserDataSourceImpl.getInstance().getOrgIdByCorpId(corpId);
        if (orgId <= 0 && null != listener) {
            listener.onException("1", "no matched org id");
            return;
        }
        ContactAPIImpl.getInstance().getOrgEmpInfoByStaffIds(orgId, staffIds, new ApiEventListener<List<OrgEmployeeObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<OrgEmployeeObject> orgEmployeeObject) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75178")) {
                    ipChange$$this.ipc$dispatch("75178", new Object[]{this, orgEmployeeObject});
                    return;
                }
                if (null != orgEmployeeObject) {
                    for (int i = 0; i < orgEmployeeObject.size(); i++) {
                        uidMap.put(orgEmployeeObject.get(i).uid, staffIds.get(i));
                    }
                }
                // A null reply still delivers, giving an empty map.
                deliver();
            }
            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75181")) {
                    ipChange$$this.ipc$dispatch("75181", new Object[]{this, data, new Integer(progress)});
                }
            }
            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75180")) {
                    ipChange$$this.ipc$dispatch("75180", new Object[]{this, errorCode, reason});
                    return;
                }
                listener.onException(errorCode, reason);
            }
            private void deliver() {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75176")) {
                    ipChange$$this.ipc$dispatch("75176", new Object[]{this});
                    return;
                }
                listener.onDataReceived(uidMap);
            }
        });
    }
    /**
     * Fetches employee info for several user ids in the org behind corpId and passes the reply
     * list through. Unlike the uid-list lookups, a null or empty reply is reported as code "1"
     * instead of being delivered as an empty list.
     */
    @Override
    public void getUserEmployeeInfosByCorpIdAndUids(String corpId, List<Long> uids, final ApiEventListener<List<UserEmployeeInfoModel>> listener) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75245")) {
            ipChange$$this.ipc$dispatch("75245", new Object[]{this, corpId, uids, listener});
            return;
        }
        // A null listener, an empty corpId, or a null or empty uids list ends the call. Code "0"
        // is reported only when there is a listener to receive it.
        if (TextUtils.isEmpty(corpId) || null == uids || uids.size() <= 0 || listener == null) {
            if (listener != null) {
                listener.onException("0", "invalid params");
            }
            return;
        }
        long orgId = this.getOrgIdByCorpId(corpId);
        if (orgId <= 0) {
            listener.onException("1", "no matched org id");
            return;
        }
        // The true and false flags are passed to ContactAPIImpl as given.
        ContactAPIImpl.getInstance().getUserEmployeeInfos(uids, orgId, true, false, new ApiEventListener<List<UserEmployeeInfoModel>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<UserEmployeeInfoModel> userInfoModels) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75199")) {
                    ipChange$$this.ipc$dispatch("75199", new Object[]{this, userInfoModels});
                    return;
                }
                if (userInfoModels != null && userInfoModels.size() > 0) {
                    listener.onDataReceived(userInfoModels);
                } else {
                    listener.onException("1", "no matched staff id");
                }
            }
            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75203")) {
                    ipChange$$this.ipc$dispatch("75203", new Object[]{this, data, new Integer(progress)});
                }
            }
            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75201")) {
                    ipChange$$this.ipc$dispatch("75201", new Object[]{this, errorCode, reason});
                    return;
                }
                listener.onException(errorCode, reason);
            }
        });
    }
    /**
     * Maps each returned employee's uid to the employee object itself. addMissing is only passed
     * on to ContactAPIImpl.getOrgEmpInfoByStaffIds. Keys come from the reply, so when two
     * employees share a uid, the later one in the reply stays in the map.
     */
    @Override
    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, List<String> staffIds, final ApiEventListener<java.util.HashMap<Long, OrgEmployeeObject>> listener, boolean addMissing) {
        IpChange ipChange$$this = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$$this, "75234")) {
            ipChange$$this.ipc$dispatch("75234", new Object[]{this, corpId, staffIds, listener, new Boolean(addMissing)});
            return;
        }
        // As in the other batch lookups, validation only reports when listener is non-null;
        // without a listener the lookup proceeds.
        if ((TextUtils.isEmpty(corpId) || null == staffIds || staffIds.size() <= 0) && null != listener) {
            listener.onException("0", "invalid params");
            return;
        }
        final HashMap<Long, OrgEmployeeObject> employeeMap = new HashMap<Long, OrgEmployeeObject>();
        // The org id comes from the singleton's profile scan, and 0 or below means the corp id is
        // not among the user's orgs.
        long orgId = UserDataSourceImpl.getInstance().getOrgIdByCorpId(corpId);
        if (orgId <= 0 && null != listener) {
            listener.onException("1", "no matched org id");
            return;
        }
        ContactAPIImpl.getInstance().getOrgEmpInfoByStaffIds(orgId, staffIds, new ApiEventListener<List<OrgEmployeeObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<OrgEmployeeObject> orgEmployeeObjects) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75169")) {
                    ipChange$$this.ipc$dispatch("75169", new Object[]{this, orgEmployeeObjects});
                    return;
                }
                if (null != orgEmployeeObjects) {
                    for (int i = 0; i < orgEmployeeObjects.size(); i++) {
                        employeeMap.put(orgEmployeeObjects.get(i).uid, orgEmployeeObjects.get(i));
                    }
                }
                // Delivery also happens for a null reply, which yields an empty map.
                deliver();
            }
            @Override
            public void onProgress(Object data, int progress) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75173")) {
                    ipChange$$this.ipc$dispatch("75173", new Object[]{this, data, new Integer(progress)});
                }
            }
            @Override
            public void onException(String errorCode, String reason) {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75171")) {
                    ipChange$$this.ipc$dispatch("75171", new Object[]{this, errorCode, reason});
                    return;
                }
                listener.onException(errorCode, reason);
            }
            private void deliver() {
                IpChange ipChange$$this = $ipChange;
                if (AndroidInstantRuntime.support(ipChange$$this, "75168")) {
                    ipChange$$this.ipc$dispatch("75168", new Object[]{this});
                    return;
                }
                listener.onDataReceived(employeeMap);
            }
        }, addMissing);
    }
}
