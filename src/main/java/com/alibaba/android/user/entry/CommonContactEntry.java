/*
 * Maps one row of the tb_common_contact table, keyed uniquely by uid, and converts between that
 * row and a CommonContactObject model. fromDBEntry and toDBEntry copy the same seven fields in
 * each direction: uid, orgName, orgTitle, orgEmail, modifyTime, refreshTime and isActive. The
 * count, chat, ding, tele and search columns are stored in the table but neither converter touches
 * them, so toDBEntry leaves them at zero. fromMap builds a model from string key/value data and
 * fills a wider set of model fields than the table holds, such as nick, mobile and avatar.
 */
package com.alibaba.android.user.entry;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

@DBTable(name = CommonContactEntry.TABLE_NAME)
public class CommonContactEntry extends BaseTableEntry {
    /**
     * Checked at the top of each method. When AndroidInstantRuntime.support reports a patch for
     * the method's id, the call is forwarded through ipc$dispatch and the body below does not run.
     */
    private static transient IpChange $ipChange;

    public static final String TABLE_NAME = "tb_common_contact";

    public static final String NAME_UID = "uid";
    public static final String NAME_ORG_TITLE = "orgTitle";
    public static final String NAME_ORG_NAME = "orgName";
    public static final String NAME_COUNT = "count";
    public static final String NAME_MODIFYTIME = "modifyTime";
    public static final String NAME_CHAT_COUNT = "chatCount";
    public static final String NAME_DING_COUNT = "dingCount";
    public static final String NAME_TELE_COUNT_ = "teleCount";
    public static final String NAME_REFRESHTIME = "refreshTime";
    public static final String NAME_ORG_EMAIL = "orgEmail";
    public static final String NAME_ISACTIVE = "isActive";
    public static final String NAME_SEARCH_MODIFYTIME = "searchModifyTime";
    public static final String NAME_SEARCH_COUNT = "searchCount";

    /**
     * The unique, non-null uid allows at most one row per user. An unset uid is stored as the Java
     * default 0.
     */
    @DBColumn(name = NAME_UID, sort = 1, nullable = false, uniqueIndexName = "idx_tb_common_contact_uid:1")
    public long uid;

    @DBColumn(name = NAME_ORG_TITLE, sort = 2)
    public String orgTitle;

    @DBColumn(name = NAME_ORG_NAME, sort = 3)
    public String orgName;

    @DBColumn(name = NAME_COUNT, sort = 4)
    public long count;

    @DBColumn(name = NAME_MODIFYTIME, sort = 5, nullable = false)
    public long modifyTime;

    /**
     * These counters default to 0 both in the field initializer and in the column definition, so a
     * row saved without setting them starts at zero.
     */
    @DBColumn(name = NAME_CHAT_COUNT, sort = 6, nullable = false, defaultValue = "0")
    public long chatCount = 0L;

    @DBColumn(name = NAME_DING_COUNT, sort = 7, nullable = false, defaultValue = "0")
    public long dingCount = 0L;

    @DBColumn(name = NAME_TELE_COUNT_, sort = 8, nullable = false, defaultValue = "0")
    public long teleCount = 0L;

    @DBColumn(name = NAME_REFRESHTIME, sort = 9, nullable = false, defaultValue = "0")
    public long refreshTime = 0L;

    @DBColumn(name = NAME_ORG_EMAIL, sort = 10, defaultValue = "")
    public String orgEmail;

    @DBColumn(name = NAME_ISACTIVE, sort = 11)
    public boolean isActive;

    @DBColumn(name = NAME_SEARCH_MODIFYTIME, sort = 12, nullable = false, defaultValue = "0")
    public long searchModifyTime;

    @DBColumn(name = NAME_SEARCH_COUNT, sort = 13, nullable = false, defaultValue = "0")
    public long searchCount;

    /**
     * A null entry throws NullPointerException at the first field read. The counters and the
     * search fields are not carried into the model.
     */
    public static CommonContactObject fromDBEntry(CommonContactEntry entry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64758")) {
            return (CommonContactObject) change.ipc$dispatch("64758", new Object[]{entry});
        }
        CommonContactObject vo = new CommonContactObject();
        vo.uid = entry.uid;
        vo.orgName = entry.orgName;
        vo.orgTitle = entry.orgTitle;
        vo.modifyTime = entry.modifyTime;
        vo.refreshTime = entry.refreshTime;
        vo.orgEmail = entry.orgEmail;
        vo.isActive = entry.isActive;

        return vo;
    }

    /**
     * There is no null check, so info must be non-null. A missing key leaves the matching model
     * field null or at its default.
     */
    public static CommonContactObject fromMap(Map<String, String> info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64763")) {
            return (CommonContactObject) change.ipc$dispatch("64763", new Object[]{info});
        }
        CommonContactObject vo = new CommonContactObject();
        vo.orgName = info.get("orgName");
        vo.orgTitle = info.get("orgTitle");
        // An empty or missing uid leaves uid at 0. Non-numeric text such as "12a" makes
        // Long.valueOf throw NumberFormatException, and nothing here catches it.
        if (!TextUtils.isEmpty(info.get("uid"))) {
            vo.uid = Long.valueOf(info.get("uid"));
        }
        // A value that MediaIdManager recognizes as a media-id URI is converted to an HTTP URL.
        // Any other value, including null or empty, is stored unchanged.
        String mediaId = info.get("iconMediaId");
        if (!TextUtils.isEmpty(mediaId) && MediaIdManager.isMediaIdUri(mediaId)) {
            try {
                vo.avatarMediaId = MediaIdManager.transferToHttpUrl(mediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        } else {
            vo.avatarMediaId = mediaId;
        }
        vo.nick = info.get("nick");
        vo.nickPinyin = info.get("nickpinyin");
        vo.alias = info.get("alias");
        vo.aliasPinyin = info.get("aliaspinyin");
        vo.mobile = info.get("mobile");
        // Only the exact string "1" sets isDataComplete. Any other value, including a missing key,
        // gives false.
        vo.isDataComplete = "1".equals(info.get("data_complete"));
        // A non-empty nickAlpha overrides the nickpinyin value read above, so this step must stay
        // after that assignment.
        if (!TextUtils.isEmpty(info.get("nickAlpha"))) {
            vo.nickPinyin = info.get("nickAlpha");
        }
        vo.email = info.get("email");
        vo.dingTalkId = info.get("dingtaklId");
        // Boolean.valueOf returns true only for "true", ignoring case, so any other non-empty text
        // sets false. A missing value keeps the model default.
        if (!TextUtils.isEmpty(info.get("isActive"))) {
            vo.isActive = Boolean.valueOf(info.get("isActive"));
        }
        return vo;
    }

    /**
     * Reverse of fromDBEntry over the same seven fields. The counter and search columns are not
     * filled from vo and remain 0, and a null vo throws NullPointerException.
     */
    public static CommonContactEntry toDBEntry(CommonContactObject vo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64769")) {
            return (CommonContactEntry) change.ipc$dispatch("64769", new Object[]{vo});
        }
        CommonContactEntry entry = new CommonContactEntry();
        entry.uid = vo.uid;
        entry.orgName = vo.orgName;
        entry.orgTitle = vo.orgTitle;
        entry.modifyTime = vo.modifyTime;
        entry.refreshTime = vo.refreshTime;
        entry.orgEmail = vo.orgEmail;
        entry.isActive = vo.isActive;
        return entry;
    }
}
