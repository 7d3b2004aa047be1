/*
 * Copies a session into a SessionModel field by field. A field added to ISession or SessionModel
 * must also be copied here, or it is lost from the stored form.
 */
package com.ali.user.enterprise.base.helper;

import com.ali.user.enterprise.base.data.SessionModel;
import com.ali.user.enterprise.base.session.ISession;

/**
 * 登录态与其存储形式之间的转换。
 */
public final class LoginDataHelper {

    private LoginDataHelper() {
    }

    /**
     * Always returns a new model. A null session gives an empty one, with null strings and 0 for
     * loginSite and expireTime, so callers need no null check.
     */
    public static SessionModel sessionToModel(ISession session) {
        SessionModel model = new SessionModel();
        if (session == null) {
            return model;
        }
        model.sid = session.getSid();
        model.userId = session.getUserId();
        model.oldUserId = session.getOldUserId();
        model.nick = session.getNick();
        model.displayNick = session.getDisplayNick();
        model.ecode = session.getEcode();
        model.email = session.getEmail();
        model.headPicLink = session.getHeadPicLink();
        model.loginToken = session.getLoginToken();
        model.oneTimeToken = session.getOneTimeToken();
        model.corpId = session.getCorpId();
        model.bizType = session.getBizType();
        model.loginPhone = session.getLoginPhone();
        model.extJson = session.getExtJson();
        model.loginSite = session.getLoginSite();
        model.expireTime = session.getExpireTime();
        return model;
    }
}
