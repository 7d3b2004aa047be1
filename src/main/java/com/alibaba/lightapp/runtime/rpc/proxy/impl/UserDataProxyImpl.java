/*
 * Implements the user-data proxy by delegating every lookup to ContactInterface.getInterfaceImpl()
 * and bridging its ApiEventListener results onto the caller's ProxyCallback2. Each method first
 * checks $ipChange through AndroidInstantRuntime and, if its key is supported, hands the call to
 * ipc$dispatch and skips the rest. Otherwise an anonymous listener forwards received data to
 * onSuccess and errors to onException unchanged. Progress events are never passed on. The only
 * synchronous method is getOrgIdByCorpId, and the three-argument employee-map lookup goes through
 * the four-argument one.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;
import com.alibaba.lightapp.runtime.rpc.proxy.UserDataProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataProxyImpl implements UserDataProxy {
    /**
     * Shared by every method of this class; each anonymous listener declares its own field of the
     * same name, which shadows this one inside the listener.
     */
    private static transient IpChange $ipChange;

    @Override
    public void getDeptsByCorpIdAndDeptIds(long corpId, List<Long> deptIds, final ProxyCallback2<List<OrgDeptObject>> callback) {
        IpChange ipChange = $ipChange;
        // When support accepts this key, the whole call, including the contact lookup, runs
        // through ipc$dispatch instead, and the callback is only invoked if that dispatched code
        // invokes it.
        if (AndroidInstantRuntime.support(ipChange, "75238")) {
            // The primitive corpId is boxed so it fits in the Object[] argument array, which holds
            // the receiver first and then the arguments in declaration order.
            ipChange.ipc$dispatch("75238", new Object[]{this, new Long(corpId), deptIds, callback});
            return;
        }

        // The listener captures the final callback, so the result reaches the caller
        // asynchronously whenever the contact layer reports it, not when this method returns.
        ContactInterface.getInterfaceImpl().getDepts(corpId, deptIds, new ApiEventListener<List<OrgDeptObject>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(List<OrgDeptObject> orgDeptObjects) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75225")) {
                    ipChange2.ipc$dispatch("75225", new Object[]{this, orgDeptObjects});
                } else {
                    // The department list is passed through as received; a null or empty list is
                    // not treated specially here.
                    callback.onSuccess(orgDeptObjects);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75228")) {
                    ipChange2.ipc$dispatch("75228", new Object[]{this, errorCode, errorMsg});
                } else {
                    // Error code and message pass through unchanged, so callers see the contact
                    // layer's own codes.
                    callback.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(Object objects, int index) {
                // Without a dispatch, progress is dropped: ProxyCallback2 only gets success or
                // exception.
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "75230")) {
                    ipChange2.ipc$dispatch("75230", new Object[]{this, objects, new Integer(index)});
                }
            }
        });
    }

    @Override
    public long getOrgIdByCorpId(String corpId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75244")) {
            // The dispatched result comes back as an Object, so it is cast to Long and unboxed to
            // match the primitive return type.
            return ((Long) ipChange.ipc$dispatch("75244", new Object[]{this, corpId})).longValue();
        }
        // Blocks only as long as the contact layer's own getOrgIdByCorpId does; no callback is
        // involved.
        return ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
    }

    @Override
    public void getUidByCorpIdAndStaffId(String corpId, String staffId, final ProxyCallback2<Long> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75247")) {
            ipChange.ipc$dispatch("75247", new Object[]{this, corpId, staffId, callback});
            return;
        }
        // Resolves one staff id within a corp to a uid; the listener's three methods follow the
        // same pass-through pattern as the department lookup.
        ContactInterface.getInterfaceImpl().getUidByCorpIdAndStaffId(corpId, staffId, new ApiEventListener<Long>() {
            private static transient IpChange $ipChange;

            // Progress reports are only dispatched when supported and otherwise ignored.
            public void onProgress(Object data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "75186")) {
                    ipChange.ipc$dispatch("75186", new Object[]{this, data, new Integer(progress)});
                }
            }

            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "75184")) {
                    ipChange.ipc$dispatch("75184", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                callback.onException(errorCode, errorMsg);
            }

            public void onDataReceived(Long uid) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "75183")) {
                    ipChange.ipc$dispatch("75183", new Object[]{this, uid});
                    return;
                }
                // The uid arrives boxed and is handed on as a Long, so a null from the contact
                // layer reaches onSuccess as null.
                callback.onSuccess(uid);
            }
        });
    }

    public void getUidEmployeListMapByCorpIdAndStaffId(
            String corpId,
            List<String> staffIdList,
            ProxyCallback2<HashMap<Long, OrgEmployeeObject>> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75248")) {
            ipChange.ipc$dispatch("75248", new Object[]{this, corpId, staffIdList, callback});
            return;
        }
        // Defaults includeResign to true, so callers of the short form get resigned employees
        // included, according to the flag's name.
        getUidEmployeListMapByCorpIdAndStaffId(corpId, staffIdList, callback, true);
    }


    @Override
    public void getUidListByCorpIdAndStaffId(
            String corpId,
            List<String> staffIdList,
            final ProxyCallback2<List<Long>> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75250")) {
            ipChange.ipc$dispatch("75250", new Object[]{this, corpId, staffIdList, callback});
            return;
        }
        // Batch form of the uid lookup: the whole staff id list is sent in one call, and the
        // resulting uid list is forwarded as one success.
        ContactInterface.getInterfaceImpl().getUidListByCorpIdAndStaffId(
                corpId, staffIdList, new ApiEventListener<List<Long>>() {
                    private static transient IpChange $ipChange;

                    public void onProgress(Object data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75197")) {
                            ipChange.ipc$dispatch("75197", new Object[]{this, data, new Integer(progress)});
                        }
                    }

                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75196")) {
                            ipChange.ipc$dispatch("75196", new Object[]{this, errorCode, errorMsg});
                            return;
                        }
                        callback.onException(errorCode, errorMsg);
                    }

                    // The list is forwarded as received; any ordering against staffIdList or gaps
                    // for unmatched staff ids come from the contact layer.
                    public void onDataReceived(List<Long> list) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75193")) {
                            ipChange.ipc$dispatch("75193", new Object[]{this, list});
                            return;
                        }
                        callback.onSuccess(list);
                    }
                });
    }

    @Override
    public void getUidMapByCorpIdAndStaffId(String corpId, List<String> staffIdList,
                                            final ProxyCallback2<Map<Long, String>> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75251")) {
            ipChange.ipc$dispatch("75251", new Object[]{this, corpId, staffIdList, callback});
            return;
        }
        // The listener is typed to HashMap while the caller expects a Map; a HashMap is a Map, so
        // the value is forwarded with no conversion.
        ContactInterface.getInterfaceImpl().getUidMapByCorpIdAndStaffId(
                corpId, staffIdList, new ApiEventListener<HashMap<Long, String>>() {
                    private static transient IpChange $ipChange;

                    public void onProgress(Object data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75209")) {
                            ipChange.ipc$dispatch("75209", new Object[]{this, data, new Integer(progress)});
                        }
                    }

                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75206")) {
                            ipChange.ipc$dispatch("75206", new Object[]{this, errorCode, errorMsg});
                            return;
                        }
                        callback.onException(errorCode, errorMsg);
                    }

                    public void onDataReceived(HashMap<Long, String> data) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75204")) {
                            ipChange.ipc$dispatch("75204", new Object[]{this, data});
                            return;
                        }
                        // Passes the uid-to-string map through untouched; the caller's reference
                        // is the same object the contact layer produced.
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Full form of the employee-map lookup, also reached from the three-argument overload with
     * includeResign set to true.
     */
    @Override
    public void getUidEmployeListMapByCorpIdAndStaffId(
            String corpId,
            List<String> staffIdList,
            final ProxyCallback2<HashMap<Long, OrgEmployeeObject>> callback,
            boolean includeResign
    ) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75249")) {
            // includeResign is boxed with Boolean.valueOf so the flag travels in the argument
            // array after the callback.
            ipChange.ipc$dispatch("75249", new Object[]{this, corpId, staffIdList, callback, Boolean.valueOf(includeResign)});
            return;
        }

        // includeResign goes to the contact layer as the argument after the listener, matching its
        // position after the callback in this method's own signature.
        ContactInterface.getInterfaceImpl().getUidEmployeListMapByCorpIdAndStaffId(
                corpId, staffIdList, new ApiEventListener<HashMap<Long, OrgEmployeeObject>>() {
                    private static transient IpChange $ipChange;

                    public void onProgress(Object data, int progress) {
                        IpChange ipChange = $ipChange;
                        // As in the other listeners, progress is never forwarded to the callback.
                        if (AndroidInstantRuntime.support(ipChange, "75221")) {
                            ipChange.ipc$dispatch("75221", new Object[]{this, data, new Integer(progress)});
                        }
                    }

                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75218")) {
                            ipChange.ipc$dispatch("75218", new Object[]{this, errorCode, errorMsg});
                            return;
                        }
                        callback.onException(errorCode, errorMsg);
                    }

                    public void onDataReceived(HashMap<Long, OrgEmployeeObject> data) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "75215")) {
                            ipChange.ipc$dispatch("75215", new Object[]{this, data});
                            return;
                        }
                        // The uid-to-employee map is passed on unchanged as the success value.
                        callback.onSuccess(data);
                    }
                }, includeResign);

    }


}
