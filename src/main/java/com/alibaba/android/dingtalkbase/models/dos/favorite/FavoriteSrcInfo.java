/*
 * Describes where a favorited item came from. It holds a source type string, user fields (uid,
 * nick, real name, alias), an organization id, a cid and a conversation name, and a message id. It
 * also holds two separate pairs of auth code and auth media id, plus an optional
 * FavoriteDingExtend. Only src is set at construction; the other fields start null or zero and are
 * filled through setters. Every getter and setter first offers the call to the static $ipChange
 * hook, passing its own string key with the receiver and any boxed argument. It touches the field
 * only when AndroidInstantRuntime.support declines.
 */
package com.alibaba.android.dingtalkbase.models.dos.favorite;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FavoriteSrcInfo {
    /**
     * Candidate values for src. The constructor and setSrc accept any string, so nothing here
     * limits src to these four.
     */
    public static final String TYPE_DING = "DING";
    /**
     * The constant's name and its value differ, so code comparing against TYPE_H5 matches the
     * string WEB.
     */
    public static final String TYPE_H5 = "WEB";
    public static final String TYPE_IM = "IM";
    public static final String TYPE_PIC = "PIC";
    private static transient IpChange $ipChange;
    private String alias;
    /**
     * authCode and authMediaId form one pair, and picAuthCode and picAuthMediaId form another.
     * Each field is stored and read independently, and none of them is shared with the same-named
     * fields inside dingExtend.
     */
    private String authCode;
    private String authMediaId;
    /**
     * cid and conversationName are separate fields with separate setters, so setting one never
     * updates the other.
     */
    private String cid;
    private String conversationName;
    /**
     * Held by reference, so changes made through its own setters after setDingExtend are seen
     * through getDingExtend. Null unless set.
     */
    private FavoriteDingExtend dingExtend;
    private String msgId;
    private String nick;
    /**
     * orgId and uid are primitives and read 0 until set, so an unset id cannot be told apart from
     * a stored zero.
     */
    private long orgId;
    private String picAuthCode;
    private String picAuthMediaId;
    private String realName;
    private String src;
    private long uid;

    /**
     * The constructor fills only src. Passing null is accepted, and getSrc then returns null.
     */
    public FavoriteSrcInfo(String src2) {
        this.src = src2;
    }

    public String getAlias() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37326")) {
            return (String) ipChange.ipc$dispatch("37326", new Object[]{this});
        }
        return this.alias;
    }

    public String getAuthCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37329")) {
            return (String) ipChange.ipc$dispatch("37329", new Object[]{this});
        }
        return this.authCode;
    }

    public String getAuthMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37334")) {
            return (String) ipChange.ipc$dispatch("37334", new Object[]{this});
        }
        return this.authMediaId;
    }

    public String getCid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37338")) {
            return (String) ipChange.ipc$dispatch("37338", new Object[]{this});
        }
        return this.cid;
    }

    public String getConversationName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37347")) {
            return (String) ipChange.ipc$dispatch("37347", new Object[]{this});
        }
        return this.conversationName;
    }

    public FavoriteDingExtend getDingExtend() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37350")) {
            return (FavoriteDingExtend) ipChange.ipc$dispatch("37350", new Object[]{this});
        }
        // Returns the held object itself, not a copy, so callers can change its fields in place.
        return this.dingExtend;
    }

    public String getMsgId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37368")) {
            return (String) ipChange.ipc$dispatch("37368", new Object[]{this});
        }
        return this.msgId;
    }

    public String getNick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37376")) {
            return (String) ipChange.ipc$dispatch("37376", new Object[]{this});
        }
        return this.nick;
    }

    public long getOrgId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37386")) {
            // The dispatch result arrives as an Object and is cast to Long and unboxed here;
            // getUid does the same.
            return ((Long) ipChange.ipc$dispatch("37386", new Object[]{this})).longValue();
        }
        return this.orgId;
    }

    public String getPicAuthCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37394")) {
            return (String) ipChange.ipc$dispatch("37394", new Object[]{this});
        }
        return this.picAuthCode;
    }

    public String getPicAuthMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37406")) {
            return (String) ipChange.ipc$dispatch("37406", new Object[]{this});
        }
        return this.picAuthMediaId;
    }

    public String getRealName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37414")) {
            return (String) ipChange.ipc$dispatch("37414", new Object[]{this});
        }
        return this.realName;
    }

    public String getSrc() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37420")) {
            return (String) ipChange.ipc$dispatch("37420", new Object[]{this});
        }
        // Returns whatever the constructor or setSrc last stored, which may lie outside the four
        // TYPE values.
        return this.src;
    }

    public long getUid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37424")) {
            return ((Long) ipChange.ipc$dispatch("37424", new Object[]{this})).longValue();
        }
        return this.uid;
    }

    public void setAlias(String alias2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37436")) {
            this.alias = alias2;
            return;
        }
        // When the hook handles the call, the assignment above is skipped, so alias changes only
        // if the hook's own code sets it.
        ipChange.ipc$dispatch("37436", new Object[]{this, alias2});
    }

    public void setAuthCode(String authCode2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37444")) {
            this.authCode = authCode2;
            return;
        }
        ipChange.ipc$dispatch("37444", new Object[]{this, authCode2});
    }

    public void setAuthMediaId(String authMediaId2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37448")) {
            this.authMediaId = authMediaId2;
            return;
        }
        ipChange.ipc$dispatch("37448", new Object[]{this, authMediaId2});
    }

    public void setCid(String cid2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37453")) {
            this.cid = cid2;
            return;
        }
        ipChange.ipc$dispatch("37453", new Object[]{this, cid2});
    }

    public void setConversationName(String conversationName2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37460")) {
            this.conversationName = conversationName2;
            return;
        }
        ipChange.ipc$dispatch("37460", new Object[]{this, conversationName2});
    }

    /**
     * Replaces the held extension outright. Passing null clears it, and the previous object is
     * left as it was.
     */
    public void setDingExtend(FavoriteDingExtend dingExtend2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37465")) {
            this.dingExtend = dingExtend2;
            return;
        }
        ipChange.ipc$dispatch("37465", new Object[]{this, dingExtend2});
    }

    public void setMsgId(String msgId2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37472")) {
            this.msgId = msgId2;
            return;
        }
        ipChange.ipc$dispatch("37472", new Object[]{this, msgId2});
    }

    public void setNick(String nick2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37482")) {
            this.nick = nick2;
            return;
        }
        ipChange.ipc$dispatch("37482", new Object[]{this, nick2});
    }

    public void setOrgId(long orgId2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37490")) {
            this.orgId = orgId2;
            return;
        }
        // orgId is boxed with Long.valueOf because the hook receives its arguments in an Object
        // array after the receiver.
        ipChange.ipc$dispatch("37490", new Object[]{this, Long.valueOf(orgId2)});
    }

    /**
     * Writes only the picture pair; authCode and authMediaId keep their values.
     */
    public void setPicAuthCode(String picAuthCode2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37495")) {
            this.picAuthCode = picAuthCode2;
            return;
        }
        ipChange.ipc$dispatch("37495", new Object[]{this, picAuthCode2});
    }

    public void setPicAuthMediaId(String picAuthMediaId2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37503")) {
            this.picAuthMediaId = picAuthMediaId2;
            return;
        }
        ipChange.ipc$dispatch("37503", new Object[]{this, picAuthMediaId2});
    }

    public void setRealName(String realName2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37508")) {
            this.realName = realName2;
            return;
        }
        ipChange.ipc$dispatch("37508", new Object[]{this, realName2});
    }

    /**
     * Overwrites the value given at construction, with no check against the TYPE constants.
     */
    public void setSrc(String src2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37516")) {
            this.src = src2;
            return;
        }
        ipChange.ipc$dispatch("37516", new Object[]{this, src2});
    }

    public void setUid(long uid2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37526")) {
            this.uid = uid2;
            return;
        }
        // The long argument is boxed the same way as in setOrgId before it is forwarded.
        ipChange.ipc$dispatch("37526", new Object[]{this, Long.valueOf(uid2)});
    }
}
