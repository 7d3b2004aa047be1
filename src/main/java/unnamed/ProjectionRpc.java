/*
 * Sends the projection page's server requests through MeetingRoomIService. Each public method
 * looks the service up, copies the page's model field by field into the IDL request and passes a
 * callback subclass whose convert() turns the server's response into the page's model;
 * ProjectionCallback then posts the result or the error to the DataCallback on the main thread.
 * When the service is missing, the error is reported at once on the calling thread and nothing is
 * sent.
 */
package unnamed;

import com.alibaba.android.projection.idl.service.MeetingRoomIService;

import java.util.HashMap;

/**
 * The projection page's server calls, through MeetingRoomIService: each takes the page's model,
 * sends the IDL request and hands the page's answer model to the DataCallback on the main thread.
 */
public final class ProjectionRpc {
    private ProjectionRpc() {
    }

    /**
     * Returns null after telling the callback, so every caller only has to test for null and skip
     * the request. This error reaches the callback synchronously on the caller's thread, unlike
     * server answers, which arrive through the main handler.
     */
    private static MeetingRoomIService service(DataCallback callback) {
        MeetingRoomIService service = ServiceLocator2.getService(MeetingRoomIService.class);
        if (service == null && callback != null) {
            callback.onException("-1", "no meeting room service");
        }
        return service;
    }

    /**
     * The model must not be null: its fields are read without a check once the service is found.
     * The answer reaches the callback as a SessionResult.
     */
    public static void createSession(CreateSessionModel model, DataCallback callback) {
        MeetingRoomIService service = service(callback);
        if (service != null) {
            LocalShareCreateRequest request = new LocalShareCreateRequest();
            request.uid = model.uid;
            request.orgId = model.orgId;
            request.type = model.type;
            request.sessionId = model.sessionId;
            request.quick = model.quick;
            service.LocalShareCreate(request, new SessionCallback(callback));
        }
    }

    /**
     * Shares SessionCallback with createSession, so this answer also arrives as a SessionResult
     * carrying code, desc and sessionId.
     */
    public static void createRemoteShare(RemoteShareModel model, DataCallback callback) {
        MeetingRoomIService service = service(callback);
        if (service != null) {
            RemoteShareCreateRequest request = new RemoteShareCreateRequest();
            request.sessionId = model.sessionId;
            request.deviceUid = model.deviceUid;
            request.uid = model.uid;
            request.remoteUids = model.remoteUids;
            service.RemoteShareCreate(request, new SessionCallback(callback));
        }
    }

    /**
     * The model's deviceUid is sent as the request's callerUid; the answer arrives as a new
     * UserStatusModel, not the one passed in.
     */
    public static void queryUserStatus(UserStatusModel model, DataCallback callback) {
        MeetingRoomIService service = service(callback);
        if (service != null) {
            MeetingUsersStatus request = new MeetingUsersStatus();
            request.sessionId = model.sessionId;
            request.callerUid = model.deviceUid;
            service.queryMeetingUsersStatus(request, new StatusCallback(callback));
        }
    }

    public static void terminate(TerminateModel model, DataCallback callback) {
        MeetingRoomIService service = service(callback);
        if (service != null) {
            ShareTerminateRequest request = new ShareTerminateRequest();
            request.sessionId = model.sessionId;
            request.uid = model.uid;
            request.deviceUid = model.deviceUid;
            request.remoteUids = model.remoteUids;
            service.ShareTerminate(request, new TerminateCallback(callback));
        }
    }

    /**
     * Copies the network and cast details unconditionally; the timing and result fields come from
     * projectionInfo only when it is set, otherwise they keep the request's defaults.
     */
    public static void uploadShareStatus(ShareIndicationModel model, DataCallback callback) {
        MeetingRoomIService service = service(callback);
        if (service != null) {
            LocalShareStatusRequest request = new LocalShareStatusRequest();
            request.sessionId = model.sessionId;
            request.status = model.status;
            request.castCode = model.castCode;
            request.shareId = model.shareId;
            request.localIp = model.localIp;
            request.deviceIp = model.deviceIp;
            request.ssid = model.ssid;
            request.bssid = model.bssid;
            request.macAddress = model.macAddress;
            if (model.projectionInfo != null) {
                request.errorReason = model.projectionInfo.errorReason;
                request.startTime = model.projectionInfo.startTime;
                request.endTime = model.projectionInfo.endTime;
                request.costTime = model.projectionInfo.costTime;
                request.resultType = model.projectionInfo.resultType;
            }
            service.localShareStatusIndicationV2(request, new ShareStatusCallback(callback));
        }
    }

    /**
     * Each converter below passes a null owner to ProjectionCallback and returns null for a null
     * response, so the DataCallback then receives null data.
     */
    private static final class SessionCallback extends ProjectionCallback<LocalShareCreateResponse> {
        SessionCallback(DataCallback callback) {
            super(null, callback);
        }

        @Override
        protected Object convert(LocalShareCreateResponse response) {
            if (response == null) {
                return null;
            }
            SessionResult result = new SessionResult();
            result.code = response.code;
            result.desc = response.desc;
            result.sessionId = response.sessionId;
            return result;
        }
    }

    private static final class StatusCallback extends ProjectionCallback<MeetingUsersStatus> {
        StatusCallback(DataCallback callback) {
            super(null, callback);
        }

        @Override
        protected Object convert(MeetingUsersStatus response) {
            if (response == null) {
                return null;
            }
            UserStatusModel result = new UserStatusModel();
            result.sessionId = response.sessionId;
            // A missing status map becomes an empty HashMap, so the listener can iterate
            // userStatus without a null check.
            result.userStatus = response.calleeStatuses == null ? new HashMap<>() : response.calleeStatuses;
            return result;
        }
    }

    private static final class TerminateCallback extends ProjectionCallback<ShareTerminateResponse> {
        TerminateCallback(DataCallback callback) {
            super(null, callback);
        }

        @Override
        protected Object convert(ShareTerminateResponse response) {
            if (response == null) {
                return null;
            }
            TerminateResultModel result = new TerminateResultModel();
            result.code = response.code;
            result.message = response.message;
            return result;
        }
    }

    private static final class ShareStatusCallback extends ProjectionCallback<LocalShareStatusResponse> {
        ShareStatusCallback(DataCallback callback) {
            super(null, callback);
        }

        @Override
        protected Object convert(LocalShareStatusResponse response) {
            if (response == null) {
                return null;
            }
            // The response's code lands in errorCode, not in a field named code as in the other
            // result models.
            ShareResultModel result = new ShareResultModel();
            result.errorCode = response.code;
            result.castCode = response.castCode;
            result.wifiName = response.wifiName;
            return result;
        }
    }
}
