/*
 * Synchronous lookup and save of an email's uid record in local storage.
 */
package com.alibaba.alimei.mail.avatar.datasource;

import com.alibaba.alimei.mail.avatar.model.MailUidModel;

public interface MailUidDatasource {
    MailUidModel queryUidByEmail(String email);

    void saveUidByEmail(String email, long uid);
}
