/*
 * Stores and reads phonebook contacts in the tb_local_contact table through the inherited
 * mDBManager. Writes run inside a transaction and reuse one compiled statement for every row,
 * rebinding it each time. Reads walk a cursor, strip all spaces from each name, normalize each
 * phone number and convert the row into a LocalContactObject. Several list reads also drop
 * repeated name-plus-number pairs and names found in LocalContactHelper.filterName. A per-user
 * preference flag records whether stored numbers have been rewritten in normalized form. Until it
 * is set, number lookups scan the whole table and rewrite it through bulkMerge.
 */
package com.alibaba.android.user.datasource.impl;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.utils.LocalContactHelper;
import com.alibaba.android.user.datasource.LocalContactDataSource;
import com.alibaba.android.user.entry.LocalContactEntry;
import com.alibaba.android.user.model.PhonebookObject;
import com.alibaba.android.user.utils.PhoneUtils;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * mDBManager, getDatabaseName and closeSQLiteStatement are not declared in this class, so every
 * query and write depends on what AbsDataSource supplies.
 */
public class LocalContactDataSourceImpl extends AbsDataSource implements LocalContactDataSource {

    /**
     * Holds the interface's simple name, "LocalContactDataSource", not the name of this
     * implementation class.
     */
    public static final String DATASOURCE_NAME = LocalContactDataSource.class.getSimpleName();

    /**
     * WHERE fragments built once in a static holder, so the strings are created when the holder is
     * first used rather than on each query.
     */
    private static final class SelectionClauses {
        public static final String uidPositive;
        public static final String byPhoneNumber;
        public static final String phoneLike;
        public static final String byCid;
        public static final String byUid;

        static {
            // Has no placeholder, so queryAllUid passes null selection arguments with it.
            uidPositive = StringUtils.getAppendString("uid", "  > 0 ");
            byPhoneNumber = StringUtils.getAppendString("phonenumber", "= ? ");
            // Takes one LIKE pattern; queryByMobile wraps its input in % on both sides so the
            // number can match anywhere in the stored value.
            phoneLike = StringUtils.getAppendString("phonenumber", " like ? ");
            byCid = StringUtils.getAppendString("cid", " = ? ");
            byUid = StringUtils.getAppendString("uid", " = ? ");
        }
    }

