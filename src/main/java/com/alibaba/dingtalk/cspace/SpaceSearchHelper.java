package com.alibaba.dingtalk.cspace;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helps the drive search: collects the spaces a search runs over (the user's personal spaces,
 * the public spaces of the user's orgs and the spaces of org group conversations) and builds the
 * "where is it" line shown under a search hit (space source, then the folder path).
 * What it learns about a space (org, conversation, name) goes into {@link SpaceOrgCache}.
 */
public final class SpaceSearchHelper {

    private static final String KEY_SPACE_ID = "cSpaceId";
    private static final int ORG_CONVERSATION_PAGE_SIZE = 100;
    private static final String SEPARATOR = " / ";

    private SpaceSearchHelper() {
    }

    /**
     * Space ids of the user's personal spaces and of the public spaces of the user's orgs, without
     * repeats, in profile order. An empty list when no profile is loaded yet. The list is a new
     * mutable one on every call.
     */
    public static List<String> getOrgCommonPersonalSpace() {
        Set<String> spaces = new LinkedHashSet<>();
        UserProfileExtensionObject profile = ContactInterface.getInterfaceImpl() == null ? null
                : ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profile != null && profile.orgEmployees != null) {
            SpaceOrgCache cache = SpaceOrgCache.getInstance();
            for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                if (employee == null) {
                    continue;
                }
                cache.putOrgName(employee.orgId, employee.orgName);
                if (employee.spaceId > 0) {
                    spaces.add(String.valueOf(employee.spaceId));
                }
                if (employee.orgDetail != null && employee.orgDetail.spaceId > 0) {
                    String orgSpaceId = String.valueOf(employee.orgDetail.spaceId);
                    if (employee.orgId > 0) {
                        cache.put(orgSpaceId, employee.orgId);
                    }
                    spaces.add(orgSpaceId);
                }
            }
        }
        return new ArrayList<>(spaces);
    }

    /**
     * Loads the group conversations of every org of the user and hands the space ids of those that
     * have a space to the listener, once all orgs have answered. Orgs whose request fails add
     * nothing; with no org the listener gets an empty list at once.
     */
    public static void getOrgConversationSpaces(Activity activity, final ApiEventListener<List<String>> listener) {
        List<Long> orgIds = new ArrayList<>();
        UserProfileExtensionObject profile = ContactInterface.getInterfaceImpl() == null ? null
                : ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profile != null && profile.orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                if (employee != null && employee.orgId > 0 && !orgIds.contains(employee.orgId)) {
                    orgIds.add(employee.orgId);
                }
            }
        }
        if (orgIds.isEmpty()) {
            if (listener != null) {
                listener.onDataReceived(new ArrayList<String>());
            }
            return;
        }

        final List<String> result = new ArrayList<>();
        final int[] pending = {orgIds.size()};
        for (final Long orgId : orgIds) {
            SpaceRPC.getInstance().getOrgConversations(orgId, 0, ORG_CONVERSATION_PAGE_SIZE, new ApiEventListener<List<OrgConversationModel>>() {
                @Override
                public void onDataReceived(List<OrgConversationModel> conversations) {
                    synchronized (result) {
                        if (conversations != null) {
                            SpaceOrgCache cache = SpaceOrgCache.getInstance();
                            for (OrgConversationModel conversation : conversations) {
                                if (conversation == null || conversation.extension == null) {
                                    continue;
                                }
                                String spaceId = conversation.extension.get(KEY_SPACE_ID);
                                if (TextUtils.isEmpty(spaceId) || result.contains(spaceId)) {
                                    continue;
                                }
                                cache.put(spaceId, orgId);
                                cache.putConversation(spaceId, conversation.cid);
                                if (!TextUtils.isEmpty(conversation.cname)) {
                                    cache.putSpaceName(spaceId, conversation.cname);
                                }
                                result.add(spaceId);
                            }
                        }
                    }
                    finishOne();
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    finishOne();
                }

                private void finishOne() {
                    boolean done;
                    synchronized (result) {
                        pending[0]--;
                        done = pending[0] == 0;
                    }
                    if (done && listener != null) {
                        listener.onDataReceived(new ArrayList<>(result));
                    }
                }
            });
        }
    }

    /**
     * The line shown under a search hit: where the entry lives (group or space name, else the org
     * name) followed by the folder that holds it. Either part is left out when unknown; an empty
     * string when both are.
     */
    public static String getSearchDesc(String spaceId, String name, String path) {
        String source = getSpaceSource(spaceId);
        String folder = getParentFolder(name, path);
        if (TextUtils.isEmpty(source)) {
            return folder == null ? "" : folder;
        }
        if (TextUtils.isEmpty(folder)) {
            return source;
        }
        return source + SEPARATOR + folder;
    }

    /** The cached space source if any, else the group or space name, else the owning org's name, else null. */
    public static String getSpaceSource(String spaceId) {
        if (TextUtils.isEmpty(spaceId)) {
            return null;
        }
        SpaceOrgCache cache = SpaceOrgCache.getInstance();
        String cached = cache.getSpaceSource(spaceId);
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        String spaceName = cache.getSpaceName(spaceId);
        if (!TextUtils.isEmpty(spaceName)) {
            return spaceName;
        }
        long orgId = cache.get(spaceId);
        return orgId > 0 ? cache.getOrgName(orgId) : null;
    }

    /** The path without the entry's own last segment and without the trailing slash; null for the root. */
    private static String getParentFolder(String name, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String folder = path;
        if (!TextUtils.isEmpty(name) && folder.endsWith(name)) {
            folder = folder.substring(0, folder.length() - name.length());
        }
        while (folder.endsWith("/")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        return folder.isEmpty() ? null : folder;
    }
}
