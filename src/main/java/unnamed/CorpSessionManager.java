package unnamed;

import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;

/**
 * Gives the corp of the JSAPI permission session a page url belongs to, so plugins can check
 * that a page only acts for the corp it was authorized for.
 */
public class CorpSessionManager {

    /** The corp a page session is bound to; corpId is null when the session names none. */
    public static class CorpSession {
        public String corpId;
        public String url;
    }

    private static final CorpSessionManager INSTANCE = new CorpSessionManager();

    public static CorpSessionManager getInstance() {
        return INSTANCE;
    }

    /** The session of the url, or null when the page has no permission session. */
    public CorpSession getSession(String url) {
        JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(url);
        if (session == null) {
            return null;
        }
        CorpSession corpSession = new CorpSession();
        corpSession.corpId = session.getCorpId();
        corpSession.url = url;
        return corpSession;
    }

    public CorpSession getSessionByUrl(String url) {
        return getSession(url);
    }
}
