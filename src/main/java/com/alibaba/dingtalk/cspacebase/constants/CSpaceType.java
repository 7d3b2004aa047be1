/*
 * Maps the server's string names for space types to int constants through one shared map. It also
 * maps back the other way and offers simple type predicates. getSpaceTypeFromNetType and
 * fixSpaceType read the map by key. getNetTypeFromSpaceType scans its entries, and validateType
 * checks its values. TYPE_UNKNOWN is the fallback whenever a lookup finds nothing.
 */
package com.alibaba.dingtalk.cspacebase.constants;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: Space type and sub space type constants
 */
public class CSpaceType {
    public static final String TYPE_PUBLIC_STR_ORG = "org";

    public static final String TYPE_PERSONAL_STR_OPERATOR = "operator";


    public static final int TYPE_ORG_GROUP = 3;
    public static final String TYPE_ORG_GROUP_STR_GROUP = "group";

    public static final String TYPE_COMMON_GROUP_STR_IM = "im";
    public static final String TYPE_COMMON_GROUP_STR_IM_NORMAL_GROUP = "imNormalGroup";

    public static final String TYPE_CHAT_STR_IM_SINGLE = "imSingle";

    public static final String TYPE_COOPERATION_STR_CP = "cp";

    public static final String TYPE_FAVORITES_STR_FAVORITES = "favorites";

    public static final String TYPE_APP_STR_APP = "app";

    public static final String TYPE_DING_STR_DING = "ding";

    public static final String TYPE_TEMP_STR_TMP = "tmp";

    public static final String TYPE_CONTENT_STR_CONTENT = "content";

    public static final String TYPE_HIDE_STR_CONV_SPACE_HIDDEN = "convSpaceHidden";

    public static final String TYPE_ENCRYPT_NORMAL_STR_CONV_SPACE_NORMAL = "convSpaceNormal";

    @Deprecated
    public static final String TYPE_HOME_WORK_STR_HOME_WORK = "homeWork";

    public static final String TYPE_CUSTOM_PERSON_STR_CUS_PERSONL = "cusPersonl";


    /**
     * Not a value in the map. Lookups return it when a string has no mapping.
     */
    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_PUBLIC = 1;

    public static final int TYPE_PERSONAL = 2;

    public static final int TYPE_COMMON_GROUP = 4;

    public static final int TYPE_CHAT = 5;

    public static final int TYPE_COOPERATION = 6;

    public static final int TYPE_FAVORITES = 7;

    public static final int TYPE_APP = 8;

    public static final int TYPE_DING = 9;

    public static final int TYPE_TEMP = 10;

    public static final int TYPE_CONTENT = 11;

    public static final int TYPE_HIDE = 12;

    public static final int TYPE_ENCRYPT_NORMAL = 13;
    @Deprecated
    public static final int TYPE_HOME_WORK = 14;

    public static final int TYPE_CUSTOM_PERSON = 15;

    /**
     * Both "im" and "imNormalGroup" map to TYPE_COMMON_GROUP, so the map is many-to-one and cannot
     * be inverted exactly. It is filled by an instance initializer on an anonymous HashMap
     * subclass.
     */
    public final static Map<String, Integer> netSpaceTypeToSpaceTypeMap = new HashMap<String, Integer>() {
        {
            put(TYPE_PUBLIC_STR_ORG, TYPE_PUBLIC);
            put(TYPE_PERSONAL_STR_OPERATOR, TYPE_PERSONAL);
            put(TYPE_ORG_GROUP_STR_GROUP, TYPE_ORG_GROUP);
            put(TYPE_COMMON_GROUP_STR_IM, TYPE_COMMON_GROUP);
            put(TYPE_COMMON_GROUP_STR_IM_NORMAL_GROUP, TYPE_COMMON_GROUP);
            put(TYPE_CHAT_STR_IM_SINGLE, TYPE_CHAT);
            put(TYPE_COOPERATION_STR_CP, TYPE_COOPERATION);
            put(TYPE_FAVORITES_STR_FAVORITES, TYPE_FAVORITES);
            put(TYPE_APP_STR_APP, TYPE_APP);
            put(TYPE_DING_STR_DING, TYPE_DING);
            put(TYPE_TEMP_STR_TMP, TYPE_TEMP);
            put(TYPE_CONTENT_STR_CONTENT, TYPE_CONTENT);
            put(TYPE_HIDE_STR_CONV_SPACE_HIDDEN, TYPE_HIDE);
            put(TYPE_ENCRYPT_NORMAL_STR_CONV_SPACE_NORMAL, TYPE_ENCRYPT_NORMAL);
            put(TYPE_HOME_WORK_STR_HOME_WORK, TYPE_HOME_WORK);
            put(TYPE_CUSTOM_PERSON_STR_CUS_PERSONL, TYPE_CUSTOM_PERSON);
        }
    };

