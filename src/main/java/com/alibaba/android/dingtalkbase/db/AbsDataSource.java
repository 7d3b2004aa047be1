/*
 * Provides the shared base for table-backed data sources: on construction it picks a DBManager, in
 * the main process from IMEngine and elsewhere from DBManager.getInstance(), and subclasses run
 * their queries through it. Database file names are built per account from the current uid, the
 * open id, or an md5 of open id and domain. Subclasses override getDatabaseName and
 * getDataSourceName to choose their file and content URI. Static helpers turn objects into
 * Java-serialized bytes and back, and isDiskFull works with the static mLowSpace flag to block
 * writes when internal storage is nearly used up.
 */
package com.alibaba.android.dingtalkbase.db;

import android.database.Cursor;
import android.net.Uri;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ProcessUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.utils.AndroidTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbsDataSource {
    /**
     * Static and shared by every data source; isDiskFull only measures free space while this is
     * true, and clears it once space is back above DISK_LOW_SPACE_THRESHOLD.
     */
    public static boolean mLowSpace = false;
    public static final long DISK_LOW_SPACE_THRESHOLD = 50 * 1024 * 1024;
    private static final Uri babylonUri = Uri.parse("content://authority.com.alibaba.android.babylon");
    private Uri uri = null;
    protected DBManager mDBManager;

    public AbsDataSource() {
        if (ProcessUtils.isMainProcess(DingtalkBase.getInstance().getApplication())) {
            mDBManager = IMEngine.getIMService(DBManager.class);
        } else {
            mDBManager = DBManager.getInstance();
        }
    }

    /**
     * Uses the current uid as the file name, so uid 12345 gives "12345.db".
     */
    public static String getDingTalkDatabaseName() {
        final String userId = String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
        return StringUtils.getAppendString(userId, ".db");
    }

    public static String getDingTalkDatabaseNameV2() {
        long openId = AuthService.getInstance().getOpenId();
        // A non-positive open id is only traced, not rejected, so an id of 0 still yields "0.db".
        if (openId <= 0) {
            TraceUtils.trace("dingtalkbase", "DataSource", StringUtils.getAppendString("[getDingTalkDatabaseNameV2]invalidate openId:", String.valueOf(openId)));
        }
        return StringUtils.getAppendString(String.valueOf(openId), ".db");
    }

    public static String getWukongDatabaseName() {
        AuthInfo authInfo = AuthService.getInstance().latestAuthInfo();
        // Returns "" when there is no auth info or its open id is 0; otherwise the name is md5 of
        // "openId@domain" followed by ".db".
        if (authInfo != null && authInfo.getOpenId() != 0L) {
            String openIdWithDomain = StringUtils.getAppendString(String.valueOf(authInfo.getOpenId()), "@", authInfo.getDomain());
            return StringUtils.getAppendString(Utils.md5(openIdWithDomain), ".db");
        }

        return "";
    }

    protected String getDatabaseName() {
        return getDingTalkDatabaseName();
    }

    protected String getDataSourceName() {
        return AbsDataSource.class.getName();
    }

    /**
     * Built once and cached, so the path segment comes from the first getDataSourceName call on
     * this instance.
     */
    public Uri getURI() {
        if (uri == null) {
            uri = Uri.withAppendedPath(babylonUri, getDataSourceName());
        }
        return uri;
    }

    public static String nvl(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Returns null for null input or when writing throws IOException. The bytes are read after
     * close, which flushes the object stream into the byte buffer.
     */
    public static byte[] parseObjectToSerializeBytes(Object obj) {
        if (obj == null) {
            return null;
        }
        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = null;
        byte[] bytes = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            bos.close();
            bytes = bos.toByteArray();
        } catch (IOException e) {
        }
        return bytes;
    }

    /**
     * Any exception during reading yields null, so callers cannot tell a failed read from bytes
     * that held a serialized null.
     */
    public static Object parseSerializeBytesToObject(byte[] bits) {
        if (bits == null) {
            return null;
        }
        Object obj = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(bits);
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            ois.close();
            bis.close();
        } catch (Exception e) {
        }
        return obj;

    }

    /**
     * Runs "SELECT _ID FROM table WHERE where LIMIT 0,1"; where is pasted in as raw SQL, and args
     * bind to its ? placeholders. The limit means at most one row is counted.
     */
    public boolean hasRecordByWhere(Class<? extends TableEntry> clazz, String tableName, String where, String[] args){
        DDStringBuilder sql = DDStringBuilderProxy.getDDStringBuilder();
        sql.append("SELECT _ID FROM ");
        sql.append(tableName).append(" WHERE ");
        sql.append(where);
        sql.append(" LIMIT 0,1");

        Cursor cursor = null;
        int size = 0;

        try {
            cursor = mDBManager.queryRaw(getDatabaseName(), clazz, sql.toString(), args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ++size;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return size > 0;
    }

    /**
     * Pairs a numeric code with the SQL keyword that keyValue returns for building ORDER BY
     * clauses.
     */
    public enum OrderBy {
        ASC(1, "ASC"),
        DESC(2, "DESC");

        OrderBy(int orderBy, String keyValue) {
            this.orderBy = orderBy;
            this.keyValue = keyValue;
        }

        public String keyValue() {
            return keyValue;
        }

        public int orderBy() {
            return orderBy;
        }

        private int orderBy;
        private String keyValue;
    }


    public void closeSQLiteStatement(SQLiteStatement object) {
        if (object != null) {
            object.close();
        }
    }




    /**
     * While the flag is set: 2 MB or less free returns true. Between 2 MB and the 50 MB threshold
     * it returns false but keeps the flag, so the next call checks again. Above 50 MB it clears
     * the flag. For example, 30 MB free returns false with the flag still set, and 60 MB free also
     * returns false but clears it.
     */
    protected boolean isDiskFull(){
        if (!mLowSpace) {
            return false;
        }
        long freeSize = AndroidTools.getAvailableInternalSize();
        if (freeSize <= 2 * 1024 * 1024) {
            return true;
        }
        if (freeSize > DISK_LOW_SPACE_THRESHOLD) {
            mLowSpace = false;
        }
        return false;
    }

}
