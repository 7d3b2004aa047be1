/*
 * Reads and prunes the per-account frequent-contact table in EmailProvider.db. A query always
 * filters on account_id and can add a substring key matched against the display name, address and
 * both pinyin columns. Results are ordered by use count or by recency, and each row is copied into
 * a FrequentContactModel. Pruning first counts the account's rows. Only when that count exceeds
 * the threshold does it load the oldest rows by modify_time and delete them one at a time by _id.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.datasource.FrequentContactDataSource;
import com.alibaba.alimei.sdk.db.frequentcontacts.entry.FrequentContactEntry;
import com.alibaba.alimei.sdk.model.FrequentContactModel;

import java.util.ArrayList;
import java.util.List;

public class FrequentContactDataSourceImpl extends BaseDatasource implements FrequentContactDataSource {

    private static final String DB = "EmailProvider.db";
    private static final String TABLE = "frequent_contact";

    @Override
    protected String getDatabaseName() {
        return DB;
    }

    /**
     * Contacts of the account matching the key in name, address or pinyin; with isIntelligent the
     * most used come first, else the most recently used.
     */
    @Override
    public List<FrequentContactModel> queryFrequentContacts(String key, int limit, boolean isIntelligent,
            String accountName) {
        Select select = new Select(FrequentContactEntry.class, DB, TABLE);
        select.columnAnd("account_id", accountName);
        if (!TextUtils.isEmpty(key)) {
            // The key is wrapped in % for a substring match, and the same pattern is bound to all
            // four placeholders. A % or _ inside key keeps its LIKE meaning.
            String like = "%" + key + "%";
            select.and("(display_name LIKE ? OR mail_address LIKE ? OR pinyin_all LIKE ? OR pinyin_initial LIKE ?)",
                    like, like, like, like);
        }
        // In intelligent mode modify_time only breaks ties. For example, two contacts each used 5
        // times are returned with the more recently modified one first.
        select.orderBy(isIntelligent ? "use_count DESC, modify_time DESC" : "modify_time DESC");
        // A limit of zero or below adds no LIMIT, so every matching row is returned.
        if (limit > 0) {
            select.limit(limit);
        }
        List<FrequentContactEntry> rows = select.execute();
        List<FrequentContactModel> list = new ArrayList<FrequentContactModel>();
        // A null result from the ORM yields an empty list, so callers never receive null.
        if (rows != null) {
            for (FrequentContactEntry row : rows) {
                FrequentContactModel model = new FrequentContactModel();
                model.setDisplayName(row.displayName);
                model.setMailAddress(row.mailAddress);
                model.setPinyinAll(row.pinyinAll);
                model.setPinyinInitial(row.pinyinInitial);
                model.setUseCount(row.useCount);
                model.setModifyTime(row.modifyTime);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * When the account holds more than max contacts, deletes the top least recently used ones.
     */
    @Override
    public void checkAndDeleteTopByModifyTimeOrder(int max, int top, String accountName) {
        Select count = new Select(FrequentContactEntry.class, DB, TABLE);
        count.columnAnd("account_id", accountName);
        // The check is strictly greater than. With max 100 and top 20: 100 rows deletes nothing,
        // while 101 rows deletes the 20 oldest and leaves 81. A non-positive top also returns
        // without deleting anything.
        if (count.count() <= max || top <= 0) {
            return;
        }
        Select oldest = new Select(FrequentContactEntry.class, DB, TABLE);
        oldest.columnAnd("account_id", accountName);
        oldest.orderBy("modify_time ASC");
        oldest.limit(top);
        List<FrequentContactEntry> rows = oldest.execute();
        if (rows == null) {
            return;
        }
        for (FrequentContactEntry row : rows) {
            // Each row gets its own Delete keyed on its _id, so rows that merely share a
            // modify_time with a deleted row are not touched.
            Delete delete = new Delete(FrequentContactEntry.class, DB, TABLE);
            delete.columnAnd("_id", row.id);
            delete.execute();
        }
    }
}
