/*
 * Declares a binder interface for user, organization and contact data, plus the client and server
 * halves that carry each call across process boundaries through Android Parcels. Proxy marshals a
 * caller's arguments into a Parcel, sends them under a fixed numeric transaction code, then
 * unmarshals the reply. Stub.onTransact reads them back in the same order and calls the concrete
 * implementation. Both halves must agree on every code, argument order and null marker, so a
 * change on one side must be mirrored on the other. Default is a do-nothing implementation, and
 * Stub.setDefaultImpl installs a local fallback that Proxy uses when a transaction is not handled.
 */
package com.alibaba.android.dingtalk.userbase.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserEmployeeInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract shared by Proxy, Stub subclasses and Default. Most methods that take an
 * IApiEventListener return void; getOrgIdByCorpId is the one that takes a listener and also
 * returns a value. Every method can throw RemoteException, because Proxy forwards exceptions
 * raised on the other side of the binder.
 */
public interface IUserService extends IInterface {
    /**
     * orgInfo may be null; it crosses the binder as an int marker (0 for null, 1 followed by the
     * object), so the receiving side sees null again.
     */
    void addOrgInfo2Cache(long orgId, long cid, UserEmployeeInfoObject orgInfo) throws RemoteException;

    void addOrgName2DB(long orgId, long cid, String orgName) throws RemoteException;

    void addToCommonlyContact(long staffId, String position, long timeStamp) throws RemoteException;

    void canSendDingToday(IApiEventListener apiEventListener) throws RemoteException;

    /**
     * The list travels only toward the service; the reply carries no list, so changes the
     * implementation makes to its copy never reach the caller.
     */
    void getAllAliasByModels(List<UserProfileObject> userInfoModels, IApiEventListener apiEventListener) throws RemoteException;

    CommonContactObject getCommonContact(long staffId) throws RemoteException;

    UserProfileExtensionObject getCurrentUserProfileExtentionObject() throws RemoteException;

    long getOrgIdByCorpId(long corpId, IApiEventListener apiEventListener) throws RemoteException;

    String getOrgNameFromCache(long orgId, long cid) throws RemoteException;

    String getOrgNameFromDB(long orgId, long cid) throws RemoteException;

    String getOrgNamePinyinFromCache(long orgId, long cid) throws RemoteException;

    void getUidByCorpIdAndStaffId(String corpId, String staffId, IApiEventListener listener) throws RemoteException;

    void getUserEmployeeInfo(long staffId, long corpId, IApiEventListener apiEventListener) throws RemoteException;

    void getUserEmployeeInfoProfile(long staffId, long corpId, IApiEventListener apiEventListener) throws RemoteException;

    /**
     * The three booleans are carried as ints in the order source, extension, base; Stub's case 14
     * turns any nonzero int back into true.
     */
    void getUserEmployeeInfos(long[] uids, long corpId, boolean source, boolean extension, boolean base, IApiEventListener apiEventListener) throws RemoteException;

    UserProfileObject getUserProfile(long uid) throws RemoteException;

    void getUserProfileAsync(long uid, IApiEventListener apiEventListener) throws RemoteException;

    void getUserProfileExtension(long orgId, long uid, IApiEventListener listener) throws RemoteException;

    UserProfileObject getUserProfileFromCache(long uid) throws RemoteException;

    /**
     * refresh is written after the listener binder, so the reading side must also read the flag
     * last.
     */
    void getUserProfileList(long[] uids, IApiEventListener apiEventListener, boolean refresh) throws RemoteException;

    /**
     * profileObjects works as an output: Proxy sends nothing from it and, on the remote path,
     * fills it from the reply. It must therefore be a non-null, modifiable list.
     */
    void getUserProfileListRemote(long[] uids, IApiEventListener apiEventListener, List<UserProfileObject> profileObjects) throws RemoteException;

    boolean isConcern(long staffId) throws RemoteException;

    void queryUserIdentityObjectList(String keyWord, long[] uids, IApiEventListener apiEventListener) throws RemoteException;

    /**
     * The list travels both ways: it is sent to the service, and on the remote path the caller's
     * list is rewritten with whatever the service's copy holds afterwards.
     */
    void replaceLocalContact(List<UserProfileObject> userProfiles) throws RemoteException;

    void replaceWithLocalContact(List<UserProfileObject> userProfiles, IApiEventListener apiEventListener) throws RemoteException;

    void updateUserProfileVersion(long uid, long version) throws RemoteException;

