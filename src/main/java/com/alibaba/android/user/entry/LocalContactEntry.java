/*
 * Maps one row of tb_local_contact, identified by a unique, non-null cid, and converts it to and
 * from a LocalContactObject. fromDBEntry and toDBEntry copy thirteen fields in each direction,
 * every column except modifyTime; the table's uniteNumber pairs with the model's unitePhone.
 * fromMap reads string data whose keys match the column names. reset() clears every field,
 * modifyTime included, so one instance can be refilled.
 */
package com.alibaba.android.user.entry;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

@DBTable(name = LocalContactEntry.TABLE_NAME)
public class LocalContactEntry extends BaseTableEntry {
    /**
     * When a patch is registered for a method id, ipc$dispatch runs it in place of the method
     * body.
     */
    private static transient IpChange $ipChange;

    public static final String TABLE_NAME = "tb_local_contact";

    public static final String NAME_CID = "cid";
    public static final String NAME_UID = "uid";
    public static final String NAME_NAME = "name";
    public static final String NAME_PINYIN = "pinyin";
    public static final String NAME_PHONENUMBER = "phonenumber";
    public static final String NAME_PHONECODE = "phonecode";
    public static final String NAME_RELATION = "relation";
    public static final String NAME_MODIFYTIME = "modifyTime";
    public static final String NAME_IS_UPLOAD = "isupload";
    public static final String NAME_TAG = "tag";
    public static final String NAME_PHONE_UNITE = "phoneunite";
    public static final String NAME_ISACTIVE = "isactive";
    public static final String NAME_COMPANY = "company";
    public static final String NAME_JOB_TITLE = "title";

    /**
     * cid is the only unique key. uid is neither unique nor required, so several rows may share a
     * uid or hold 0.
     */
    @DBColumn(name = NAME_CID, sort = 1, nullable = false, uniqueIndexName = "idx_tb_local_contact_cid:1")
    public String cid;

    @DBColumn(name = NAME_UID, sort = 2)
    public long uid;

    @DBColumn(name = NAME_NAME, sort = 3)
    public String name;

    @DBColumn(name = NAME_PINYIN, sort = 4)
    public String pinyin;

    @DBColumn(name = NAME_PHONENUMBER, sort = 5)
    public String phoneNumber;

    @DBColumn(name = NAME_PHONECODE, sort = 6)
    public String phoneCode;

    @DBColumn(name = NAME_RELATION, sort = 7)
    public String relation;

    @DBColumn(name = NAME_MODIFYTIME, sort = 8, nullable = false)
    public long modifyTime;

    /**
     * The column default is "N", but a newly built Java instance holds null until the field is
     * assigned.
     */
    @DBColumn(name = NAME_IS_UPLOAD, sort = 9, defaultValue = "N")
    public String isUpload;

    @DBColumn(name = NAME_TAG, sort = 10)
    public int tag;

    @DBColumn(name = NAME_PHONE_UNITE, sort = 11)
    public String uniteNumber;

    @DBColumn(name = NAME_ISACTIVE, sort = 12)
    public boolean isActive;

    @DBColumn(name = NAME_COMPANY, sort = 13, nullable = true)
    public String company;

    @DBColumn(name = NAME_JOB_TITLE, sort = 14, nullable = true)
    public String jobTitle;

    /**
     * modifyTime is not copied into the model. A null entry throws NullPointerException.
     */
    public static LocalContactObject fromDBEntry(LocalContactEntry entry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64897")) {
            return (LocalContactObject) change.ipc$dispatch("64897", new Object[]{entry});
        }
        LocalContactObject vo = new LocalContactObject();
        vo.cid = entry.cid;
        vo.uid = entry.uid;
        vo.name = entry.name;
        vo.pinyin = entry.pinyin;
        vo.phoneCode = entry.phoneCode;
        vo.phoneNumber = entry.phoneNumber;
        vo.relation = entry.relation;
        vo.isUpload = entry.isUpload;
        vo.tag = entry.tag;
        vo.unitePhone = entry.uniteNumber;
        vo.isActive = entry.isActive;
        vo.company = entry.company;
        vo.jobTitle = entry.jobTitle;
        return vo;
    }

    /**
     * A null info returns an empty model instead of throwing.
     */
    public static LocalContactObject fromMap(Map<String, String> info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64901")) {
            return (LocalContactObject) change.ipc$dispatch("64901", new Object[]{info});
        }
        LocalContactObject vo = new LocalContactObject();
        if (info != null) {
            // An exception here is printed and ends the remaining assignments. For example, uid
            // "12x" leaves cid set but name and every later field unset.
            try {
                vo.cid = info.get("cid");
                // Only a null uid is skipped. An empty string still reaches Long.parseLong,
                // throws, and is caught below.
                if (info.get("uid") != null) {
                    vo.uid = Long.parseLong(info.get("uid"));
                }
                vo.name = info.get("name");
                vo.pinyin = info.get("pinyin");
                vo.phoneCode = info.get("phonecode");
                vo.phoneNumber = info.get("phonenumber");
                vo.relation = info.get("relation");
                vo.isUpload = info.get("isupload");
                vo.unitePhone = info.get("phoneunite");
                vo.company = info.get("company");
                vo.jobTitle = info.get("title");
                String tag = info.get("tag");
                // tag is parsed only when ConvertVoUtil.isInteger accepts the text; otherwise the
                // model default remains.
                if (ConvertVoUtil.isInteger(tag)) {
                    vo.tag = Integer.valueOf(tag);
                }
                // containsKey is true even when the key maps to null. Boolean.valueOf(null) gives
                // false, so a present but null value sets false.
                if (info.containsKey("isactive")) {
                    vo.isActive = Boolean.valueOf(info.get("isactive"));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return vo;
    }

    /**
     * modifyTime is not taken from vo and stays 0 on the new entry. A null vo throws
     * NullPointerException.
     */
    public static LocalContactEntry toDBEntry(LocalContactObject vo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64909")) {
            return (LocalContactEntry) change.ipc$dispatch("64909", new Object[]{vo});
        }
        LocalContactEntry entry = new LocalContactEntry();
        entry.cid = vo.cid;
        entry.uid = vo.uid;
        entry.name = vo.name;
        entry.pinyin = vo.pinyin;
        entry.phoneCode = vo.phoneCode;
        entry.phoneNumber = vo.phoneNumber;
        entry.relation = vo.relation;
        entry.isUpload = vo.isUpload;
        entry.tag = vo.tag;
        entry.uniteNumber = vo.unitePhone;
        entry.isActive = vo.isActive;
        entry.company = vo.company;
        entry.jobTitle = vo.jobTitle;
        return entry;
    }

    /**
     * Clears every column field, including modifyTime, which the converters never set.
     */
    public void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64905")) {
            change.ipc$dispatch("64905", new Object[]{this});
            return;
        }
        this.cid = null;
        this.uid = 0;
        this.name = null;
        this.pinyin = null;
        this.phoneNumber = null;
        this.phoneCode = null;
        this.relation = null;
        this.modifyTime = 0;
        this.isUpload = null;
        this.tag = 0;
        this.uniteNumber = null;
        this.isActive = false;
        this.company = null;
        this.jobTitle = null;
    }
}
