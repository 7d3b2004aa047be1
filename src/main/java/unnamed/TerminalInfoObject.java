package unnamed;

import com.alibaba.android.user.idl.models.ApTerminalModel;

/**
 * The smart-device (access point) terminals of an organisation as the user's org profile shows
 * them: whether the organisation has any, how many, and the page that lists them.
 */
public class TerminalInfoObject {

    public boolean enabled;
    public int count;
    public String url;

    public static TerminalInfoObject fromIdl(ApTerminalModel model) {
        if (model == null) {
            return null;
        }
        TerminalInfoObject info = new TerminalInfoObject();
        info.enabled = model.existAp != null && model.existAp;
        info.count = model.terminalCount == null ? 0 : model.terminalCount;
        info.url = model.url;
        return info;
    }
}
