/*
 * Carries one organization member's name data: org id, user id, name and its pinyin, nick and its
 * pinyin, and a version. Static converters map it from the server employee model and to and from
 * the database entry, and each returns null for null input. toDBEntry stamps modifyTime with the
 * current time when it is still 0. Objects built by fromIdl never set modifyTime, so they get the
 * moment they are stored.
 */
package com.alibaba.android.user.model;

import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.user.entry.OrgUserNameEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrgUserNameObject  {
    public long oid;
    public long uid;
    public String username;
    public long modifyTime; //根据存db的时间填充
    public String pinyin;
    public String nick;
    public String nickPinyin;
    public long ver;

    public OrgUserNameObject(long oid, long uid, String username, String pinyin, String nick, String nickPinyin, long ver) {
        this.oid = oid;
        this.uid = uid;
        this.username = username;
        this.pinyin = pinyin;
        this.nick = nick;
        this.nickPinyin = nickPinyin;
        this.ver = ver;
    }

    public static OrgUserNameObject fromDBEntry(OrgUserNameEntry entry) {
        if (entry == null) {
            return null;
        }
        // The constructor does not take modifyTime, so it is copied separately. Without it, an
        // object loaded from the database would carry 0 and be restamped with a new time by
        // toDBEntry.
        OrgUserNameObject orgUserNameObj = new OrgUserNameObject(entry.oid, entry.uid, entry.username, entry.pinyin, entry.nick, entry.nickPinyin, entry.ver);
        orgUserNameObj.modifyTime = entry.modifyTime;
        return orgUserNameObj;
    }

    public static OrgUserNameObject fromIdl(UserEmployeeInfoModel idl) {
        // The employee base model is required. Without it the result is null, and fromIdlList
        // skips such entries.
        if (idl != null && idl.employeeBaseModel != null) {
            return new OrgUserNameObject(idl.employeeBaseModel.orgId, idl.employeeBaseModel.uid, idl.employeeBaseModel.name, idl.employeeBaseModel.namePinyin, idl.employeeBaseModel.nick, idl.employeeBaseModel.nickPinyin, idl.employeeBaseModel.ver);
        }

        return null;
    }

    /**
     * Null or empty input returns null, not an empty list, so callers must null-check. Items that
     * convert to null are dropped. For example, 3 models where one lacks its base model give a
     * list of 2.
     */
    public static List<OrgUserNameObject> fromIdlList(List<UserEmployeeInfoModel> idls) {
        if (idls != null && !idls.isEmpty()) {
            List<OrgUserNameObject> objs = new ArrayList<OrgUserNameObject>(idls.size());
            Iterator<UserEmployeeInfoModel> iterator = idls.iterator();

            while(iterator.hasNext()) {
                UserEmployeeInfoModel idl = iterator.next();
                OrgUserNameObject obj = fromIdl(idl);
                if (obj != null) {
                    objs.add(obj);
                }
            }

            return objs;
        } else {
            return null;
        }
    }

    public static OrgUserNameEntry toDBEntry(OrgUserNameObject obj) {
        if (obj == null) {
            return null;
        } else {
            OrgUserNameEntry entry = new OrgUserNameEntry();
            entry.oid = obj.oid;
            entry.uid = obj.uid;
            entry.username = obj.username;
            entry.modifyTime = obj.modifyTime;
            entry.pinyin = obj.pinyin;
            entry.nick = obj.nick;
            entry.nickPinyin = obj.nickPinyin;
            entry.ver = obj.ver;
            // 0 means no stored time yet, so the entry is stamped with the current time in
            // milliseconds.
            if (entry.modifyTime == 0L) {
                entry.modifyTime = System.currentTimeMillis();
            }

            return entry;
        }
    }
}
