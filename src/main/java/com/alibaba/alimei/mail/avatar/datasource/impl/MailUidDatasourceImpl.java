/*
 * Keeps email-to-uid records in the mail_uid table of mailuid.db through the ORM's Select and
 * Update builders. Queries match on email and copy the row into a MailUidModel; saves update an
 * existing email row or insert a new one, stamping the current time as last request time either
 * way.
 */
package com.alibaba.alimei.mail.avatar.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.mail.avatar.datasource.MailUidDatasource;
import com.alibaba.alimei.mail.avatar.db.MailUid;
import com.alibaba.alimei.mail.avatar.model.MailUidModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.pnf.dex2jar5;

public class MailUidDatasourceImpl extends BaseDatasource implements MailUidDatasource {
    @Override
    protected String getDatabaseName() {
        return "mailuid.db";
    }

    @Override
    public MailUidModel queryUidByEmail(String email) {
        MailUid mailUid;
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MailUidModel mailUidModel = null;
        // A null or empty email skips the query and yields a null model.
        if (!TextUtils.isEmpty(email)) {
            Select select = Select.newTableSelect(MailUid.class);
            select.addColumn("email");
            select.addColumn("uid");
            select.addColumn("last_req_time");
            select.columnAnd("email", email);
            mailUid = (MailUid) select.executeSingle();
        } else {
            mailUid = null;
        }
        // A null from executeSingle, as when nothing matches, gives a null model.
        if (mailUid != null) {
            mailUidModel = buildMailUidModel(mailUid);
        }
        return mailUidModel;
    }

    @Override
    public void saveUidByEmail(String email, long uid) {
        boolean existed;
        Select select = Select.newTableSelect(MailUid.class);
        select.addColumn("_id");
        select.columnAnd("email", email);
        // Only the email column decides between updating and inserting, so saving a known email
        // rewrites its uid instead of adding a row.
        if (select.isExist()) {
            existed = true;
        } else {
            existed = false;
        }
        if (existed) {
            // Passing getDatabaseName() targets the same mailuid.db file.
            Update update = new Update(MailUid.class, getDatabaseName(), "mail_uid");
            update.addUpdateColumn("uid", uid);
            update.addUpdateColumn("last_req_time", System.currentTimeMillis());
            update.columnAnd("email", email);
            update.execute();
            return;
        }
        MailUid mailUid2 = new MailUid();
        mailUid2.mEmail = email;
        mailUid2.mLastReqTime = System.currentTimeMillis();
        mailUid2.mUid = uid;
        mailUid2.save();
    }

    /**
     * Copies email, uid and last request time, the three columns the query selects.
     */
    private static MailUidModel buildMailUidModel(MailUid mailUid) {
        MailUidModel mailUidModel = new MailUidModel();
        mailUidModel.mLastReqMillis = mailUid.mLastReqTime;
        mailUidModel.mUid = mailUid.mUid;
        mailUidModel.mEmail = mailUid.mEmail;
        return mailUidModel;
    }
}
