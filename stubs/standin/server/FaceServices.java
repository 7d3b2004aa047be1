// Server stand-in: the face box calls of Adaptor/DidoFaceConfigI on the long-connection server
// (face on record, register, remove), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.facebox.idl.model.RegisterResultModel;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The face store of the face box. A face is kept per organisation and user (the caller, or the
 * staff id the model names), as the media id of the photo the user uploaded.
 * <ul>
 * <li>DidoFaceConfigI/hasUserFace(model): whether the user has a face on record.</li>
 * <li>DidoFaceConfigI/registerUserFace(model): keeps the uploaded photo (model.mediaId must be a
 * file the caller uploaded, else code "400"); resultCode 0 for a new face, 1 when the user already
 * has one (kept as it was); faceUrl is the stored photo's media id.</li>
 * <li>DidoFaceConfigI/removeUserFace(model): drops the user's face.</li>
 * </ul>
 */
public final class FaceServices {

    private static final Object LOCK = new Object();

    /** "corpId/user" -> media id of the face photo. */
    private static final Map<String, String> faces = new LinkedHashMap<>();

    private FaceServices() {
    }

    private static String key(long uid, RegisterUserModel model) {
        String user = model == null || model.userId == null || model.userId.isEmpty()
                ? String.valueOf(uid) : model.userId;
        return (model == null ? null : model.corpId) + "/" + user;
    }

    /** The media id of the face on record for the user of the organisation, or null. */
    public static String face(String corpId, String user) {
        synchronized (LOCK) {
            return faces.get(corpId + "/" + user);
        }
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                faces.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/DidoFaceConfigI/hasUserFace", (uid, req, cast) -> {
            RegisterUserModel model = (RegisterUserModel) LwpServer.args(cast, req, RegisterUserModel.class)[0];
            synchronized (LOCK) {
                return LwpServer.ok(req, cast, faces.containsKey(key(uid, model)));
            }
        });
        LwpServer.serve("/r/Adaptor/DidoFaceConfigI/registerUserFace", (uid, req, cast) -> {
            RegisterUserModel model = (RegisterUserModel) LwpServer.args(cast, req, RegisterUserModel.class)[0];
            if (model == null || model.corpId == null || model.mediaId == null) {
                return LwpServer.error(req, cast, 400, "400", "invalid arguments");
            }
            MediaServices.Media photo = MediaServices.media(model.mediaId);
            if (photo == null || photo.ownerUid != uid) {
                return LwpServer.error(req, cast, 400, "400", "face photo not found");
            }
            RegisterResultModel result = new RegisterResultModel();
            result.userId = model.userId;
            synchronized (LOCK) {
                String key = key(uid, model);
                String old = faces.get(key);
                if (old != null) {
                    result.resultCode = RegisterResultModel.RESULT_CODE_EXIST;
                    result.faceUrl = old;
                    result.reason = "face already exists";
                } else {
                    faces.put(key, model.mediaId);
                    result.resultCode = RegisterResultModel.RESULT_CODE_SUCCESS;
                    result.faceUrl = model.mediaId;
                    result.reason = "success";
                }
            }
            return LwpServer.ok(req, cast, result);
        });
        LwpServer.serve("/r/Adaptor/DidoFaceConfigI/removeUserFace", (uid, req, cast) -> {
            RegisterUserModel model = (RegisterUserModel) LwpServer.args(cast, req, RegisterUserModel.class)[0];
            synchronized (LOCK) {
                faces.remove(key(uid, model));
            }
            return LwpServer.ok(req, cast, null);
        });
    }
}
