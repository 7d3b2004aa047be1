package standin.login;

import com.ali.user.enterprise.base.rpc.LoginService;
import com.ali.user.enterprise.base.rpc.model.DingRpcCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the enterprise account server (a sign-in service, a host), reached through the
 * LoginService that the app embedding the login SDK hands it. It holds the accounts of the app
 * keys it knows and the sign-in tokens of organisations: a direct login of a known app key, or a
 * multi-tenant login with a token the organisation holds, opens a session (a new sid, valid for an
 * hour); a logout closes the session of its sid. Anything else answers the server's error.
 */
public class EnterpriseSignIn implements LoginService {

    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final Map<String, String[]> corpTokens = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public void addAccount(String appKey, String userId, String nick) {
        accounts.put(appKey, new String[] {userId, nick});
    }

    public void addCorpToken(String corpId, String token, String userId, String nick) {
        corpTokens.put(corpId + "\n" + token, new String[] {userId, nick});
    }

    public boolean isActive(String sid) {
        return sid != null && sessions.containsKey(sid);
    }

    @Override
    public void login(String jsonParam, DingRpcCallback callback) {
        try {
            JSONObject in = new JSONObject(jsonParam);
            String api = in.optString("apiName");
            if (api.endsWith(".logout")) {
                boolean closed = sessions.remove(in.optString("sid")) != null;
                callback.onSuccess(closed ? "{\"success\":true}" : error(14001, "no such session"));
                return;
            }
            String corpId = in.optString("corpId", null);
            String[] user = api.endsWith(".directLogin") ? accounts.get(in.optString("appKey"))
                    : api.endsWith(".multiLogin") ? corpTokens.get(corpId + "\n" + in.optString("token")) : null;
            if (user == null) {
                callback.onSuccess(error(14003, "not authorised"));
                return;
            }
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, user[0]);
            JSONObject out = new JSONObject().put("success", true).put("sid", sid).put("userId", user[0])
                    .put("nick", user[1]).put("expires", 3600);
            if (corpId != null) {
                out.put("corpId", corpId);
            }
            callback.onSuccess(out.toString());
        } catch (JSONException e) {
            callback.onFail(400, "bad request");
        }
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("success", false).put("code", code).put("message", message).toString();
    }
}
