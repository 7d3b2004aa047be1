/*
 * Builds display text for a shared space link: its name, its parent folder's name, its parent path
 * and its full display path. It also packs icon, name and path into a SpaceLinkViewModel.
 * Root-folder links take their space's name. A missing file or parent name falls back to the
 * unknown-file string or the space name. The link's network space type is converted through
 * CSpaceType before each space name or path is built.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.dingtalk.cspacebase.model.SpaceLinkViewModel;

public class SpaceLinkUtils {

    public static String getSpaceLinkName(SpaceLinkDo linkDo) {
        if (linkDo == null) {
            return CSpaceUtils.getString(R.string.dt_cspace_unknown_file);
        }

        int spaceType = CSpaceType.getSpaceTypeFromNetType(linkDo.spaceType);
        // A root-folder link is shown by its space's name instead of a file name.
        if (linkDo.isRootFolder()) {
            return CSpaceUtils.getSpaceName(spaceType, linkDo.spaceId, linkDo.spaceName);
        }
        return !TextUtils.isEmpty(linkDo.fileName) ? linkDo.fileName : CSpaceUtils.getString(R.string.dt_cspace_unknown_file);
    }

    public static String getSpaceLinkParentName(SpaceLinkDo linkDo) {
        if (linkDo == null || linkDo.isRootFolder() || TextUtils.isEmpty(linkDo.filePath)) {
            return null;
        }

        int spaceType = CSpaceType.getSpaceTypeFromNetType(linkDo.spaceType);
        String spaceName = linkDo.spaceName;
        String spaceId = linkDo.spaceId;
        long parentId = ConvertVoUtil.toLong(linkDo.parentId, 0L);
        // A parentId that converts to 0, which is also the fallback given to toLong, means the
        // parent is the space root.
        if (parentId == 0) {
            // 父目录为空间根目录时显示空间名
            return CSpaceUtils.getSpaceName(spaceType, spaceId, spaceName);
        }

        String fullPath = linkDo.filePath;
        // For filePath "/a/b/c.txt" and fileName "c.txt" this gives 5 - 1 = 4, the slash before
        // the name. A name not found in the path gives -2 and falls back to the space name.
        int secondLastDivIndex = !TextUtils.isEmpty(linkDo.fileName) ? fullPath.lastIndexOf(linkDo.fileName) - 1 : fullPath.lastIndexOf("/");
        // 返回空路径或者上层就是空间根目录
        if (secondLastDivIndex <= 0) {
            return CSpaceUtils.getSpaceName(spaceType, spaceId, spaceName);
        }

        String parentPath = fullPath.substring(0, secondLastDivIndex);
        // 从'/'下标处获取父目录名字
        int parentLastDivIndex = parentPath.lastIndexOf("/");
        // For parentPath "/a/b" the last slash is at 2, so "b" is returned. A path ending in a
        // slash, such as "/a/", has no name after it and falls through to the space name.
        if (parentLastDivIndex >= 0 && parentLastDivIndex + 1 < parentPath.length()) {
            return parentPath.substring(parentLastDivIndex + 1);
        }

        // 取不到父目录名字时显示空间名
        return CSpaceUtils.getSpaceName(spaceType, spaceId, spaceName);
    }

    public static String getSpaceLinkParentPath(SpaceLinkDo linkDo) {
        if (linkDo == null) {
            return "";
        }

        return FileUtils.genParentPath(linkDo.isRootFolder(), linkDo.filePath, linkDo.fileName);
    }

    private static String genSpaceLinkPath(SpaceLinkDo linkDo) {
        if (linkDo == null) {
            return "";
        }

        int spaceType = CSpaceType.getSpaceTypeFromNetType(linkDo.spaceType);
        return FileUtils.genDentryDisplayPath(linkDo.orgName, spaceType, linkDo.spaceName, linkDo.isRootFolder(), linkDo.filePath, linkDo.fileName);
    }

    public static SpaceLinkViewModel getSpaceLinkViewModel(SpaceLinkDo linkDo) {
        if (linkDo == null) {
            return null;
        }

        SpaceLinkViewModel model = new SpaceLinkViewModel();
        // The icon is chosen from a DentryModel built out of the link, so links and files share
        // the same mime-based icons.
        model.setIconResId(MimeUtils.getFileIconForDentry(ModelConvertTools.genDentryBySpaceLinkDo(linkDo)));
        model.setName(getSpaceLinkName(linkDo));
        model.setPath(genSpaceLinkPath(linkDo));
        return model;
    }
}