    /**
     * Server-side base class. A concrete service extends it and implements the interface methods,
     * and the binder framework delivers incoming calls to onTransact, which unpacks them. Being a
     * Binder, an instance can be handed out as an IBinder and turned back into the interface with
     * asInterface.
     */
    public static abstract class Stub extends Binder implements IUserService {
        /**
         * Shared by every Stub method: each one first asks AndroidInstantRuntime.support whether
         * this object handles the method's key string. If it does, the call is forwarded to
         * ipc$dispatch with the arguments boxed in an Object array, and the normal body is
         * skipped.
         */
        private static transient IpChange $ipChange;
        /**
         * Transaction codes, one per method, 1 through 26 with no gaps or repeats. onTransact's
         * switch and each Proxy method use the same numbers as literals, so renumbering one method
         * means changing the constant, the case label and the Proxy call together.
         */
        static final int TRANSACTION_addOrgInfo2Cache = 5;
        static final int TRANSACTION_addOrgName2DB = 4;
        static final int TRANSACTION_addToCommonlyContact = 6;
        static final int TRANSACTION_canSendDingToday = 21;
        static final int TRANSACTION_getAllAliasByModels = 20;
        static final int TRANSACTION_getCommonContact = 7;
        static final int TRANSACTION_getCurrentUserProfileExtentionObject = 16;
        static final int TRANSACTION_getOrgIdByCorpId = 11;
        static final int TRANSACTION_getOrgNameFromCache = 2;
        static final int TRANSACTION_getOrgNameFromDB = 3;
        static final int TRANSACTION_getOrgNamePinyinFromCache = 1;
        static final int TRANSACTION_getUidByCorpIdAndStaffId = 24;
        static final int TRANSACTION_getUserEmployeeInfo = 13;
        static final int TRANSACTION_getUserEmployeeInfoProfile = 15;
        static final int TRANSACTION_getUserEmployeeInfos = 14;
        static final int TRANSACTION_getUserProfile = 22;
        static final int TRANSACTION_getUserProfileAsync = 23;
        static final int TRANSACTION_getUserProfileExtension = 25;
        static final int TRANSACTION_getUserProfileFromCache = 12;
        static final int TRANSACTION_getUserProfileList = 17;
        static final int TRANSACTION_getUserProfileListRemote = 18;
        static final int TRANSACTION_isConcern = 8;
        static final int TRANSACTION_queryUserIdentityObjectList = 19;
        static final int TRANSACTION_replaceLocalContact = 10;
        static final int TRANSACTION_replaceWithLocalContact = 9;
        static final int TRANSACTION_updateUserProfileVersion = 26;

