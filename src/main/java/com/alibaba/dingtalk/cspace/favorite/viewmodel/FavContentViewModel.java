/*
 * Carries the source details of a favorited item, such as conversation, message, author names, org
 * and uid, together with a title, summary and an optional ding extension. The constructors copy
 * these from a FavoriteSrcInfo, fromJson hands a JSON string and an item type to
 * FavoriteViewModelGenerator, and toJson serializes the current field values through GsonProxy
 * with the shared GsonTools Gson instance.
 */
package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteViewModelGenerator;

public class FavContentViewModel {
    private String alias;
    private String cid; // 会话id
    private String cname; //会话名称
    private FavDingExtend dingExt;
    /**
     * None of the constructors here assign extend; setExtend is the only member that writes it.
     */
    private Object extend;
    private String msgId; //消息id
    private String nick;
    private long orgId;
    private String realname;
    private String summary; //摘要
    private String title; //标题
    private long uid;
    private String src; //来源

    /**
     * Parsing is left entirely to FavoriteViewModelGenerator.generate, which receives the JSON and
     * type unchanged.
     */
    public static FavContentViewModel fromJson(String json, int type) {
        return FavoriteViewModelGenerator.generate(json, type);
    }

    /**
     * Delegates with title and summary both null; the two-argument form below leaves only summary
     * null.
     */
    public FavContentViewModel(FavoriteSrcInfo author) {
        this(author, null, null);
    }

    public FavContentViewModel(FavoriteSrcInfo srcInfo, String title) {
        this(srcInfo, title, null);
    }

    /**
     * With a null srcInfo every source field stays at its default, null or 0, yet title and
     * summary are still assigned.
     */
    public FavContentViewModel(FavoriteSrcInfo srcInfo, String title, String summary) {
        if (srcInfo != null) {
            cid = srcInfo.getCid();
            msgId = srcInfo.getMsgId();
            uid = srcInfo.getUid();
            orgId = srcInfo.getOrgId();
            src = srcInfo.getSrc();
            // dingExt is wrapped in a new FavDingExtend only when the source has one, otherwise it
            // stays null.
            if (srcInfo.getDingExtend() != null) {
                dingExt = new FavDingExtend(srcInfo.getDingExtend());
            }
            cname = srcInfo.getConversationName();
            nick = srcInfo.getNick();
            alias = srcInfo.getAlias();
            realname = srcInfo.getRealName();
        }
        this.title = title;
        this.summary = summary;
    }

    public String getAlias() {
        return alias;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public FavDingExtend getDingExt() {
        return dingExt;
    }

    public Object getExtend() {
        return extend;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getNick() {
        return nick;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getRealname() {
        return realname;
    }

    public String getSrc() {
        return src;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public long getUid() {
        return uid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setDingExt(FavDingExtend dingExt) {
        this.dingExt = dingExt;
    }

    public void setExtend(Object extend) {
        this.extend = extend;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Fields are written from their current values at call time, so setters called beforehand
     * change the output.
     */
    public String toJson() {
        return GsonProxy.toJson(GsonTools.getGsonInstance(), this);
    }
}
