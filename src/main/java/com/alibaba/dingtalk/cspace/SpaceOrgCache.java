package com.alibaba.dingtalk.cspace;

import android.text.TextUtils;

import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory facts about spaces learned while browsing the drive, keyed by space id: the org a
 * space belongs to, its group conversation, read-only / watermark / template flags, the user's
 * admin state and cooperation role, and display names. Callers pass space ids as String, long
 * or Long; all are keyed by their decimal text. Org names are keyed by org id. Everything is
 * dropped by {@link #clearCache()} (on sign-out).
 */
public class SpaceOrgCache {

    private static final SpaceOrgCache INSTANCE = new SpaceOrgCache();

    private final Map<String, Long> orgIds = new ConcurrentHashMap<>();
    private final Map<String, String> conversations = new ConcurrentHashMap<>();
    private final Map<String, String> shareConversations = new ConcurrentHashMap<>();
    private final Map<String, Boolean> readOnly = new ConcurrentHashMap<>();
    private final Map<String, Boolean> waterMark = new ConcurrentHashMap<>();
    private final Map<String, Boolean> templateCreated = new ConcurrentHashMap<>();
    private final Map<String, Boolean> admins = new ConcurrentHashMap<>();
    private final Map<String, Integer> spaceRoles = new ConcurrentHashMap<>();
    private final Map<String, String> spaceNames = new ConcurrentHashMap<>();
    private final Map<Long, String> orgNames = new ConcurrentHashMap<>();
    private final Map<String, String> spaceSources = new ConcurrentHashMap<>();

    public static SpaceOrgCache getInstance() {
        return INSTANCE;
    }

    private SpaceOrgCache() {
    }

    private static String key(Object spaceId) {
        return spaceId == null ? null : String.valueOf(spaceId);
    }

    private static <V> void putValue(Map<String, V> map, Object spaceId, V value) {
        String key = key(spaceId);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    private static <V> V getValue(Map<String, V> map, Object spaceId) {
        String key = key(spaceId);
        return TextUtils.isEmpty(key) ? null : map.get(key);
    }

    /** Remembers the org a space belongs to; an org id of 0 or less is not stored. */
    public void put(Object spaceId, long orgId) {
        putValue(orgIds, spaceId, orgId > 0 ? orgId : null);
    }

    /** The org id of the space, or 0 when unknown. */
    public long get(Object spaceId) {
        Long orgId = getValue(orgIds, spaceId);
        return orgId == null ? 0 : orgId;
    }

    public void putConversation(Object spaceId, String conversationId) {
        putValue(conversations, spaceId, TextUtils.isEmpty(conversationId) ? null : conversationId);
    }

    public String getConversationId(Object spaceId) {
        return getValue(conversations, spaceId);
    }

    public void putShareConversation(Object spaceId, String conversationId) {
        putValue(shareConversations, spaceId, TextUtils.isEmpty(conversationId) ? null : conversationId);
    }

    public String getShareConversation(Object spaceId) {
        return getValue(shareConversations, spaceId);
    }

    public void putReadOnlySpaceId(Object spaceId, boolean isReadOnly) {
        putValue(readOnly, spaceId, isReadOnly);
    }

    public boolean containReadConfig(Object spaceId) {
        return getValue(readOnly, spaceId) != null;
    }

    public boolean isReadOnly(Object spaceId) {
        Boolean value = getValue(readOnly, spaceId);
        return value != null && value;
    }

    public void putWaterMarkSpaceId(Object spaceId, boolean isWaterMark) {
        putValue(waterMark, spaceId, isWaterMark);
    }

    public boolean containWaterMarkConfig(Object spaceId) {
        return getValue(waterMark, spaceId) != null;
    }

    public boolean isWaterMark(Object spaceId) {
        Boolean value = getValue(waterMark, spaceId);
        return value != null && value;
    }

    public void putTemplateCreatedSpaceId(Object spaceId, boolean created) {
        putValue(templateCreated, spaceId, created);
    }

    public boolean isTemplateCreated(Object spaceId) {
        Boolean value = getValue(templateCreated, spaceId);
        return value != null && value;
    }

    public void putAdmin(Object spaceId, boolean isAdmin) {
        putValue(admins, spaceId, isAdmin);
    }

    public boolean containAdmin(Object spaceId) {
        return getValue(admins, spaceId) != null;
    }

    public boolean getAdmin(Object spaceId) {
        Boolean value = getValue(admins, spaceId);
        return value != null && value;
    }

    /** Remembers the user's role in a cooperation space (1 and 101 are admin roles). */
    public void putSpaceRole(Object spaceId, int role) {
        putValue(spaceRoles, spaceId, role);
    }

    public boolean isSpaceRoleCacheExist(Object spaceId) {
        return getValue(spaceRoles, spaceId) != null;
    }

    /** The cached cooperation role, or 0 when unknown. */
    public int getSpaceRole(Object spaceId) {
        Integer role = getValue(spaceRoles, spaceId);
        return role == null ? 0 : role;
    }

    public void putSpaceName(Object spaceId, String name) {
        putValue(spaceNames, spaceId, name);
    }

    public String getSpaceName(Object spaceId) {
        return getValue(spaceNames, spaceId);
    }

    /**
     * Keeps the "where it lives" text of a space for search results: the org name for an org's
     * public space, else the space (group) name, prefixed by the org name when both are known and
     * differ. An empty result removes the entry.
     */
    public void putSpaceSource(Object spaceId, String orgName, int spaceType, String spaceName) {
        String source;
        if (spaceType == CSpaceType.TYPE_PUBLIC && !TextUtils.isEmpty(orgName)) {
            source = orgName;
        } else if (!TextUtils.isEmpty(orgName) && !TextUtils.isEmpty(spaceName) && !TextUtils.equals(orgName, spaceName)) {
            source = orgName + " - " + spaceName;
        } else {
            source = !TextUtils.isEmpty(spaceName) ? spaceName : orgName;
        }
        putValue(spaceSources, spaceId, TextUtils.isEmpty(source) ? null : source);
        if (!TextUtils.isEmpty(spaceName)) {
            putSpaceName(spaceId, spaceName);
        }
    }

    public String getSpaceSource(Object spaceId) {
        return getValue(spaceSources, spaceId);
    }

    public void putOrgName(long orgId, String orgName) {
        if (orgId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(orgName)) {
            orgNames.remove(orgId);
        } else {
            orgNames.put(orgId, orgName);
        }
    }

    public String getOrgName(long orgId) {
        return orgNames.get(orgId);
    }

    /**
     * The space type as far as the cache knows it: a space with both an org and a group
     * conversation is an org group space, one with only a group conversation a common group
     * space, one with only an org the org's public space, one reached through a shared
     * conversation a cooperation space, and anything else unknown (-1).
     */
    public int getSpaceType(Object spaceId) {
        boolean hasOrg = get(spaceId) > 0;
        boolean hasConversation = !TextUtils.isEmpty(getConversationId(spaceId));
        if (hasOrg && hasConversation) {
            return CSpaceType.TYPE_ORG_GROUP;
        }
        if (hasConversation) {
            return CSpaceType.TYPE_COMMON_GROUP;
        }
        if (hasOrg) {
            return CSpaceType.TYPE_PUBLIC;
        }
        if (!TextUtils.isEmpty(getShareConversation(spaceId)) || isSpaceRoleCacheExist(spaceId)) {
            return CSpaceType.TYPE_COOPERATION;
        }
        return CSpaceType.TYPE_UNKNOWN;
    }

    public void clearCache() {
        orgIds.clear();
        conversations.clear();
        shareConversations.clear();
        readOnly.clear();
        waterMark.clear();
        templateCreated.clear();
        admins.clear();
        spaceRoles.clear();
        spaceNames.clear();
        orgNames.clear();
        spaceSources.clear();
    }
}