        /**
         * Registers this object under the descriptor string, so an asInterface call in the same
         * process gets this object back through queryLocalInterface instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, "com.alibaba.android.dingtalk.userbase.aidl.IUserService");
        }

        /**
         * Turns an IBinder into an IUserService. A null binder gives null. A binder whose
         * queryLocalInterface returns an IUserService is cast directly, so same-process calls skip
         * marshalling. Any other binder is wrapped in a new Proxy that performs real transactions.
         */
        public static IUserService asInterface(IBinder obj) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26032")) {
                return (IUserService) ipChange.ipc$dispatch("26032", new Object[]{obj});
            } else if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                // The instanceof test means a local interface of some other type is not cast; the
                // binder is treated as remote instead.
                if (iin == null || !(iin instanceof IUserService)) {
                    return new Proxy(obj);
                }
                return (IUserService) iin;
            }
        }

        /**
         * A Stub is itself the Binder that carries calls, so it returns itself.
         */
        public IBinder asBinder() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26005")) {
                return (IBinder) ipChange.ipc$dispatch("26005", new Object[]{this});
            }
            return this;
        }

        /**
         * Dispatches one incoming transaction. For each known code it checks the interface token,
         * reads the arguments in exactly the order the matching Proxy method wrote them, and calls
         * the implementation. It then writes a no-exception header followed by any result and
         * returns true. Exceptions thrown by the implementation propagate out of this method
         * instead of being written to the reply here.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IpChange ipChange = $ipChange;
            // Scratch boolean used only by cases 8 and 17. It is a fresh local on every call and
            // starts false, so it becomes true only when the relevant check passes.
            boolean flag = false;
            if (AndroidInstantRuntime.support(ipChange, "26043")) {
                return ((Boolean) ipChange.ipc$dispatch("26043", new Object[]{this, Integer.valueOf(code), data, reply, Integer.valueOf(flags)})).booleanValue();
            }
            String descriptor = "com.alibaba.android.dingtalk.userbase.aidl.IUserService";
            // This one code is answered before the switch by writing just the descriptor string,
            // without an interface-token check or any arguments.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Throws a SecurityException if the Parcel does not begin with this
                        // descriptor token, which Proxy writes first. That rejects a transaction
                        // meant for another interface before any argument is read.
                        data.enforceInterface(descriptor);
                        // Java evaluates arguments left to right, so the first readLong yields
                        // orgId and the second cid, the same order in which Proxy wrote them.
                        String _result = getOrgNamePinyinFromCache(data.readLong(), data.readLong());
                        // The no-exception header must come before the result, because Proxy calls
                        // readException before reading the value.
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        String _result2 = getOrgNameFromCache(data.readLong(), data.readLong());
                        reply.writeNoException();
                        reply.writeString(_result2);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        String _result3 = getOrgNameFromDB(data.readLong(), data.readLong());
                        reply.writeNoException();
                        reply.writeString(_result3);
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        // Reads orgId, cid and then the name string, matching
                        // Proxy.addOrgName2DB's write order. Nothing follows the header in the
                        // reply.
                        addOrgName2DB(data.readLong(), data.readLong(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        long _arg0 = data.readLong();
                        long _arg1 = data.readLong();
                        // Reads the null marker written by Proxy: 0 produces null without touching
                        // further data, and any other value parses a UserEmployeeInfoObject from
                        // the following bytes.
                        UserEmployeeInfoObject _arg2 = data.readInt() != 0 ? UserEmployeeInfoObject.CREATOR.createFromParcel(data) : null;
                        addOrgInfo2Cache(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        // The argument order is long, String, long. Swapping position and
                        // timeStamp in either side would misread every later value.
                        addToCommonlyContact(data.readLong(), data.readString(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(descriptor);
                        CommonContactObject _result4 = getCommonContact(data.readLong());
                        reply.writeNoException();
                        // A nullable result is sent as a marker int followed by the object.
                        // Proxy.getCommonContact reads the marker first and returns null on 0.
                        if (_result4 != null) {
                            reply.writeInt(1);
                            // Flag 1 marks the object as being written as a return value, which
                            // the Parcelable contract allows an implementation to use to adjust
                            // what it writes.
                            _result4.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 8:
                        data.enforceInterface(descriptor);
                        // The boolean result is sent as the int 1 or 0. For example, isConcern
                        // returning true sets flag and writes 1, and Proxy turns any nonzero int
                        // back into true.
                        if (isConcern(data.readLong())) {
                            flag = true;
                        }
                        boolean _result5 = flag;
                        reply.writeNoException();
                        reply.writeInt(_result5 ? 1 : 0);
                        return true;
                    case 9:
                        data.enforceInterface(descriptor);
                        // Builds a new list from the incoming Parcel. The implementation receives
                        // that copy and may change it, and the list is written back after the
                        // header so Proxy can copy the changes into the caller's list.
                        List profileList = data.createTypedArrayList(UserProfileObject.CREATOR);
                        // readStrongBinder returns the listener's binder, and asInterface wraps
                        // it. A null binder becomes a null listener, and a listener from this same
                        // process is used directly instead of through a Proxy.
                        replaceWithLocalContact(profileList, IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeTypedList(profileList);
                        return true;
                    case 10:
                        data.enforceInterface(descriptor);
                        List localContacts = data.createTypedArrayList(UserProfileObject.CREATOR);
                        replaceLocalContact(localContacts);
                        reply.writeNoException();
                        reply.writeTypedList(localContacts);
                        return true;
                    case 11:
                        data.enforceInterface(descriptor);
                        // This is the only call that returns a value and also carries a listener.
                        // The long result follows the header.
                        long _result6 = getOrgIdByCorpId(data.readLong(), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeLong(_result6);
                        return true;
                    case 12:
                        data.enforceInterface(descriptor);
                        // Sends a cached profile back with the same marker-plus-object encoding as
                        // case 7; a null result becomes marker 0 and no object bytes.
                        UserProfileObject _result7 = getUserProfileFromCache(data.readLong());
                        reply.writeNoException();
                        if (_result7 != null) {
                            reply.writeInt(1);
                            _result7.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 13:
                        data.enforceInterface(descriptor);
                        // Reads staffId, corpId and the listener in that order. The reply carries
                        // only the header, so any data for the caller has to arrive through the
                        // listener.
                        getUserEmployeeInfo(data.readLong(), data.readLong(), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface(descriptor);
                        // createLongArray reads the length and the elements that writeLongArray
                        // produced. The three following ints become source, extension and base in
                        // that order, each true when nonzero.
                        getUserEmployeeInfos(data.createLongArray(), data.readLong(), data.readInt() != 0, data.readInt() != 0, data.readInt() != 0, IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface(descriptor);
                        // Same layout as case 13 (two longs then a listener), but it is dispatched
                        // to getUserEmployeeInfoProfile.
                        getUserEmployeeInfoProfile(data.readLong(), data.readLong(), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 16:
                        data.enforceInterface(descriptor);
                        // Takes no arguments beyond the token. The result is encoded with the
                        // nullable marker so that an absent extension object comes back as null.
                        UserProfileExtensionObject _result8 = getCurrentUserProfileExtentionObject();
                        reply.writeNoException();
                        if (_result8 != null) {
                            reply.writeInt(1);
                            _result8.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 17:
                        data.enforceInterface(descriptor);
                        long[] _arg02 = data.createLongArray();
                        IApiEventListener _arg12 = IApiEventListener.Stub.asInterface(data.readStrongBinder());
                        // refresh is read after the listener binder, matching
                        // Proxy.getUserProfileList, which writes the flag last.
                        if (data.readInt() != 0) {
                            flag = true;
                        }
                        getUserProfileList(_arg02, _arg12, flag);
                        reply.writeNoException();
                        return true;
                    case 18:
                        data.enforceInterface(descriptor);
                        long[] _arg03 = data.createLongArray();
                        IApiEventListener _arg22 = IApiEventListener.Stub.asInterface(data.readStrongBinder());
                        // A new empty list is handed to the implementation to fill; nothing from
                        // the caller's list was sent. After the call, its contents are written
                        // back for Proxy to copy into the caller's list.
                        ArrayList remoteProfiles = new ArrayList();
                        getUserProfileListRemote(_arg03, _arg22, remoteProfiles);
                        reply.writeNoException();
                        reply.writeTypedList(remoteProfiles);
                        return true;
                    case 19:
                        data.enforceInterface(descriptor);
                        // Reads the keyword string, the uid array and the listener. The keyword
                        // may be null, because writeString and readString carry null.
                        queryUserIdentityObjectList(data.readString(), data.createLongArray(), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 20:
                        data.enforceInterface(descriptor);
                        // The list is built from the request and passed on, but, unlike cases 9
                        // and 10, it is not written into the reply.
                        getAllAliasByModels(data.createTypedArrayList(UserProfileObject.CREATOR), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 21:
                        data.enforceInterface(descriptor);
                        // Sends only the listener. Whatever the implementation decides reaches the
                        // caller through that listener, because the reply holds only the header.
                        canSendDingToday(IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 22:
                        data.enforceInterface(descriptor);
                        // A synchronous profile lookup whose result uses the nullable encoding.
                        // Case 23 is the variant that reports through a listener instead.
                        UserProfileObject _result9 = getUserProfile(data.readLong());
                        reply.writeNoException();
                        if (_result9 != null) {
                            reply.writeInt(1);
                            _result9.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 23:
                        data.enforceInterface(descriptor);
                        getUserProfileAsync(data.readLong(), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 24:
                        data.enforceInterface(descriptor);
                        // Unlike most calls here, the corp and staff identifiers arrive as strings
                        // rather than longs.
                        getUidByCorpIdAndStaffId(data.readString(), data.readString(), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 25:
                        data.enforceInterface(descriptor);
                        getUserProfileExtension(data.readLong(), data.readLong(), IApiEventListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 26:
                        data.enforceInterface(descriptor);
                        // Reads uid then version. The reply holds only the header, so the caller
                        // learns of a failure only through a thrown exception.
                        updateUserProfileVersion(data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    // Unknown codes go to Binder.onTransact, and its answer is returned, so a
                    // false result tells the sender the code was not handled.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Written without a no-exception header, since the sender reads this reply as a
                // bare descriptor string.
                reply.writeString(descriptor);
                return true;
            }
        }

        public static class Proxy implements IUserService {
            private static transient IpChange $ipChange;
            /**
             * Fallback implementation shared by every Proxy instance. It is written only through
             * Stub.setDefaultImpl, which refuses to replace a value once set.
             */
            public static IUserService sDefaultImpl;
            /**
             * Binder of the remote service that all transactions are sent through, and what
             * asBinder hands back.
             */
            private IBinder mRemote;

            /**
             * Package-private; the class itself creates proxies through Stub.asInterface, which
             * passes a binder that has no local IUserService.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25311")) {
                    return (IBinder) ipChange.ipc$dispatch("25311", new Object[]{this});
                }
                return this.mRemote;
            }

            /**
             * Returns the same descriptor string that Stub registers and checks, so the two must
             * be kept identical.
             */
            public String getInterfaceDescriptor() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25426")) {
                    return (String) ipChange.ipc$dispatch("25426", new Object[]{this});
                }
                return "com.alibaba.android.dingtalk.userbase.aidl.IUserService";
            }

            /**
             * Sends orgId and cid under code 1 and returns the string from the reply, which may be
             * null.
             */
            public String getOrgNamePinyinFromCache(long orgId, long cid) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25547")) {
                    return (String) ipChange.ipc$dispatch("25547", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid)});
                }
                // Parcels come from a shared pool. The finally block recycles both on every path,
                // including thrown exceptions and the fallback branch, so neither may be kept
                // after return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, because Stub's enforceInterface reads it before
                    // any argument.
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(orgId);
                    _data.writeLong(cid);
                    // The reply is read when transact reports the call handled or when no fallback
                    // is installed. Only a false return with a fallback present sends the call to
                    // sDefaultImpl, which is still done with the original arguments.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows an exception that the service side recorded in the reply. Only
                        // after that is the result read.
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getOrgNamePinyinFromCache(orgId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same message layout as the pinyin lookup (two longs, string reply) but under code 2,
             * so Stub dispatches it to getOrgNameFromCache.
             */
            public String getOrgNameFromCache(long orgId, long cid) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25458")) {
                    return (String) ipChange.ipc$dispatch("25458", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid)});
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(orgId);
                    _data.writeLong(cid);
                    // A null return can mean the service had no name or wrote null; the Parcel
                    // encoding does not tell these apart.
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getOrgNameFromCache(orgId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 3 differs from code 2 only in the implementation method it reaches; the Parcel
             * layout is identical.
             */
            public String getOrgNameFromDB(long orgId, long cid) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25527")) {
                    return (String) ipChange.ipc$dispatch("25527", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid)});
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(orgId);
                    _data.writeLong(cid);
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getOrgNameFromDB(orgId, cid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Void methods check the opposite condition: fall back only when transact returned
             * false and a default exists, otherwise read the reply just to surface a remote
             * exception.
             */
            public void addOrgName2DB(long orgId, long cid, String orgName) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25206")) {
                    ipChange.ipc$dispatch("25206", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid), orgName});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(orgId);
                    _data.writeLong(cid);
                    // Written last, so Stub's case 4 reads the name after both longs.
                    _data.writeString(orgName);
                    if (!this.mRemote.transact(4, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addOrgName2DB(orgId, cid, orgName);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the two ids and an optional employee-info object under code 5; nothing comes
             * back apart from a possible exception.
             */
            public void addOrgInfo2Cache(long orgId, long cid, UserEmployeeInfoObject orgInfo) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25183")) {
                    ipChange.ipc$dispatch("25183", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid), orgInfo});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(orgId);
                    _data.writeLong(cid);
                    // Null is encoded as the single int 0. A non-null value is the int 1 followed
                    // by its own fields, which Stub's case 5 reads with
                    // UserEmployeeInfoObject.CREATOR.
                    if (orgInfo != null) {
                        _data.writeInt(1);
                        // Flag 0 because this is an argument, not a return value.
                        orgInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.mRemote.transact(5, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addOrgInfo2Cache(orgId, cid, orgInfo);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends staffId, position and timeStamp under code 6. A null position is carried as
             * null.
             */
            public void addToCommonlyContact(long staffId, String position, long timeStamp) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25219")) {
                    ipChange.ipc$dispatch("25219", new Object[]{this, Long.valueOf(staffId), position, Long.valueOf(timeStamp)});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(staffId);
                    _data.writeString(position);
                    _data.writeLong(timeStamp);
                    if (!this.mRemote.transact(6, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addToCommonlyContact(staffId, position, timeStamp);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns null when the reply marker is 0; otherwise the object is parsed with
             * CommonContactObject.CREATOR from the bytes after the marker.
             */
            public CommonContactObject getCommonContact(long staffId) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25389")) {
                    return (CommonContactObject) ipChange.ipc$dispatch("25389", new Object[]{this, Long.valueOf(staffId)});
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(staffId);
                    if (this.mRemote.transact(7, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? CommonContactObject.CREATOR.createFromParcel(_reply) : null;
                    }
                    return Stub.getDefaultImpl().getCommonContact(staffId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns whether the service reports a concern relation for staffId, read from an int
             * in the reply.
             */
            public boolean isConcern(long staffId) throws RemoteException {
                IpChange ipChange = $ipChange;
                // The support check runs before any Parcel is obtained, so the dispatched path
                // allocates no Parcels.
                boolean support = AndroidInstantRuntime.support(ipChange, "25896");
                // Starts true and is cleared only when the reply int is 0, so any nonzero value,
                // not just 1, means true.
                boolean _result = true;
                if (support) {
                    return ((Boolean) ipChange.ipc$dispatch("25896", new Object[]{this, Long.valueOf(staffId)})).booleanValue();
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(staffId);
                    if (this.mRemote.transact(8, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() == 0) {
                            _result = false;
                        }
                        return _result;
                    }
                    return Stub.getDefaultImpl().isConcern(staffId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the profile list and listener under code 9. On the remote path the caller's
             * list is rewritten from the reply afterwards, while on the fallback path the default
             * implementation receives and may change the same list object directly.
             */
            public void replaceWithLocalContact(List<UserProfileObject> userProfiles, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25952")) {
                    ipChange.ipc$dispatch("25952", new Object[]{this, userProfiles, apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeTypedList(userProfiles);
                    // A null listener is sent as a null binder, and Stub turns that back into a
                    // null listener.
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(9, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().replaceWithLocalContact(userProfiles, apiEventListener);
                    } else {
                        _reply.readException();
                        // readTypedList reuses the caller's list, so the caller must pass a
                        // non-null, modifiable list. After this call it holds the service's
                        // version of the profiles.
                        _reply.readTypedList(userProfiles, UserProfileObject.CREATOR);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same round-trip as replaceWithLocalContact but without a listener and under code 10.
             * The list is both input and output.
             */
            public void replaceLocalContact(List<UserProfileObject> userProfiles) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25945")) {
                    ipChange.ipc$dispatch("25945", new Object[]{this, userProfiles});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeTypedList(userProfiles);
                    if (!this.mRemote.transact(10, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().replaceLocalContact(userProfiles);
                    } else {
                        _reply.readException();
                        _reply.readTypedList(userProfiles, UserProfileObject.CREATOR);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the org id read as a long from the reply, and also hands the listener to the
             * service. The fallback path returns whatever the default implementation returns.
             */
            public long getOrgIdByCorpId(long corpId, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25433")) {
                    return ((Long) ipChange.ipc$dispatch("25433", new Object[]{this, Long.valueOf(corpId), apiEventListener})).longValue();
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(corpId);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (this.mRemote.transact(11, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readLong();
                    }
                    return Stub.getDefaultImpl().getOrgIdByCorpId(corpId, apiEventListener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 12 lookup that returns null when the service sent marker 0; otherwise a
             * UserProfileObject is parsed from the reply.
             */
            public UserProfileObject getUserProfileFromCache(long uid) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25787")) {
                    return (UserProfileObject) ipChange.ipc$dispatch("25787", new Object[]{this, Long.valueOf(uid)});
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(uid);
                    if (this.mRemote.transact(12, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? UserProfileObject.CREATOR.createFromParcel(_reply) : null;
                    }
                    return Stub.getDefaultImpl().getUserProfileFromCache(uid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends staffId, corpId and the listener under code 13. Any result has to come back
             * through the listener, since the reply carries only a possible exception.
             */
            public void getUserEmployeeInfo(long staffId, long corpId, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25609")) {
                    ipChange.ipc$dispatch("25609", new Object[]{this, Long.valueOf(staffId), Long.valueOf(corpId), apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(staffId);
                    _data.writeLong(corpId);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(13, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getUserEmployeeInfo(staffId, corpId, apiEventListener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends a uid array, corpId, three option flags and a listener under code 14. The
             * option flags are converted to ints in the same order Stub's case 14 reads them.
             */
            public void getUserEmployeeInfos(long[] uids, long corpId, boolean source, boolean extension, boolean base, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                // Starts at 1 and is cleared to 0 when base is false, which gives the same value
                // as base ? 1 : 0.
                int baseFlag = 1;
                if (AndroidInstantRuntime.support(ipChange, "25631")) {
                    ipChange.ipc$dispatch("25631", new Object[]{this, uids, Long.valueOf(corpId), Boolean.valueOf(source), Boolean.valueOf(extension), Boolean.valueOf(base), apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    // writeLongArray records the length before the elements, and a null array is
                    // carried as null, so Stub's createLongArray rebuilds it exactly.
                    _data.writeLongArray(uids);
                    _data.writeLong(corpId);
                    _data.writeInt(source ? 1 : 0);
                    _data.writeInt(extension ? 1 : 0);
                    if (!base) {
                        baseFlag = 0;
                    }
                    _data.writeInt(baseFlag);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(14, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getUserEmployeeInfos(uids, corpId, source, extension, base, apiEventListener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same message layout as getUserEmployeeInfo (staffId, corpId, listener) but sent
             * under code 15.
             */
            public void getUserEmployeeInfoProfile(long staffId, long corpId, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25619")) {
                    ipChange.ipc$dispatch("25619", new Object[]{this, Long.valueOf(staffId), Long.valueOf(corpId), apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(staffId);
                    _data.writeLong(corpId);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(15, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getUserEmployeeInfoProfile(staffId, corpId, apiEventListener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The request holds only the token. The reply uses the nullable marker, so null means
             * the service had no extension object to send.
             */
            public UserProfileExtensionObject getCurrentUserProfileExtentionObject() throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25410")) {
                    return (UserProfileExtensionObject) ipChange.ipc$dispatch("25410", new Object[]{this});
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    if (this.mRemote.transact(16, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? UserProfileExtensionObject.CREATOR.createFromParcel(_reply) : null;
                    }
                    return Stub.getDefaultImpl().getCurrentUserProfileExtentionObject();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the uid array, then the listener, then the refresh flag as 1 or 0 under code
             * 17.
             */
            public void getUserProfileList(long[] uids, IApiEventListener apiEventListener, boolean refresh) throws RemoteException {
                IpChange ipChange = $ipChange;
                // Same conversion as baseFlag above: begins at 1 and becomes 0 when refresh is
                // false.
                int refreshFlag = 1;
                if (AndroidInstantRuntime.support(ipChange, "25816")) {
                    ipChange.ipc$dispatch("25816", new Object[]{this, uids, apiEventListener, Boolean.valueOf(refresh)});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLongArray(uids);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!refresh) {
                        refreshFlag = 0;
                    }
                    _data.writeInt(refreshFlag);
                    if (!this.mRemote.transact(17, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getUserProfileList(uids, apiEventListener, refresh);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Unlike the other void methods, the success path comes first and returns early. On
             * the fallback path the caller's list is passed directly to the default
             * implementation.
             */
            public void getUserProfileListRemote(long[] uids, IApiEventListener apiEventListener, List<UserProfileObject> profileObjects) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25884")) {
                    ipChange.ipc$dispatch("25884", new Object[]{this, uids, apiEventListener, profileObjects});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLongArray(uids);
                    // profileObjects is deliberately not written; Stub's case 18 builds its own
                    // empty list for the implementation to fill.
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (this.mRemote.transact(18, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Copies the service's returned profiles into the caller's list, so
                        // profileObjects must be non-null and modifiable when the call goes
                        // remote.
                        _reply.readTypedList(profileObjects, UserProfileObject.CREATOR);
                        return;
                    }
                    Stub.getDefaultImpl().getUserProfileListRemote(uids, apiEventListener, profileObjects);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends keyword, uid array and listener under code 19. No data returns in the reply
             * apart from a possible exception.
             */
            public void queryUserIdentityObjectList(String keyWord, long[] uids, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25929")) {
                    ipChange.ipc$dispatch("25929", new Object[]{this, keyWord, uids, apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeString(keyWord);
                    _data.writeLongArray(uids);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(19, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryUserIdentityObjectList(keyWord, uids, apiEventListener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the list and listener under code 20. Unlike codes 9 and 10, the reply is not
             * read back into the list, so the caller's list is left unchanged by the remote path.
             */
            public void getAllAliasByModels(List<UserProfileObject> userInfoModels, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25372")) {
                    ipChange.ipc$dispatch("25372", new Object[]{this, userInfoModels, apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeTypedList(userInfoModels);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(20, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getAllAliasByModels(userInfoModels, apiEventListener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the listener under code 21. The answer can reach the caller only through
             * that listener.
             */
            public void canSendDingToday(IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25320")) {
                    ipChange.ipc$dispatch("25320", new Object[]{this, apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(21, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().canSendDingToday(apiEventListener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Synchronous code 22 lookup; returns null when the reply marker is 0, otherwise a
             * parsed UserProfileObject.
             */
            public UserProfileObject getUserProfile(long uid) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25647")) {
                    return (UserProfileObject) ipChange.ipc$dispatch("25647", new Object[]{this, Long.valueOf(uid)});
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(uid);
                    if (this.mRemote.transact(22, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0 ? UserProfileObject.CREATOR.createFromParcel(_reply) : null;
                    }
                    return Stub.getDefaultImpl().getUserProfile(uid);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Listener-based counterpart of getUserProfile. It uses code 23, and its reply carries
             * only a possible exception.
             */
            public void getUserProfileAsync(long uid, IApiEventListener apiEventListener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25710")) {
                    ipChange.ipc$dispatch("25710", new Object[]{this, Long.valueOf(uid), apiEventListener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(uid);
                    _data.writeStrongBinder(apiEventListener != null ? apiEventListener.asBinder() : null);
                    if (!this.mRemote.transact(23, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getUserProfileAsync(uid, apiEventListener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends two strings and a listener under code 24, written in the order corpId then
             * staffId that Stub reads back.
             */
            public void getUidByCorpIdAndStaffId(String corpId, String staffId, IApiEventListener listener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25560")) {
                    ipChange.ipc$dispatch("25560", new Object[]{this, corpId, staffId, listener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeString(corpId);
                    _data.writeString(staffId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(24, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getUidByCorpIdAndStaffId(corpId, staffId, listener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends orgId, uid and the listener under code 25. Note that the order is org first
             * and then user, which is the reverse of some neighbouring calls.
             */
            public void getUserProfileExtension(long orgId, long uid, IApiEventListener listener) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25724")) {
                    ipChange.ipc$dispatch("25724", new Object[]{this, Long.valueOf(orgId), Long.valueOf(uid), listener});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(orgId);
                    _data.writeLong(uid);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(25, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getUserProfileExtension(orgId, uid, listener);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends uid and version under code 26 with no result. A remote failure appears only as
             * an exception from readException.
             */
            public void updateUserProfileVersion(long uid, long version) throws RemoteException {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25978")) {
                    ipChange.ipc$dispatch("25978", new Object[]{this, Long.valueOf(uid), Long.valueOf(version)});
                    return;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.alibaba.android.dingtalk.userbase.aidl.IUserService");
                    _data.writeLong(uid);
                    _data.writeLong(version);
                    if (!this.mRemote.transact(26, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateUserProfileVersion(uid, version);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs the process-wide fallback used by Proxy. It succeeds only the first time it is
         * given a non-null value. For example, a first call with implA returns true, and a later
         * call with implB returns false and leaves implA in place. A null argument always returns
         * false.
         */
        public static boolean setDefaultImpl(IUserService impl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26068")) {
                return ((Boolean) ipChange.ipc$dispatch("26068", new Object[]{impl})).booleanValue();
            } else if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the fallback installed by setDefaultImpl, or null if none was set. Proxy checks
         * this on every call whose transact returned false.
         */
        public static IUserService getDefaultImpl() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "26039")) {
                return (IUserService) ipChange.ipc$dispatch("26039", new Object[0]);
            }
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Inert implementation. Unless its own $ipChange dispatch takes over, each getter returns
     * null, false or 0 and each void method does nothing. asBinder returns null, so an instance is
     * meant for local use, such as a setDefaultImpl fallback, and cannot be sent through a binder.
     */
    class Default implements IUserService {
        private static transient IpChange $ipChange;

        /**
         * Returns null, so nothing about this object can be written as a strong binder to another
         * process.
         */
        public IBinder asBinder() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "24620") ? (IBinder) ipChange.ipc$dispatch("24620", new Object[]{this}) : null;
        }

        public String getOrgNamePinyinFromCache(long orgId, long cid) throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "24771") ? (String) ipChange.ipc$dispatch("24771", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid)}) : null;
        }

        public String getOrgNameFromCache(long orgId, long cid) throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "24755") ? (String) ipChange.ipc$dispatch("24755", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid)}) : null;
        }

        public String getOrgNameFromDB(long orgId, long cid) throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "24761") ? (String) ipChange.ipc$dispatch("24761", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid)}) : null;
        }

        public void addOrgName2DB(long orgId, long cid, String orgName) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24400")) {
                ipChange.ipc$dispatch("24400", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid), orgName});
            }
        }

        public void addOrgInfo2Cache(long orgId, long cid, UserEmployeeInfoObject orgInfo) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24390")) {
                ipChange.ipc$dispatch("24390", new Object[]{this, Long.valueOf(orgId), Long.valueOf(cid), orgInfo});
            }
        }

        public void addToCommonlyContact(long staffId, String position, long timeStamp) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24524")) {
                ipChange.ipc$dispatch("24524", new Object[]{this, Long.valueOf(staffId), position, Long.valueOf(timeStamp)});
            }
        }

        public CommonContactObject getCommonContact(long staffId) throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "24677") ? (CommonContactObject) ipChange.ipc$dispatch("24677", new Object[]{this, Long.valueOf(staffId)}) : null;
        }

        /**
         * Falls back to false, matching the value Proxy would produce from a reply int of 0.
         */
        public boolean isConcern(long staffId) throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "25044") ? ((Boolean) ipChange.ipc$dispatch("25044", new Object[]{this, Long.valueOf(staffId)})).booleanValue() : false;
        }

        /**
         * Leaves the caller's list untouched. A caller reaching this through Proxy's fallback
         * therefore keeps its original contents.
         */
        public void replaceWithLocalContact(List<UserProfileObject> userProfiles, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25116")) {
                ipChange.ipc$dispatch("25116", new Object[]{this, userProfiles, apiEventListener});
            }
        }

        public void replaceLocalContact(List<UserProfileObject> userProfiles) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25108")) {
                ipChange.ipc$dispatch("25108", new Object[]{this, userProfiles});
            }
        }

        /**
         * Returns the unboxed dispatch result when redirected; otherwise returns 0, the zero value
         * of the long result.
         */
        public long getOrgIdByCorpId(long corpId, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24734")) {
                return ((Long) ipChange.ipc$dispatch("24734", new Object[]{this, Long.valueOf(corpId), apiEventListener})).longValue();
            }
            // 0 is the only non-dispatched result, so callers cannot tell a fallback answer from a
            // real org id of 0.
            return 0;
        }

        public UserProfileObject getUserProfileFromCache(long uid) throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "25014") ? (UserProfileObject) ipChange.ipc$dispatch("25014", new Object[]{this, Long.valueOf(uid)}) : null;
        }

        public void getUserEmployeeInfo(long staffId, long corpId, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24790")) {
                ipChange.ipc$dispatch("24790", new Object[]{this, Long.valueOf(staffId), Long.valueOf(corpId), apiEventListener});
            }
        }

        public void getUserEmployeeInfos(long[] uids, long corpId, boolean source, boolean extension, boolean base, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24833")) {
                ipChange.ipc$dispatch("24833", new Object[]{this, uids, Long.valueOf(corpId), Boolean.valueOf(source), Boolean.valueOf(extension), Boolean.valueOf(base), apiEventListener});
            }
        }

        public void getUserEmployeeInfoProfile(long staffId, long corpId, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24802")) {
                ipChange.ipc$dispatch("24802", new Object[]{this, Long.valueOf(staffId), Long.valueOf(corpId), apiEventListener});
            }
        }

        public UserProfileExtensionObject getCurrentUserProfileExtentionObject() throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "24720") ? (UserProfileExtensionObject) ipChange.ipc$dispatch("24720", new Object[]{this}) : null;
        }

        public void getUserProfileList(long[] uids, IApiEventListener apiEventListener, boolean refresh) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25016")) {
                ipChange.ipc$dispatch("25016", new Object[]{this, uids, apiEventListener, Boolean.valueOf(refresh)});
            }
        }

        /**
         * Adds nothing to profileObjects, so a caller using this through the fallback path gets
         * back the list exactly as it passed it.
         */
        public void getUserProfileListRemote(long[] uids, IApiEventListener apiEventListener, List<UserProfileObject> profileObjects) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25022")) {
                ipChange.ipc$dispatch("25022", new Object[]{this, uids, apiEventListener, profileObjects});
            }
        }

        public void queryUserIdentityObjectList(String keyWord, long[] uids, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25082")) {
                ipChange.ipc$dispatch("25082", new Object[]{this, keyWord, uids, apiEventListener});
            }
        }

        public void getAllAliasByModels(List<UserProfileObject> userInfoModels, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24667")) {
                ipChange.ipc$dispatch("24667", new Object[]{this, userInfoModels, apiEventListener});
            }
        }

        public void canSendDingToday(IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24628")) {
                ipChange.ipc$dispatch("24628", new Object[]{this, apiEventListener});
            }
        }

        /**
         * Returns null like every other object-returning getter here, the same as a remote reply
         * with marker 0.
         */
        public UserProfileObject getUserProfile(long uid) throws RemoteException {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "24961") ? (UserProfileObject) ipChange.ipc$dispatch("24961", new Object[]{this, Long.valueOf(uid)}) : null;
        }

        public void getUserProfileAsync(long uid, IApiEventListener apiEventListener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24967")) {
                ipChange.ipc$dispatch("24967", new Object[]{this, Long.valueOf(uid), apiEventListener});
            }
        }

        public void getUidByCorpIdAndStaffId(String corpId, String staffId, IApiEventListener listener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24787")) {
                ipChange.ipc$dispatch("24787", new Object[]{this, corpId, staffId, listener});
            }
        }

        public void getUserProfileExtension(long orgId, long uid, IApiEventListener listener) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25010")) {
                ipChange.ipc$dispatch("25010", new Object[]{this, Long.valueOf(orgId), Long.valueOf(uid), listener});
            }
        }

        /**
         * Does nothing when not dispatched, so a version update sent to this fallback is dropped
         * without an exception.
         */
        public void updateUserProfileVersion(long uid, long version) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25149")) {
                ipChange.ipc$dispatch("25149", new Object[]{this, Long.valueOf(uid), Long.valueOf(version)});
            }
        }
    }
}
