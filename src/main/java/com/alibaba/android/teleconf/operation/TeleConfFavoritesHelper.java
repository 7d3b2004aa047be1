/*
 * Stores, per account, the list of favourite user ids and a switch for the favourites feature in
 * preferences, with every key suffixed by the current uid. The switch is also cached in a field:
 * init loads it and updateContactFavoritesStatus changes both field and preference, so
 * isContactFavoritesOpened answers false until one of them has run. The id list is never cached
 * and is read or written as a comma-joined string on each call.
 */
package com.alibaba.android.teleconf.operation;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class TeleConfFavoritesHelper {
    private static volatile TeleConfFavoritesHelper instance = null;
    private static final String logTag = "TeleConfFavoritesHelper";
    private boolean favoritesOpen = false;

    private TeleConfFavoritesHelper() {
    }

    public static TeleConfFavoritesHelper instance() {
        if (null == instance) {
            synchronized (TeleConfFavoritesHelper.class) {
                if (null == instance) {
                    instance = new TeleConfFavoritesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the stored string is empty;
     * "12,34" reads back as [12, 34].
     */
    public List<Long> getFavoritesUsers() {
        List<Long> favoritesList = null;
        String saveKey = "conf_favorites_users" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        String favoritesString = PreferenceUtils.getString(
                DingtalkBase.getInstance().getApplication(), saveKey, null);
        if (!TextUtils.isEmpty(favoritesString)) {
            favoritesList = new ArrayList<Long>();
            String[] favoriteArray = favoritesString.split(",");
            if (favoriteArray != null && favoriteArray.length > 0) {
                for (int i = 0; i < favoriteArray.length; i++) {
                    favoritesList.add(Long.parseLong(favoriteArray[i]));
                }
            }
        }
        return favoritesList;
    }

    public void init() {
        String saveKey = "conf_favorites_open" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        favoritesOpen = PreferenceUtils.getBoolean(
                DingtalkBase.getInstance().getApplication(), saveKey, false);
    }

    public boolean isContactFavoritesOpened() {
        return favoritesOpen;
    }

    /**
     * A null or empty list stores "", which getFavoritesUsers reads back as null. Null ids are
     * skipped, but the comma depends only on the index, so [1, null] is stored as "1,", and split
     * drops the trailing empty piece so it reads back as [1].
     */
    public void setFavoritesUsers(List<Long> inputList) {
        DDStringBuilder builder = new DDStringBuilder("");
        if (inputList != null && inputList.size() > 0) {
            for (int i = 0; i < inputList.size(); i++) {
                Long id = inputList.get(i);
                if (id != null) {
                    builder.append(id.longValue());
                    if (i < inputList.size() - 1) {
                        builder.append(",");
                    }
                }
            }
        }
        String saveKey = "conf_favorites_users" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), saveKey, builder.toString());
    }

    public void updateContactFavoritesStatus(boolean open) {
        TraceUtils.trace("tele_conf", logTag, "Update favorites status " + open);
        favoritesOpen = open;
        String saveKey = "conf_favorites_open" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), saveKey, favoritesOpen);
    }
}
