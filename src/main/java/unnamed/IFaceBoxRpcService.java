package unnamed;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.alibaba.dingtalk.facebox.idl.DidoFaceConfigIService;
import com.alibaba.dingtalk.facebox.idl.model.RegisterResultModel;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;

/**
 * The face box RPC service reached through the "faceboxrpc" binder ({@link FaceRpcBridge}): the face
 * screens ask whether a user has a face on record and register a face through the LWP IDL service
 * {@link DidoFaceConfigIService}, and hand the record result back to the page that opened them.
 */
public interface IFaceBoxRpcService extends IInterface {

    String DESCRIPTOR = "com.alibaba.dingtalk.facebox.IFaceBoxRpcService";

    void hasUserFace(RegisterUserModel model, IdlCallback<Boolean> callback) throws RemoteException;

    void registerUserFace(RegisterUserModel model, IdlCallback<RegisterResultModel> callback) throws RemoteException;

    /** Delivers the record result ("face_record_action" with uuid, code, message) to its receivers. */
    void faceRegisterResultCallback(Intent result) throws RemoteException;

    /** Turns the registered binder into the service. */
    abstract class Stub {

        private Stub() {
        }

        /** The service behind the binder, or null when the binder is missing or of another kind. */
        public static IFaceBoxRpcService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFaceBoxRpcService) {
                return (IFaceBoxRpcService) local;
            }
            if (binder instanceof FaceRpcBridge) {
                return new Local((FaceRpcBridge) binder);
            }
            return null;
        }
    }

    /** The service in this process: calls go straight to the IDL proxy the bridge hands out. */
    final class Local implements IFaceBoxRpcService {
        private final FaceRpcBridge bridge;

        Local(FaceRpcBridge bridge) {
            this.bridge = bridge;
        }

        private DidoFaceConfigIService config() throws RemoteException {
            DidoFaceConfigIService service = bridge.getConfigService();
            if (service == null) {
                throw new RemoteException("DidoFaceConfigIService is not available");
            }
            return service;
        }

        @Override
        public void hasUserFace(RegisterUserModel model, IdlCallback<Boolean> callback) throws RemoteException {
            config().hasUserFace(model, callback);
        }

        @Override
        public void registerUserFace(RegisterUserModel model, IdlCallback<RegisterResultModel> callback) throws RemoteException {
            config().registerUserFace(model, callback);
        }

        @Override
        public void faceRegisterResultCallback(Intent result) {
            if (result != null) {
                LocalBroadcastHelper.getInstance().sendBroadcast(result);
            }
        }

        @Override
        public IBinder asBinder() {
            return bridge;
        }
    }
}
