/*
 * Serves the user-data AIDL interface inside this process by handing binder calls to local
 * singletons and relaying their results back over binder. getUidByCorpIdAndStaffId,
 * getUserProfile, getUserProfileAsync, getUserProfileList, getUserProfileExtension and
 * updateUserProfileVersion delegate to UserDataSourceImpl or UserProfileImpl. The asynchronous
 * ones wrap the caller's IApiEventListener in a local ApiEventListener that packs each result into
 * an IpcResult before sending it across. Every method first checks the static IpChange hook and,
 * when the runtime accepts it for that method's key, forwards the call there instead of running
 * its own body. The remaining methods have no body beyond that hook and return null, false, 0 or
 * nothing.
 */
package com.alibaba.android.user;

import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.android.dingtalk.userbase.aidl.IApiEventListener;
import com.alibaba.android.dingtalk.userbase.aidl.IUserService;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserEmployeeInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalk.userbase.tools.UpdateProfileUtil;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IPC;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcStat;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.service.UserDataSourceImpl;
import com.alibaba.android.user.utils.ProfileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Service实现
 */
public class UserService extends IUserService.Stub {
    /**
     * Hook slot shared by all instances and read at the start of every method here; when
     * AndroidInstantRuntime.support accepts it for a method's string key, that method's own body
     * is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Entry point for every incoming binder transaction; unmarshalling and dispatch to the
     * interface methods are left to the generated stub.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7837")) {
            return ((Boolean)ipChange.ipc$dispatch("7837", new Object[]{this,new Integer(code),data,reply,new Integer(flags)})).booleanValue();
        }
        try {
            return super.onTransact(code, data, reply, flags);
            
        } catch (RuntimeException t) {
            // The message is logged in this process before the exception is rethrown, so the
            // failure is recorded even though the binder layer handles the throw.
            IPC.log(t.getMessage());
            throw t;
        }
    }
    
    
    /**
     * Resolves a user id from a corp id and staff id, returning it asynchronously through the
     * remote listener rather than as a return value.
     */
    @Override
    public void getUidByCorpIdAndStaffId(String corpId, String staffId,
            final IApiEventListener listener) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6629")) {
            ipChange.ipc$dispatch("6629", new Object[]{this,corpId,staffId,listener});
            return;
        }
        // The lookup is done by the UserDataSourceImpl singleton; the anonymous adapter below
        // converts its typed Long callback into calls on the AIDL listener.
        UserDataSourceImpl.getInstance().getUidByCorpIdAndStaffId(corpId, staffId, new ApiEventListener<Long>() {
            // Each anonymous listener keeps its own static hook slot, separate from the outer
            // class's field, so its callbacks can be redirected independently.
            private static transient IpChange $ipChange;

            public void onDataReceived(Long dataObject) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "5066")) {
                    ipChange.ipc$dispatch("5066", new Object[]{this,dataObject});
                    return;
                }
                // A null remote listener means the caller wants no reply, so the result is dropped
                // without recording any statistic.
                if (listener == null) {
                    return;
                }
                // The Long is wrapped together with its class so the IpcResult can be marshalled
                // across binder and read back as the right type on the other side.
                IpcResult result = new IpcResult<Long>(dataObject, Long.class);
                try {
                    listener.onDataReceived(result);
                    // Success is recorded only after the remote call returns; a RemoteException,
                    // for example when the client process has died, is traced and counted as a
                    // failure instead of being thrown back into the data source.
                    IpcStat.commitRpcSuccess();
                } catch (RemoteException e) {
                    IPC.trace("getUidByCorpIdAndStaffId " + e.getMessage(), true);
                    IpcStat.commitRpcFail("getUidByCorpIdAndStaffId", e);
                }
            }

            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "5075")) {
                    ipChange.ipc$dispatch("5075", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                // Errors are passed through unchanged, and delivering them counts as a successful
                // RPC, so the statistic measures delivery rather than the outcome of the lookup.
                if (listener != null) {
                    try {
                        listener.onException(errorCode, errorMsg);
                        IpcStat.commitRpcSuccess();
                    } catch (RemoteException e) {
                        IPC.trace("getUidByCorpIdAndStaffId " + e.getMessage(), true);
                        IpcStat.commitRpcFail("getUidByCorpIdAndStaffId", e);
                    }
                    
                }
            }

			// Progress reports go nowhere unless the hook handles them; only final data or an
			// error ever reaches the remote listener.
			public void onProgress(Object arg0, int arg1) {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange, "5273")) {
					ipChange.ipc$dispatch("5273", new Object[]{this,arg0,new Integer(arg1)});
				}
			}
        });
    }

    /**
     * Synchronous profile lookup that runs on the binder thread and returns the UserProfileImpl
     * result directly.
     */
    @Override
    public UserProfileObject getUserProfile(long userId) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7160")) {
            return (UserProfileObject)ipChange.ipc$dispatch("7160", new Object[]{this,new Long(userId)});
        }
        // Runtime exceptions are logged and turned into a null return, so a failed lookup reaches
        // the caller as a missing profile rather than as an exception crossing the process
        // boundary.
        try {
            return UserProfileImpl.getInstance().getUserProfile(userId);
        } catch (RuntimeException e) {
            IPC.log(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asynchronous counterpart of getUserProfile; the profile arrives later through the listener
     * wrapped in an IpcResult.
     */
    @Override
    public void getUserProfileAsync(long userId, final IApiEventListener listener)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7251")) {
            ipChange.ipc$dispatch("7251", new Object[]{this,new Long(userId),listener});
            return;
        }
        UserProfileImpl.getInstance().getUserProfile(userId, new ApiEventListener<UserProfileObject>() {
            private static transient IpChange $ipChange;

            public void onDataReceived(UserProfileObject dataObject) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "4766")) {
                    ipChange.ipc$dispatch("4766", new Object[]{this,dataObject});
                    return;
                }
                if (listener == null) {
                    return;
                }
                IpcResult result = new IpcResult<UserProfileObject>(dataObject, UserProfileObject.class);
                try {
                    // This relay records no IpcStat success or failure; a RemoteException is only
                    // traced.
                    listener.onDataReceived(result);
                } catch (RemoteException e) {
                    IPC.trace("getUserProfileAsync " + e.getMessage(), true);
                }
            }

            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "4842")) {
                    ipChange.ipc$dispatch("4842", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                if (listener != null) {
                    try {
                        listener.onException(errorCode, errorMsg);
                    } catch (RemoteException e) {
                        IPC.trace("getUserProfileAsync " + e.getMessage(), true);
                    }
                }
            }

			public void onProgress(Object arg0, int arg1) {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange, "4936")) {
					ipChange.ipc$dispatch("4936", new Object[]{this,arg0,new Integer(arg1)});
				}
			}
        });
    }

    /**
     * Batch profile lookup in which forceRemote is passed through to UserProfileImpl unchanged,
     * and the result comes back as an array through the listener.
     */
    @Override
    public void getUserProfileList(final long[] userIds, final IApiEventListener listener, boolean forceRemote)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7437")) {
            ipChange.ipc$dispatch("7437", new Object[]{this,userIds,listener,new Boolean(forceRemote)});
            return;
        }
        // Binder passes long[], but UserProfileImpl takes List<Long>, so ids are boxed in order,
        // for example {7, 9} becomes [7, 9]. A null array stays null and an empty array becomes an
        // empty list.
        List<Long> requestIds = null;
        if (userIds != null) {
            requestIds = new ArrayList<Long>();
            for (long userId : userIds) {
                requestIds.add(userId);
            }
        }
        UserProfileImpl.getInstance().getUserProfileList(requestIds,
                new ApiEventListener<List<UserProfileObject>>() {
                    private static transient IpChange $ipChange;

                    public void onDataReceived(List<UserProfileObject> dataObject) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "4396")) {
                            ipChange.ipc$dispatch("4396", new Object[]{this,dataObject});
                            return;
                        }
                        if (listener == null) {
                            return;
                        }
                        // The result list is copied into an array sized exactly to it, so three
                        // profiles give a length-3 array; a null list is sent as a null array
                        // inside the IpcResult.
                        UserProfileObject[] userProfileObjects = null;
                        if (dataObject != null) {
                            userProfileObjects = new UserProfileObject[dataObject.size()];
                            dataObject.toArray(userProfileObjects);
                        }

                        IpcResult result = new IpcResult<UserProfileObject[]>(userProfileObjects, UserProfileObject[].class);
                        try {
                            listener.onDataReceived(result);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            IPC.trace("getUserProfileList " + e.getMessage(), true);
                        }

                    }

                    public void onException(String errorCode, String errorMsg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "4572")) {
                            ipChange.ipc$dispatch("4572", new Object[]{this,errorCode,errorMsg});
                            return;
                        }
                        if (listener != null) {
                            try {
                                listener.onException(errorCode, errorMsg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                IPC.trace("getUserProfileList " + e.getMessage(), true);
                            }
                        }
                    }

					public void onProgress(Object arg0, int arg1) {
						IpChange ipChange = $ipChange;
						if (AndroidInstantRuntime.support(ipChange, "4708")) {
							ipChange.ipc$dispatch("4708", new Object[]{this,arg0,new Integer(arg1)});
						}
					}
                }, forceRemote);
    }
    

    /**
     * Unless the hook handles it, the caller always gets null here.
     */
    @Override
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6132")) {
            return (UserProfileExtensionObject)ipChange.ipc$dispatch("6132", new Object[]{this});
        }
        return null;
    }
    
    /**
     * Fetches a profile extension for a user at a given version, updates local storage from the
     * result, then relays the result to the remote listener.
     */
    @Override
    public void getUserProfileExtension(long userId, long ver, final IApiEventListener listener)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7270")) {
            ipChange.ipc$dispatch("7270", new Object[]{this,new Long(userId),new Long(ver),listener});
            return;
        }
    	ApiEventListener<UserProfileExtensionObject> mListener = new ApiEventListener<UserProfileExtensionObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileExtensionObject dataObject) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "5382")) {
                    ipChange.ipc$dispatch("5382", new Object[]{this,dataObject});
                    return;
                }
                // Local persistence runs before the listener null check, so storage is updated
                // even when the remote caller supplied no listener.
                if (dataObject != null) {
                    try {
                        // When UpdateProfileUtil reports the profile as stale, the whole object is
                        // saved to the database; otherwise only the stored version number is moved
                        // to dataObject.ver through this service's own updateUserProfileVersion.
                        if (UpdateProfileUtil.isProfileNeedUpdate(dataObject.uid)) {
                            ProfileUtil.saveUserProfile2Db(dataObject);
                        } else {
                            UserService.this.updateUserProfileVersion(dataObject.uid, dataObject.ver);
                        }
                    } catch (RemoteException e) {
                        IPC.trace(
                                StringUtils.getAppendString("updateUserProfileVersion ", e.getMessage()),
                                true);
                    }
                }
                if (listener == null) {
                    return;
                }
                // A null dataObject is still delivered, wrapped in an IpcResult, so the caller is
                // told the request finished even when nothing came back.
                IpcResult result = new IpcResult<UserProfileExtensionObject>(
                		dataObject, UserProfileExtensionObject.class);
                try {
                    listener.onDataReceived(result);
                    IpcStat.commitRpcSuccess();
                } catch (RemoteException e) {
                    IPC.trace(StringUtils
                            .getAppendString("getUserProfileExtension ", e.getMessage()),
                            true);
                    IpcStat.commitRpcFail("getUserProfileExtension onDataReceived",
                            e);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "5428")) {
                    ipChange.ipc$dispatch("5428", new Object[]{this,errorCode,errorMsg});
                    return;
                }
                if (listener != null) {
                    try {
                        listener.onException(errorCode, errorMsg);
                        IpcStat.commitRpcSuccess();
                    } catch (RemoteException e) {
                        // A failed error delivery is counted as an RPC failure but, unlike the
                        // data path, is not traced.
                        IpcStat.commitRpcFail("getUserProfileExtension onException", e);
                    }
                }
            }

			public void onProgress(Object arg0, int arg1) {
				IpChange ipChange = $ipChange;
				if (AndroidInstantRuntime.support(ipChange, "5501")) {
					ipChange.ipc$dispatch("5501", new Object[]{this,arg0,new Integer(arg1)});
				}
			}
        };
        // The adapter is built first and then handed to UserProfileImpl, which calls back into it
        // when the extension arrives.
        UserProfileImpl.getInstance().getUserProfileExtension(userId, ver, mListener); 
    }

    
    /**
     * Unless the hook handles it, no cache is consulted and the caller gets null.
     */
    @Override
    public UserProfileObject getUserProfileFromCache(long userId)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7360")) {
            return (UserProfileObject)ipChange.ipc$dispatch("7360", new Object[]{this,new Long(userId)});
        }
        return null;
    }

    /**
     * Nothing is fetched and the listener is never called unless the hook handles the call.
     */
    @Override
    public void getUserProfileListRemote(long[] uids, IApiEventListener listener,
            List<UserProfileObject> profileObjects) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7511")) {
            ipChange.ipc$dispatch("7511", new Object[]{this,uids,listener,profileObjects});
        }
    }

    @Override
    public void addToCommonlyContact(long userId, String userName, long entranceValue)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5947")) {
            ipChange.ipc$dispatch("5947", new Object[]{this,new Long(userId),userName,new Long(entranceValue)});
        }
    }

    @Override
    public CommonContactObject getCommonContact(long uid) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6067")) {
            return (CommonContactObject)ipChange.ipc$dispatch("6067", new Object[]{this,new Long(uid)});
        }
        return null;
    }

    /**
     * Also called internally by the getUserProfileExtension adapter, so any hook on this method
     * affects that path too.
     */
    @Override
    public void updateUserProfileVersion(long uid, long version)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7997")) {
            ipChange.ipc$dispatch("7997", new Object[]{this,new Long(uid),new Long(version)});
            return;
        }
        // The new version is written through the UserProfileImpl singleton, the same component
        // that serves profile reads here.
        UserProfileImpl.getInstance().updateUserProfileVersion(uid, version);
    }

    @Override
    public void addOrgName2DB(long corpId, long orgId, String orgName)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5680")) {
            ipChange.ipc$dispatch("5680", new Object[]{this,new Long(corpId),new Long(orgId),orgName});
        }
    }

    /**
     * Without the hook the listener is never called and 0 is returned, so callers cannot tell this
     * apart from a real org id of zero.
     */
    @Override
    public long getOrgIdByCorpId(long corpId, IApiEventListener listener)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6192")) {
            return (Long)ipChange.ipc$dispatch("6192", new Object[]{this,new Long(corpId),listener});
        }
        return 0;
    }
    
    @Override
    public void addOrgInfo2Cache(long corpId, long orgId, UserEmployeeInfoObject userEmployeeInfo)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5573")) {
            ipChange.ipc$dispatch("5573", new Object[]{this,new Long(corpId),new Long(orgId),userEmployeeInfo});
        }
    }

    /**
     * This method and the two org-name lookups after it return null unless the hook handles them.
     */
    @Override
    public String getOrgNameFromCache(long corpId, long orgId)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6341")) {
            return (String)ipChange.ipc$dispatch("6341", new Object[]{this,new Long(corpId),new Long(orgId)});
        }
        return null;
    }

    @Override
    public String getOrgNameFromDB(long corpId, long orgId)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6484")) {
            return (String)ipChange.ipc$dispatch("6484", new Object[]{this,new Long(corpId),new Long(orgId)});
        }
        return null;
    }

    @Override
    public String getOrgNamePinyinFromCache(long corpId, long orgId)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6587")) {
            return (String)ipChange.ipc$dispatch("6587", new Object[]{this,new Long(corpId),new Long(orgId)});
        }
        return null;
    }

    /**
     * This method and the six listener-taking methods after it never call their listener unless
     * the hook handles the call, so a caller waiting on a callback gets no reply.
     */
    @Override
    public void getUserEmployeeInfo(long orgId, long corpId,
            IApiEventListener listener) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6754")) {
            ipChange.ipc$dispatch("6754", new Object[]{this,new Long(orgId),new Long(corpId),listener});
        }
    }
    
    @Override
    public void getUserEmployeeInfoProfile(long userId, long corpId,
            IApiEventListener listener) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6868")) {
            ipChange.ipc$dispatch("6868", new Object[]{this,new Long(userId),new Long(corpId),listener});
        }
    }

    @Override
    public void getUserEmployeeInfos(long[] orgIds, long corpId,
            boolean isWorkPage, boolean isExtern, boolean isConcern,
            IApiEventListener listener) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6967")) {
            ipChange.ipc$dispatch("6967", new Object[]{this,orgIds,new Long(corpId),new Boolean(isWorkPage),new Boolean(isExtern),new Boolean(isConcern),listener});
        }
    }

    @Override
    public void canSendDingToday(IApiEventListener listener)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6026")) {
            ipChange.ipc$dispatch("6026", new Object[]{this,listener});
        }
    }

    @Override
    public void getAllAliasByModels(List<UserProfileObject> models,
            IApiEventListener listener) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6050")) {
            ipChange.ipc$dispatch("6050", new Object[]{this,models,listener});
        }
    }

    /**
     * Returns false unless the hook supplies a value.
     */
    @Override
    public boolean isConcern(long uid) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7624")) {
            return (Boolean)ipChange.ipc$dispatch("7624", new Object[]{this,new Long(uid)});
        }
        return false;
    }

    @Override
    public void queryUserIdentityObjectList(String key, long[] ids,
            IApiEventListener listener) throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7920")) {
            ipChange.ipc$dispatch("7920", new Object[]{this,key,ids,listener});
        }
    }

    /**
     * The supplied list is not stored anywhere unless the hook handles the call.
     */
    @Override
    public void replaceLocalContact(List<UserProfileObject> datas)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7968")) {
            ipChange.ipc$dispatch("7968", new Object[]{this,datas});
        }
    }

    /**
     * Neither the list nor the listener is used unless the hook handles the call, so no reply is
     * sent.
     */
    @Override
    public void replaceWithLocalContact(List<UserProfileObject> datas, IApiEventListener listener)
            throws RemoteException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7980")) {
            ipChange.ipc$dispatch("7980", new Object[]{this,datas,listener});
        }
    }
}