    /**
     * Returns the first key whose value equals spaceType. For TYPE_COMMON_GROUP (4) the result is
     * either "im" or "imNormalGroup", depending on HashMap iteration order. TYPE_UNKNOWN and
     * unmapped ints return "". validateType alone would accept TYPE_UNKNOWN, which is why the
     * explicit check is needed.
     */
    public static String getNetTypeFromSpaceType(int spaceType) {
        if (spaceType != TYPE_UNKNOWN && validateType(spaceType)) {
            String type = "";
            for (Map.Entry<String, Integer> entry : netSpaceTypeToSpaceTypeMap.entrySet()) {
                if (null != entry && ConvertVoUtil.convertInteger(entry.getValue(), TYPE_UNKNOWN) == spaceType) {
                    type = entry.getKey();
                    break;
                }
            }
            return type;
        }
        return "";
    }

    /**
     * Null or empty input returns TYPE_UNKNOWN. A string with no mapping makes get return null,
     * which is passed to convertInteger with TYPE_UNKNOWN as the fallback.
     */
    public static int getSpaceTypeFromNetType(String netType) {
        if (TextUtils.isEmpty(netType)) {
            return TYPE_UNKNOWN;
        }

        return ConvertVoUtil.convertInteger(netSpaceTypeToSpaceTypeMap.get(netType), TYPE_UNKNOWN);
    }

    /**
     * True for both the org group (3) and the common group (4).
     */
    public static boolean isGroup(int spaceType) {
        return isOrgGroup(spaceType) || isCommonGroup(spaceType);
    }

    public static boolean isOrgGroup(int spaceType) {
        return spaceType == TYPE_ORG_GROUP;
    }

    public static boolean isPublicArea(int spaceType) {
        return spaceType == TYPE_PUBLIC;
    }

    public static boolean isPersonal(int spaceType) {
        return spaceType == TYPE_PERSONAL;
    }

    public static boolean isCommonGroup(int spaceType) {
        return spaceType == TYPE_COMMON_GROUP;
    }

    public static boolean isSingleChat(int spaceType) {
        return spaceType == TYPE_CHAT;
    }

    public static boolean isCooperation(int spaceType) {
        return spaceType == TYPE_COOPERATION;
    }

    /**
     * Prefers the type implied by netType whenever it maps, and otherwise keeps the given type.
     * For example, ("cp", 2) gives 6, while ("xyz", 2) and ("", 2) both give 2.
     */
    public static int fixSpaceType(String netType, int spaceType) {
        if (TextUtils.isEmpty(netType)) {
            return spaceType;
        }

        int fixType = getSpaceTypeFromNetType(netType);

        return fixType != TYPE_UNKNOWN ? fixType : spaceType;
    }

    public static boolean validateType(int spaceType) {
        return validateType(spaceType, true);
    }

    /**
     * For TYPE_UNKNOWN the answer is allowUnknown. Any other int is valid only if it appears among
     * the map's values, so the deprecated 14 passes and 0 fails. The int is autoboxed for the
     * contains check.
     */
    public static boolean validateType(int spaceType, boolean allowUnknown) {
        if (spaceType == TYPE_UNKNOWN) {
            return allowUnknown;
        }

        return netSpaceTypeToSpaceTypeMap.values().contains(spaceType);
    }
}
