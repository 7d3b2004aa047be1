/*
 * Holds the context of the folder being browsed and derives two strings from it: a display name
 * for where a file list comes from, and a statistics tag. Both methods branch on spaceType and
 * treat an empty or "/" currentPath as the root. The display name also prefers conversationName
 * when one is set.
 */
package com.alibaba.dingtalk.cspace.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.R;

public class FileCategoryParamModel {
    public String categoryOrgName;
    public String currentFolderId;
    public String currentPath;
    public long categoryOrgId;
    public String currentSpaceId;
    public int spaceType;
    public boolean isSpaceAdmin;
    public boolean isCurrentSpace;
    public boolean fromConversation;
    public String conversationName;

    public FileCategoryParamModel() {
    }

    /**
     * 入口来源名称：会话名、当前目录名或空间类型对应的默认名字
     */
    public String getCategoryFrom() {
        // With a conversation set, only the root of spaceType 1 or 5 swaps the name for a fixed
        // resource string. Every other case returns conversationName as is.
        if (!TextUtils.isEmpty(conversationName)) {
            boolean isRootPath = TextUtils.isEmpty(currentPath) || "/".equals(currentPath);
            if (isRootPath && spaceType == 1) {
                return DingtalkBase.getInstance().getApplication().getString(R.string.org_public_share);
            } else if (isRootPath && spaceType == 5) {
                return DingtalkBase.getInstance().getApplication().getString(R.string.cspace_category_chat);
            } else {
                return conversationName;
            }
        } else if (!TextUtils.isEmpty(currentPath)) {
            // Without a conversation, the last path segment is used: "/a/b/" loses one trailing
            // slash to become "/a/b", which yields "b". A bare "/" becomes "" with no slash left,
            // so it falls through to the per-type default below.
            String currentCategoryPath = currentPath;
            if (currentPath.endsWith("/")) {
                currentCategoryPath = currentPath.substring(0, currentPath.length() - 1);
            }
            int index = currentCategoryPath.lastIndexOf("/");
            if (index != -1) {
                return currentCategoryPath.substring(index + 1);
            } else {
                int appendTextResId;
                if (spaceType == 3 || spaceType == 4 || spaceType == 5) {
                    appendTextResId = R.string.cspace_category_chat;
                } else if (spaceType == 1) {
                    appendTextResId = R.string.st_space_group_header_content;
                } else if (spaceType == 2) {
                    appendTextResId = R.string.org_personal;
                } else {
                    // Any space type other than 1 to 5 gets an empty name rather than a resource
                    // string.
                    return "";
                }
                return DingtalkBase.getInstance().getApplication().getString(appendTextResId);
            }
        }
        return "";
    }

    /**
     * Maps the space to a statistics tag. With spaceType 2, a path of "/x" gives "my_sub" and a
     * path of "" gives "my_root". Outside the current space, or for an unknown type, the method
     * returns "share_root".
     */
    public String getCategorySourceStatics() {
        if (!isCurrentSpace) {
            return "share_root";
        } else {
            boolean isRootPath = TextUtils.isEmpty(currentPath) || "/".equals(currentPath);
            if (spaceType == 2) {
                // 个人空间
                return isRootPath
                        ? "my_root" : "my_sub";
            } else if (spaceType == 1) {
                // 我的企业共享空间
                return isRootPath
                        ? "share_org_root" : "share_org_sub";
            } else if (spaceType == 3) {
                // 同事会话的群空间
                return isRootPath
                        ? "chatorg_root" : "chatorg_sub";
            } else if (spaceType == 4) {
                // 普通群会话的群空间
                return isRootPath
                        ? "chatgroup_root" : "chatgroup_sub";
            } else if (spaceType == 5) {
                // 单聊会话的群空间
                return isRootPath
                        ? "chatsingle_root" : "chatsingle_sub";
            } else {
                return "share_root";
            }
        }
    }
}
