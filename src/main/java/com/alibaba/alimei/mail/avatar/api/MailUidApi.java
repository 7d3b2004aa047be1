/*
 * Asynchronous lookup and storage of a uid keyed by email address, with results delivered through
 * ApiCallback.
 */
package com.alibaba.alimei.mail.avatar.api;

import com.alibaba.alimei.mail.avatar.model.MailUidModel;

import unnamed.ApiCallback;

public interface MailUidApi {
    void queryUidByEmail(String email, ApiCallback<MailUidModel> callback);

    void saveUidByEmail(String email, long uid, ApiCallback<ApiCallback.VoidResult> callback);
}