    /**
     * Returns the number of statements executed. For example, three items where one has an
     * official name give 2.
     */
    @Override
    public int bulkMerge(final List<LocalContactObject> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        // An AtomicInteger serves as a mutable holder because the anonymous Runnable cannot assign
        // to a local of the enclosing method.
        final AtomicInteger count = new AtomicInteger(0);
        try {
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public void run() {
                SQLiteStatement statement = null;
                try {
                    // The replace statement is compiled once for the whole batch and reused for
                    // every row.
                    statement = mDBManager.compileStatement(getDatabaseName(), LocalContactEntry.class, DatabaseUtils.getReplaceStatement(LocalContactEntry.class, "tb_local_contact"));
                    for (LocalContactObject item : list) {
                        final LocalContactEntry entry = LocalContactEntry.toDBEntry(item);
                        //这里是为了处理去掉官方账号
                        if (isOfficialContact(entry)) {
                            continue;
                        }
                        // Names are saved without any spaces, so "Li Lei" is stored as "LiLei",
                        // the same form the read paths produce.
                        if (!TextUtils.isEmpty(entry.name)) {
                            entry.name = entry.name.replace(" ", "");
                        }
                        if (!TextUtils.isEmpty(entry.phoneNumber)) {
                            entry.phoneNumber = PhoneUtils.normalizePhoneNumber(entry.phoneNumber);
                        }
                        // Each merged row gets the current time, so a whole batch shares nearly
                        // the same modifyTime.
                        entry.modifyTime = System.currentTimeMillis();
                        entry.bindArgs(statement);
                        statement.execute();
                        // Clearing the bindings after each execute keeps values from one row from
                        // carrying into the next.
                        statement.clearBindings();
                        count.incrementAndGet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing lets execInTransaction see the failure instead of treating the
                    // batch as successful.
                    throw new RuntimeException(e);
                } finally {
                    closeSQLiteStatement(statement);
                }
            }
        }, null);
        } catch (RuntimeException e) {
            // The failed batch was rolled back, so nothing was merged.
            return 0;
        }
        return count.intValue();
    }

    /**
     * Compares the exact name against three localized strings and one fixed English name. A null
     * name never matches, because equals(null) is false. The strings are looked up again on every
     * call, so bulkMerge fetches them once per entry.
     */
    private boolean isOfficialContact(LocalContactEntry entry) {
        final Context context = DingtalkBase.getInstance().getApplication();
        final String official1 = context.getString(R.string.dt_official_mobile_conference_title);
        final String official2 = context.getString(R.string.dt_official_mobile_message_title);
        final String officialDing = context.getString(R.string.dt_official_mobile_ding_message_title);

        return official1.equals(entry.name)
                || official2.equals(entry.name)
                || "DingTalk".equals(entry.name)
                || officialDing.equals(entry.name);
    }

    /**
     * Columns are bound first and the key last. For example, ("tb_local_contact", "phonenumber",
     * "uid", "tag") gives "UPDATE tb_local_contact SET uid=?,tag=? WHERE phonenumber=?".
     */
    private static String buildUpdateStatement(String table, String key, String... columns) {
        boolean isFirst = true;
        final DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("UPDATE ");
        builder.append(table);
        builder.append(" SET ");
        for (String item : columns) {
            // The flag puts a comma before every column except the first, so no trailing comma is
            // left before WHERE.
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(",");
            }
            builder.append(item);
            builder.append("=?");
        }
        builder.append(" WHERE ");
        builder.append(key);
        builder.append("=?");
        return builder.toString();
    }

    /**
     * Removes stored rows that carry the official names. bulkMerge only stops new ones from being
     * written. Returns the count reported by mDBManager.delete.
     */
    @Override
    public int clearDingtalkOfficialContacts() {
        final Context context = DingtalkBase.getInstance().getApplication();

        final String conf = context.getString(R.string.dt_official_mobile_conference_title);
        final String login = context.getString(R.string.dt_official_mobile_message_title);
        final String dingding = context.getString(R.string.dt_official_mobile_ding_message_title);
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        // Four identical "upper(name) like ?" terms joined by "or". The argument array must keep
        // the same count and order as the placeholders.
        builder.append("upper(").append("name").append(") like ? ");
        builder.append(" or ");
        builder.append("upper(").append("name").append(") like ? ");
        builder.append(" or ");
        builder.append("upper(").append("name").append(") like ? ");
        builder.append(" or ");
        builder.append("upper(").append("name").append(") like ? ");
        // The arguments carry no % wildcards, so each LIKE compares against the whole name rather
        // than a part of it.
        return mDBManager.delete(getDatabaseName(), LocalContactEntry.class, "tb_local_contact", builder.toString(), new String[]{conf, login, "DingTalk", dingding});
    }

    @Override
    public int deleteList(final String[] cidList) {

        if (cidList == null || cidList.length == 0) {
            return 0;
        }
        // Long id lists are deleted in chunks of at most 500 ids per statement, and the counts are
        // summed.
        final int maxNum = 500;
        if (cidList.length > maxNum) {
            int count = 0;
            int start = 0;
            // For example, 1,200 cids give chunks of 500, 500 and 200, with start advancing 0 →
            // 500 → 1000 → 1200.
            while (start < cidList.length) {
                final String[] subList;
                final int remainCount = cidList.length - start;
                if (remainCount > maxNum) {
                    subList = new String[maxNum];
                    System.arraycopy(cidList, start, subList, 0, maxNum);
                } else {
                    subList = new String[remainCount];
                    System.arraycopy(cidList, start, subList, 0, remainCount);
                }
                start += subList.length;
                // The ids are joined with commas directly into the "cid in(...)" text, so this
                // call passes no bind arguments.
                count += mDBManager.delete(getDatabaseName(), LocalContactEntry.class, "tb_local_contact",
                        StringUtils.getAppendString("cid", " in(",
                        TextUtils.join(",", subList), ") "), null);
            }
            return count;
        } else {
            // A list of 500 or fewer ids takes this branch and runs a single delete.
            return mDBManager.delete(getDatabaseName(), LocalContactEntry.class, "tb_local_contact",
                    StringUtils.getAppendString("cid", " in(",
                            TextUtils.join(",", cidList), ") "), null);
        }
    }

    /**
     * Shared row reader for queryAll and queryByMobile. A null cursor yields an empty list, and a
     * non-null cursor is always closed.
     */
    private List<LocalContactObject> readContacts(final Cursor cursor) {
        final List<LocalContactObject> result = new ArrayList<LocalContactObject>();
        if (cursor != null) {
            try {
                // One entry object is reused for every row. reset() clears fields left over from
                // the previous row before the cursor values are filled in.
                final LocalContactEntry entry = new LocalContactEntry();
                final Set<String> set = new HashSet<String>();
                while (cursor.moveToNext()) {
                    entry.reset();
                    entry.fillWithCursor(cursor);
                    //联系人名称去掉所有空格
                    if (!TextUtils.isEmpty(entry.name)) {
                        entry.name = entry.name.replace(" ", "");
                    }
                    //手机号进行正规化
                    if (!TextUtils.isEmpty(entry.phoneNumber)) {
                        entry.phoneNumber = PhoneUtils.normalizePhoneNumber(entry.phoneNumber);
                    }
                    // The key is built after normalization. Two rows that differ only in spaces
                    // inside the name therefore count as duplicates, and only the first in cursor
                    // order is kept.
                    String key = StringUtils.getAppendString(entry.name, entry.phoneNumber);
                    //按名称和手机号去重，防止同一联系人显示多次
                    if (set.contains(key)) {
                        continue;
                    }
                    // The key is recorded before the null and filterName checks, so a row dropped
                    // later still blocks any repeat of its key.
                    set.add(key);

                    LocalContactObject localContact = LocalContactEntry.fromDBEntry(entry);
                    if (localContact == null) {
                        continue;
                    }
                    // Pinyin is computed from the name only when the stored value is empty. The
                    // list keeps cursor order, so these rows stay where their empty pinyin sorted.
                    if (TextUtils.isEmpty(localContact.pinyin)) {
                        localContact.pinyin = StringUtils.convert2Pinyin(localContact.name);
                    }
                    if (!TextUtils.isEmpty(localContact.name) && LocalContactHelper.filterName.contains(localContact.name)) {
                        continue;
                    }
                    result.add(localContact);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public List<LocalContactObject> queryAll() {
        // Sorts by the stored pinyin column in ascending order. readContacts keeps that order.
        final String orderBy = StringUtils.getAppendString("pinyin", " ", OrderBy.ASC.keyValue());
        final Cursor cursor = mDBManager.query(getDatabaseName()
                , LocalContactEntry.class
                , "tb_local_contact"
                , BaseTableEntry.getColumnNames(LocalContactEntry.class)
                , null
                , null
                , orderBy, null);
        return readContacts(cursor);
    }

    /**
     * Returns one uid per matching row without removing duplicates, so a uid linked to two numbers
     * appears twice.
     */
    @Override
    public List<Long> queryAllUid() {
        final Cursor cursor = mDBManager.query(getDatabaseName()
                , LocalContactEntry.class
                , "tb_local_contact"
                , BaseTableEntry.getColumnNames(LocalContactEntry.class)
                , SelectionClauses.uidPositive
                , null
                , null, null);
        final List<Long> result = new ArrayList<Long>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    LocalContactEntry entry = new LocalContactEntry();
                    entry.fillWithCursor(cursor);
                    // The SQL clause already requires uid > 0, so this check only skips rows whose
                    // uid field reads back as 0.
                    if (entry.uid == 0) {
                        continue;
                    }
                    result.add(entry.uid);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public LocalContactObject queryByCid(final String cid) {
        // An empty database name returns null without running a query.
        if (TextUtils.isEmpty(getDatabaseName())) {
            return null;
        }
        final Cursor cursor = mDBManager.query(getDatabaseName()
                , LocalContactEntry.class
                , "tb_local_contact"
                , DatabaseUtils.getColumnNames(LocalContactEntry.class)
                , SelectionClauses.byCid
                , new String[]{
                        cid
                }, null, "0,1");

        if (cursor != null) {
            try {
                // Reads only the first row. Unlike readContacts, this path neither fills in pinyin
                // nor applies filterName.
                if (cursor.moveToNext()) {
                    LocalContactEntry entry = new LocalContactEntry();
                    entry.fillWithCursor(cursor);
                    //联系人名称去掉所有空格
                    if (!TextUtils.isEmpty(entry.name)) {
                        entry.name = entry.name.replace(" ", "");
                    }
                    //手机号进行正规化
                    if (!TextUtils.isEmpty(entry.phoneNumber)) {
                        entry.phoneNumber = PhoneUtils.normalizePhoneNumber(entry.phoneNumber);
                    }

                    return LocalContactEntry.fromDBEntry(entry);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public List<LocalContactObject> queryByMobile(final String mobile) {
        // Empty input returns null rather than an empty list, so callers must check for both.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        final String orderBy = StringUtils.getAppendString("pinyin", " ", OrderBy.ASC.keyValue());
        final Cursor cursor = mDBManager.query(getDatabaseName()
                , LocalContactEntry.class
                , "tb_local_contact"
                , BaseTableEntry.getColumnNames(LocalContactEntry.class)
                , SelectionClauses.phoneLike
                , new String[]{
                        StringUtils.getAppendString("%", mobile, "%")
                }, orderBy, null);
        // Matches go through readContacts, so duplicate name-and-number pairs and filtered names
        // are removed.
        return readContacts(cursor);
    }

    /**
     * Matches the argument exactly against the stored column, so the caller must pass the number
     * in the form in which it was stored. Returns the first row, with no ordering.
     */
    @Override
    public LocalContactObject queryByPhoneNumber(final String phoneNumber) {
        final Cursor cursor = mDBManager.query(getDatabaseName()
                , LocalContactEntry.class
                , "tb_local_contact"
                , BaseTableEntry.getColumnNames(LocalContactEntry.class)
                , SelectionClauses.byPhoneNumber
                , new String[]{
                        phoneNumber
                }, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    LocalContactEntry entry = new LocalContactEntry();
                    entry.fillWithCursor(cursor);
                    //联系人名称去掉所有空格
                    if (!TextUtils.isEmpty(entry.name)) {
                        entry.name = entry.name.replace(" ", "");
                    }
                    //手机号进行正规化
                    if (!TextUtils.isEmpty(entry.phoneNumber)) {
                        entry.phoneNumber = PhoneUtils.normalizePhoneNumber(entry.phoneNumber);
                    }
                    return LocalContactEntry.fromDBEntry(entry);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /*
     * 根据手机号查询联系人信息
     *
     * @param phoneNumber 待查询的手机号
     *
     * @return 联系人信息
     */
    @Override
    public LocalContactObject queryByPhoneNumberWithNormalization(final String phoneNumber) {
        // The input is normalized first. An input that normalizes to empty returns null before any
        // query runs.
        final String normalizedNumber = PhoneUtils.normalizePhoneNumber(phoneNumber);
        if (TextUtils.isEmpty(normalizedNumber)) {
            return null;
        }
        // Once the stored numbers have been rewritten, one exact-match query replaces the full
        // scan below.
        if (PreferenceUtils.getUserBoolean("pref_key_local_contacts_normalized", false)) {
            //如果已经把通讯录手机号升级，则直接用手机号查询
            return queryByPhoneNumber(normalizedNumber);
        }

        // Reads every row with no filter or ordering so the whole table can be normalized and
        // written back.
        final Cursor cursor = mDBManager.query(getDatabaseName()
                , LocalContactEntry.class
                , "tb_local_contact"
                , BaseTableEntry.getColumnNames(LocalContactEntry.class)
                , null
                , null, null, null);

        if (cursor == null) {
            return null;
        }

        try {
            LocalContactObject resultContact = null; //目标手机号用户
            List<LocalContactObject> contactList = new ArrayList<LocalContactObject>();

            while (cursor.moveToNext()) {
                LocalContactEntry entry = new LocalContactEntry();
                entry.fillWithCursor(cursor);

                //手机号进行正规化
                if (!TextUtils.isEmpty(entry.phoneNumber)) {
                    entry.phoneNumber = PhoneUtils.normalizePhoneNumber(entry.phoneNumber);
                }

                //联系人名称去掉所有空格
                if (!TextUtils.isEmpty(entry.name)) {
                    entry.name = entry.name.replace(" ", "");
                }

                LocalContactObject contactObject = LocalContactEntry.fromDBEntry(entry);
                if (contactObject == null) {
                    continue;
                }

                //是否目标手机号用户
                if (normalizedNumber.equals(contactObject.phoneNumber)) {
                    resultContact = contactObject;
                }

                // Every converted row is collected, with no deduplication or name filter, so the
                // rewrite covers each stored row.
                contactList.add(contactObject);
            }

            //全量更新通讯录
            bulkMerge(contactList);
            PreferenceUtils.setUserBoolean("pref_key_local_contacts_normalized", true);
            return resultContact;
        } finally {
            cursor.close();
        }
    }

    /**
     * 根据本地通讯录的手机号码列表查询是否在通讯录中
     *
     * @param phoneNumbers:需要查询的手机号码
     * @return 返回本地通讯录搜索结果HashMap
     */
    @Override
    public HashMap<String, LocalContactObject> queryByPhoneNumbers(final List<String> phoneNumbers) {
        HashMap<String, LocalContactObject> contactRealations = new HashMap<String, LocalContactObject>();
        // Null or empty input returns an empty map, never null.
        if (phoneNumbers != null && phoneNumbers.size() > 0) {

            final String orderBy = StringUtils.getAppendString("pinyin", " ", OrderBy.ASC.keyValue());
            // Numbers are looked up in chunks of at most 500 to stay under the bind-variable limit.
            for (int start = 0; start < phoneNumbers.size(); start += 500) {
            // For example, 1,200 numbers run three queries: start 0 with end 500, start 500 with
            // end 1000, and start 1000 with end 1200.
            final int end = Math.min(start + 500, phoneNumbers.size());
            DDStringBuilder where = DDStringBuilderProxy.getDDStringBuilder();
            // The array is sized to the chunk, and i - start maps each list index onto it, so
            // index 500 lands in slot 0 of the second chunk.
            final String[] whereArgs = new String[end - start];
            where.append("phonenumber").append(" in (");
            for (int i = start; i < end; i++) {

                where.append("?");
                whereArgs[i - start] = String.valueOf(phoneNumbers.get(i));
                // The loop always runs at least once because end > start, so the last element
                // closes the IN list with ") ".
                if (i != end - 1) {
                    where.append(",");
                } else {
                    where.append(") ");
                }
            }

            final Cursor cursor = mDBManager.query(getDatabaseName()
                    , LocalContactEntry.class
                    , "tb_local_contact"
                    , BaseTableEntry.getColumnNames(LocalContactEntry.class)
                    , where.toString()
                    , whereArgs
                    , orderBy, null);

            //保存手机号码和联系人的关系
            if (cursor != null) {
                try {
                    LocalContactEntry entry;
                    // The duplicate set is rebuilt for each chunk, so it only removes repeats
                    // within one query.
                    final Set<String> set = new HashSet<String>();
                    while (cursor.moveToNext()) {
                        entry = new LocalContactEntry();
                        entry.fillWithCursor(cursor);
                        //联系人名称去掉所有空格
                        if (!TextUtils.isEmpty(entry.name)) {
                            entry.name = entry.name.replace(" ", "");
                        }
                        //手机号进行正规化
                        if (!TextUtils.isEmpty(entry.phoneNumber)) {
                            entry.phoneNumber = PhoneUtils.normalizePhoneNumber(entry.phoneNumber);
                        }
                        String key = StringUtils.getAppendString(entry.name, entry.phoneNumber);
                        //按名称和手机号去重，防止同一联系人显示多次
                        if (set.contains(key)) {
                            continue;
                        }
                        set.add(key);

                        LocalContactObject object = LocalContactEntry.fromDBEntry(entry);
                        if (object == null || (!TextUtils.isEmpty(object.name) && LocalContactHelper.filterName.contains(object.name))) {
                            continue;
                        }
                        // The map is keyed by the normalized number. When two contacts share a
                        // number under different names, the later row replaces the earlier one,
                        // and later chunks can also overwrite earlier ones.
                        contactRealations.put(object.phoneNumber, object);
                    }
                } finally {
                    cursor.close();
                }
            }
            }
        }
        return contactRealations;
    }

    /**
     * Returns every row linked to the uid, since one uid can map to several numbers. Filtered
     * names are dropped, but duplicates are kept and pinyin is not filled in.
     */
    @Override
    public List<LocalContactObject> queryByUid(long uid) {
        final Cursor cursor = mDBManager.query(getDatabaseName()
                , LocalContactEntry.class
                , "tb_local_contact"
                , BaseTableEntry.getColumnNames(LocalContactEntry.class)
                , SelectionClauses.byUid
                , new String[]{
                        String.valueOf(uid)
                }, null, null);
        List<LocalContactObject> result = new ArrayList<LocalContactObject>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    LocalContactEntry entry = new LocalContactEntry();
                    entry.fillWithCursor(cursor);
                    //联系人名称去掉所有空格
                    if (!TextUtils.isEmpty(entry.name)) {
                        entry.name = entry.name.replace(" ", "");
                    }
                    //手机号进行正规化
                    if (!TextUtils.isEmpty(entry.phoneNumber)) {
                        entry.phoneNumber = PhoneUtils.normalizePhoneNumber(entry.phoneNumber);
                    }
                    LocalContactObject object = LocalContactEntry.fromDBEntry(entry);
                    if (object == null || (!TextUtils.isEmpty(object.name) && LocalContactHelper.filterName.contains(object.name))) {
                        continue;
                    }
                    result.add(object);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Sets uid and tag on the rows whose phone number matches each item's mobile, using the
     * statement "SET uid=?,tag=? WHERE phonenumber=?".
     */
    @Override
    public void update(final List<PhonebookObject> phonebookObjects) {
        if (phonebookObjects == null || phonebookObjects.isEmpty()) {
            return;
        }
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public void run() {
                SQLiteStatement stmt = null;
                try {
                    stmt = mDBManager.compileStatement(getDatabaseName()
                            , LocalContactEntry.class
                            , buildUpdateStatement("tb_local_contact", "phonenumber", "uid", "tag"));
                    for (PhonebookObject obj : phonebookObjects) {
                        //保证手机号正规化
                        if (!TextUtils.isEmpty(obj.mobile)) {
                            // The caller's object is changed in place, so after this call its
                            // mobile holds the normalized number.
                            obj.mobile = PhoneUtils.normalizePhoneNumber(obj.mobile);
                        }
                        if (obj.isDelete) {
                            // A deleted item resets uid and tag to 0. This unlinks the number
                            // without removing the row, so queryAllUid no longer returns it.
                            stmt.bindAllArgsAsStrings("0", "0", obj.mobile);
                        }else{
                            // The bind order is uid, tag, then mobile, matching the SET columns
                            // followed by the WHERE key.
                            stmt.bindAllArgsAsStrings(String.valueOf(obj.uid), String.valueOf(obj.tag), obj.mobile);
                        }
                        stmt.execute();
                        stmt.clearBindings();
                    }
                } catch (Exception e) {
                    // Errors are printed but not rethrown, so the caller gets no signal that the
                    // loop stopped part-way.
                    e.printStackTrace();
                } finally {
                    closeSQLiteStatement(stmt);
                }
            }
        }, null);
    }

    /**
     * Writes only the uid column, keyed by phone number, and leaves tag untouched.
     */
    @Override
    public void updateUid(final List<UserIdentityObject> indentityList){
        if (indentityList == null || indentityList.isEmpty()) {
            return;
        }
        mDBManager.execInTransaction(getDatabaseName(), new Runnable() {
            @Override
            public void run() {
                SQLiteStatement stmt = null;
                try {
                    stmt = mDBManager.compileStatement(getDatabaseName()
                            , LocalContactEntry.class
                            , buildUpdateStatement("tb_local_contact", "phonenumber", "uid"));
                    for (UserIdentityObject obj : indentityList) {
                        // Skips null items, items whose uid is not positive, and items whose
                        // numberType is 1.
                        if(obj == null || obj.uid <= 0 || obj.numberType == 1){
                            continue;
                        }
                        //保证手机号正规化
                        if (!TextUtils.isEmpty(obj.mobile)) {
                            // As in update, the caller's mobile field is replaced with its
                            // normalized form.
                            obj.mobile = PhoneUtils.normalizePhoneNumber(obj.mobile);
                        }
                        stmt.bindAllArgsAsStrings(String.valueOf(obj.uid), obj.mobile);
                        stmt.execute();
                        stmt.clearBindings();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeSQLiteStatement(stmt);
                }
            }
        }, null);
    }
}
