package com.alibaba.dingtalk.cspace.favorite.viewmodel;

import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.google.gson.internal.LinkedTreeMap;

/**
 * Person card a favorite holds: the user id (opens the profile) and the display name. Saved in
 * the favorite's JSON content by Gson and read back from the Gson-parsed map.
 */
public class FavNameCardModel {

    private long uid;
    private String name;

    public FavNameCardModel(LinkedTreeMap map) {
        if (map == null) {
            return;
        }
        Object value = map.get("uid");
        if (value instanceof Number) {
            uid = ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                uid = Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                uid = 0;
            }
        }
        Object nameValue = map.get("name");
        name = nameValue == null ? null : String.valueOf(nameValue);
    }

    public FavNameCardModel(NamecardDo namecardDo) {
        if (namecardDo == null) {
            return;
        }
        uid = namecardDo.uid;
        name = namecardDo.name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
