/*
 * Maps one row of tb_user_intimacy, which is unique by uid and holds a score, a modify time and
 * profile fields such as nick, organization, department and avatar. fromMap turns a map of column
 * names to string values into a UserIntimacyPushObject. It uses the same ColumnName keys that name
 * the table columns, so data keyed by column names converts directly.
 */
package com.alibaba.android.search.recommend.syn.datasource.entry;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

@DBTable(name = UserRecommendEntry.TABLE_NAME)
public class UserRecommendEntry extends BaseTableEntry {

    public static final String TABLE_NAME = "tb_user_intimacy";

    /******************************业务相关属性*************************************************/
    @DBColumn(name = ColumnName.NAME_USER_ID,
            nullable = false,
            sort = 1,
            uniqueIndexName = "idx_user_intimacy_uid:1")
    public String uid;

    @DBColumn(name = ColumnName.NAME_SCORE, sort = 2)
    public double score;

    /**
     * Non-null with default 0, so a missing modify time is stored as 0 rather than rejected.
     */
    @DBColumn(name = ColumnName.NAME_MODIFY_TIME, nullable = false, sort = 3, defaultValue = "0")
    public long modifyTime;

    @DBColumn(name = ColumnName.NAME_NICK, sort = 4, defaultValue = "")
    public String nick;

    @DBColumn(name = ColumnName.NAME_ORG_ID, sort = 5, defaultValue = "0")
    public long orgId;

    @DBColumn(name = ColumnName.NAME_EMP_NAME, sort = 6, defaultValue = "")
    public String empName;

    @DBColumn(name = ColumnName.NAME_ORG_NAME, sort = 7, defaultValue = "")
    public String orgName;

    @DBColumn(name = ColumnName.NAME_DEP_NAME, sort = 8, defaultValue = "")
    public String depName;

    @DBColumn(name = ColumnName.NAME_AVATAR, sort = 9, defaultValue = "")
    public String avatar;

    /**
     * Stored under the column name "ver", not "version", as ColumnName.NAME_VERSION defines.
     */
    @DBColumn(name = ColumnName.NAME_VERSION, sort = 10, defaultValue = "0")
    public long version;

    /**
     * 将一个HashMap的结构转化成
     * [com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject]的结构
     * @param args 相关参数
     * @return 转化结果
     */
    public static UserIntimacyPushObject fromMap(Map<String, String> args) {
        // A null map yields null, not an empty object, so callers must check the result.
        if (args == null){
            return null;
        }
        UserIntimacyPushObject object = new UserIntimacyPushObject();
        // uid is set only for a non-empty string, so a missing or empty "uid" leaves whatever
        // default the new object has.
        if(!TextUtils.isEmpty(args.get(ColumnName.NAME_USER_ID))) {
            object.uid = ConvertVoUtil.toLong(args.get(ColumnName.NAME_USER_ID));
        }
        object.nick = args.get(ColumnName.NAME_NICK);
        String avatarValue = args.get(ColumnName.NAME_AVATAR);
        // Only a value that MediaIdManager recognizes as a media id URI is converted to an http
        // URL; any other value, including null or empty, is copied unchanged by the else branch.
        if (!TextUtils.isEmpty(avatarValue) && MediaIdManager.isMediaIdUri(avatarValue)) {
            try {
                object.avatar = MediaIdManager.transferToHttpUrl(avatarValue);
            } catch (MediaIdEncodingException e) {
                // If conversion throws, the exception is only printed and avatar is left
                // unassigned, so the object keeps its default avatar.
                e.printStackTrace();
            }
        } else {
            object.avatar = avatarValue;
        }
        // Numeric fields are parsed from strings through ConvertVoUtil, so all map values arrive
        // as text.
        object.orgId = ConvertVoUtil.toLong(args.get(ColumnName.NAME_ORG_ID));
        object.empName = args.get(ColumnName.NAME_EMP_NAME);
        object.orgName = args.get(ColumnName.NAME_ORG_NAME);
        object.depName = args.get(ColumnName.NAME_DEP_NAME);
        object.score = ConvertVoUtil.toDouble(args.get(ColumnName.NAME_SCORE));
        // The map key is "modifyTime", but the target field is spelled modifidTime.
        object.modifidTime = ConvertVoUtil.toLong(args.get(ColumnName.NAME_MODIFY_TIME));
        // The version is read from the key "ver", matching the column name.
        object.version = ConvertVoUtil.toLong(args.get(ColumnName.NAME_VERSION));
        return object;
    }

    /**
     * These names serve both as column names and as the keys fromMap reads, so changing one
     * changes both.
     */
    public static class ColumnName{
        public static final String NAME_USER_ID = "uid";
        public static final String NAME_SCORE = "score";
        public static final String NAME_MODIFY_TIME = "modifyTime";
        public static final String NAME_NICK ="nick";
        public static final String NAME_AVATAR ="avatar";
        public static final String NAME_ORG_ID ="orgId";
        public static final String NAME_EMP_NAME ="empName";
        public static final String NAME_DEP_NAME ="depName";
        public static final String NAME_ORG_NAME ="orgName";
        public static final String NAME_VERSION ="ver";
    }
}
