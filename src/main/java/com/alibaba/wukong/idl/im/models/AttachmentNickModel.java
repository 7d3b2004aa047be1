/*
 * Holds three strings, nick, markdownNick and i18nYou, and serves as the value type of nickMap in
 * AttachmentModel. It is both Marshal, filled through decode, and Serializable.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AttachmentNickModel implements Marshal, java.io.Serializable {
    private static transient IpChange $ipChange;
    /**
     * Keep this value fixed so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = 3201849299018044624L;

    @FieldId(1)
    public String nick;

    @FieldId(2)
    public String markdownNick;

    @FieldId(3)
    public String i18nYou;

    public AttachmentNickModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "881")) {
            change.ipc$dispatch("881", new Object[]{this, what, obj});
            return;
        }
        // A null obj for ids 1 to 3 clears that string; other ids change nothing.
        if(what == 1) {
            this.nick = (String) obj;
        } else if(what == 2) {
            this.markdownNick = (String) obj;
        } else if(what == 3) {
            this.i18nYou = (String) obj;
        }
    }
}
