// Server stand-in: the group chat theme call (Adaptor/GroupThemeI) on the long-connection server,
// with state in memory. Registered from LwpServer's static block.
package standin.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CurrentThemeModel;
import unnamed.GroupThemeModel;

/**
 * GroupThemeI/getCurrentTheme (sessionId, version) answers the session and the theme now set on
 * it (its id, its content as JSON text and its version), with no theme when none is set. Themes
 * are set on a session with {@link #setTheme}.
 */
public final class GroupThemeServices {

    private static final Map<String, GroupThemeModel> THEMES = new ConcurrentHashMap<>();

    private GroupThemeServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/GroupThemeI/getCurrentTheme", (uid, req, cast) -> {
            String sessionId = (String) LwpServer.args(cast, req, String.class, Integer.class)[0];
            CurrentThemeModel current = new CurrentThemeModel();
            current.sessionId = sessionId;
            current.theme = sessionId == null ? null : THEMES.get(sessionId);
            return LwpServer.ok(req, cast, current);
        });
        LwpServer.onReset(THEMES::clear);
    }

    /** Sets a theme on a session (a group chat's cid): content is the theme's JSON text. */
    public static void setTheme(String sessionId, String themeId, String content, int version) {
        GroupThemeModel theme = new GroupThemeModel();
        theme.themeId = themeId;
        theme.content = content;
        theme.version = String.valueOf(version);
        THEMES.put(sessionId, theme);
    }
}
