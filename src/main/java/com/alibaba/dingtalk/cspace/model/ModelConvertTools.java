/*
 * Converts between the cloud-space model types: server records (space, co-folder, conversation,
 * share and recent-file models), the local DentryModel and RecentDentryModel, the SpaceDo and
 * SpaceLinkDo objects, and the PhotoObject and SpaceAlbumModel used to show images and videos. All
 * methods are static and keep no state apart from the favoriteExtensionCache map, and most return
 * null for null input. The root-dentry builders mark a space root with server id "0", type
 * "folder" and path "/". Local files are measured through File, BitmapFactory and
 * MediaMetadataRetriever, and video thumbnails are found or generated through MediaStore.
 * convertToDentryExtModelMap needs fillLockInfo to run before bindDentryModels.
 */
package com.alibaba.dingtalk.cspace.model;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.model.RecentDentryModel;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.CSpaceCreatorHandler;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultDentryExtLockDataModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceResultDentryExtModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.DpCoFolderModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceShareModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspace.utils.RpcUrlHelper;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspace.utils.SpaceLinkUtils;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.wukong.im.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelConvertTools {

    /**
     * Hook checked at the top of every method: when AndroidInstantRuntime reports support for the
     * method's key, the arguments are handed to ipc$dispatch, its result is returned, and the body
     * below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Created lazily by getPhotoFromRecentDentryModel and then reused, so every PhotoObject built
     * there points at this same map instance. A change made through one photo's extension shows up
     * in all of them.
     */
    private static HashMap<String, String> favoriteExtensionCache;

    /**
     * Adds edit-lock data to dentryExtMap, keyed by dentry id. A lock is used only when its
     * spaceId converts to a value above zero and its dentryId is non-empty. Example: spaceId 12,
     * dentryId "abc", uid 99 creates entry "abc" with spaceId "12" and editor 99.
     */
    private static void fillLockInfo(List<CSpaceResultDentryExtLockDataModel> lockList, Map<String, DentryExtModel> dentryExtMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62900")) {
            ipChange.ipc$dispatch("62900", new Object[]{lockList, dentryExtMap});
        } else if (lockList != null && !lockList.isEmpty() && dentryExtMap != null) {
            for (CSpaceResultDentryExtLockDataModel lock : lockList) {
                // The spaceId test runs through convertLong, so a null spaceId falls out here
                // before the null check on the next lines is ever reached.
                if (lock != null && ConvertVoUtil.convertLong(lock.spaceId) > 0 && !TextUtils.isEmpty(lock.dentryId)) {
                    DentryExtModel model = dentryExtMap.get(lock.dentryId);
                    // Entries are keyed by dentry id alone. A second lock with the same id reuses
                    // the first entry, keeps that entry's spaceId, and overwrites its editor and
                    // release flag, so the last lock in the list wins.
                    if (model == null) {
                        model = new DentryExtModel();
                        model.setDentryId(lock.dentryId);
                        model.setSpaceId(lock.spaceId == null ? null : String.valueOf(ConvertVoUtil.convertLong(lock.spaceId)));
                        dentryExtMap.put(model.getDentryId(), model);
                    }
                    model.setEditor(ConvertVoUtil.convertLong(lock.uid));
                    model.setCanReleaseEditLock(ConvertVoUtil.convertBoolean(lock.displayReleaseLockButton));
                }
            }
        }
    }

    /**
     * Attaches each DentryModel to the ext entry that has its server id and the same space id. A
     * dentry with server id "abc" in space "13" is not attached to an entry "abc" from space "12".
     * Dentries with no matching entry are ignored, and nothing new is added to the map.
     */
    private static void bindDentryModels(List<DentryModel> dentryList, Map<String, DentryExtModel> dentryExtMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62908")) {
            ipChange.ipc$dispatch("62908", new Object[]{dentryList, dentryExtMap});
        } else if (dentryList != null && !dentryList.isEmpty() && dentryExtMap != null && !dentryExtMap.isEmpty()) {
            for (DentryModel model : dentryList) {
                if (model != null && !TextUtils.isEmpty(model.getSpaceId()) && !TextUtils.isEmpty(model.getServerId())) {
                    DentryExtModel dentryExt = dentryExtMap.get(model.getServerId());
                    if (dentryExt != null && TextUtils.equals(dentryExt.getSpaceId(), model.getSpaceId())) {
                        dentryExt.setDentryModel(model);
                    }
                }
            }
        }
    }

    /**
     * Returns null only when extModel is null. Otherwise it returns a fresh map, which is empty
     * when there is no usable lock data. Each entry holds lock state and, where one matched, its
     * DentryModel.
     */
    public static Map<String, DentryExtModel> convertToDentryExtModelMap(CSpaceResultDentryExtModel extModel, List<DentryModel> dentryList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62905")) {
            return (Map) ipChange.ipc$dispatch("62905", new Object[]{extModel, dentryList});
        }
        if (extModel == null) {
            return null;
        }
        HashMap<String, DentryExtModel> dentryExtMap = new HashMap<>();
        // Must run first, because bindDentryModels only attaches to existing entries and does
        // nothing at all when the map is empty.
        fillLockInfo(extModel.lockDataList, dentryExtMap);
        bindDentryModels(dentryList, dentryExtMap);
        return dentryExtMap;
    }

    /**
     * Converts each SpaceDo with getDentryFromSpaceDo; null gives null.
     */
    public static ArrayList<DentryModel> getDentryListFromSpaceDo(List<SpaceDo> spaceDos) {
        if (spaceDos == null) {
            return null;
        }
        ArrayList<DentryModel> dentries = new ArrayList<>(spaceDos.size());
        for (SpaceDo spaceDo : spaceDos) {
            dentries.add(getDentryFromSpaceDo(spaceDo));
        }
        return dentries;
    }

    /**
     * Builds a DentryModel from a SpaceDo, with the current client id as account name.
     * getSpaceDo(DentryModel) performs the reverse conversion, and the two use matching encodings
     * for priority and both encryption flags.
     */
    public static DentryModel getDentryFromSpaceDo(SpaceDo sp) {
        boolean z;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62962")) {
            return (DentryModel) ipChange.ipc$dispatch("62962", new Object[]{sp});
        } else if (sp == null) {
            return null;
        } else {
            DentryModel de = new DentryModel();
            de.setAccountName(SpaceNavigator.getClientId());
            de.setSpaceId(sp.spaceId);
            de.setPath(sp.path);
            de.setCreatorEmail(sp.creatorId);
            de.setName(sp.fileName);
            de.setSize(sp.fileSize);
            de.setExtension(sp.fileType);
            // A fileId that FileUtil reports as a local URL means the file exists only on this
            // device. It is stored as the local URL and the dentry is marked dirty, and no server
            // id is set. The photo and album builders then use getLocalUrl instead of building
            // server image URLs.
            if (FileUtil.isLocalUrl(sp.fileId)) {
                de.setLocalUrl(sp.fileId);
                de.setDirty(true);
            } else {
                de.setServerId(sp.fileId);
            }
            de.setType(sp.type);
            de.setContentType(sp.contentType);
            de.setCreateTime(sp.createTime);
            de.setModifiedTime(sp.modifyTime);
            de.setAppId(sp.appId);
            de.setCorpId(sp.orgId);
            // Priority is kept as a decimal string on the dentry. getSpaceDo parses it back with
            // Utils.toInt.
            de.setProirity(Integer.toString(sp.priority));
            // Only the value 1 means encrypted. getSpaceDo writes back 1 or 0.
            if (sp.isEncrypt == 1) {
                z = true;
            } else {
                z = false;
            }
            de.setCrypt(z);
            de.setPrivateTag(sp.privateTag);
            de.setTempUrl(sp.mediaId);
            de.setDuration(sp.duration);
            de.setPicUrl(sp.picUrl);
            de.setPicWidth(sp.picWidth);
            de.setPicHeight(sp.picHeight);
            de.setAuthPicUrl(sp.picAuthUrl);
            de.setAuthPicCode(sp.picAuthCode);
            de.setPicSize(sp.picSize);
            de.setPicRotation(sp.rotation);
            // Parent path is everything up to and including the last slash, and it is set only
            // when that slash is neither at index 0 nor the final character. "/a/b.txt" gives
            // "/a/". "/b.txt" (slash at 0) and "/a/" (slash last) leave the parent path unset.
            int point = 0;
            if (!TextUtils.isEmpty(sp.path) && (point = sp.path.lastIndexOf("/")) > 0 && point + 1 < sp.path.length()) {
                de.setParentPath(sp.path.substring(0, point + 1));
            }
            de.setCid(sp.cid);
            // Only the value 2 sets this flag, and getSpaceDo writes 2 back for a true flag and 0
            // otherwise.
            if (sp.isESafeNetEncrypt == 2) {
                z = true;
            } else {
                z = false;
            }
            de.setESafeNetEncrypt(z);
            return de;
        }
    }

    /**
     * Records the local path as picAuthUrl, so the image file itself serves as its preview. Width
     * and height are read with inJustDecodeBounds, which decodes only the header and allocates no
     * bitmap. Empty path or null spaceDo leaves spaceDo untouched.
     */
    private static void fillImageSize(String localPath, SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62910")) {
            ipChange.ipc$dispatch("62910", new Object[]{localPath, spaceDo});
            return;
        }
        if (!TextUtils.isEmpty(localPath) && spaceDo != null) {
            spaceDo.picAuthUrl = localPath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            spaceDo.picWidth = options.outWidth;
            spaceDo.picHeight = options.outHeight;
        }
    }

    /**
     * Wraps extractVideoMetadata so that a bad or unreadable video does not abort the caller. Any
     * Exception is printed and traced with the path and message. Fields already written before the
     * failure, such as duration, stay on spaceDo.
     */
    private static void fillVideoInfoQuietly(String filePath, SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62911")) {
            ipChange.ipc$dispatch("62911", new Object[]{filePath, spaceDo});
            return;
        }
        try {
            extractVideoMetadata(filePath, spaceDo);
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("CSpace", "ModelConvertTools", StringUtils.getAppendString("fillVideoInfo: filePath: ", filePath, ", errorMsg: ", e.getMessage()));
        }
    }

    /**
     * Resolves the MediaStore video id for the path, then returns an existing thumbnail file for
     * that id if there is one. Otherwise it asks MediaStore to generate a thumbnail and queries
     * again. The result is null when no thumbnail file exists even after that.
     */
    private static String getVideoThumbnailPath(String videoFilePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62959")) {
            return (String) ipChange.ipc$dispatch("62959", new Object[]{videoFilePath});
        }
        long videoId = getVideoIdByPath(videoFilePath);
        String path = getVideoThumbnailPathById(videoId);
        // The stored path is returned only if the file is still on disk, because a thumbnail row
        // can outlive its file.
        if (!TextUtils.isEmpty(path) && FileUtils.isExist(path)) {
            return path;
        }
        // The returned Bitmap is discarded. The call is made for its side effect of creating the
        // thumbnail row that the second query then finds.
        MediaStore.Video.Thumbnails.getThumbnail(DingtalkBase.getInstance().getApplication().getContentResolver(), videoId, 3, null);
        String path2 = getVideoThumbnailPathById(videoId);
        if (TextUtils.isEmpty(path2) || !FileUtils.isExist(path2)) {
            return null;
        }
        return path2;
    }

    /**
     * Looks up the _id of the external video whose _data column matches filePath, taking the first
     * row. Returns 0 when the query yields no cursor or no rows. The cursor is closed on every
     * path, including when the query throws, and the throwable is then rethrown.
     */
    private static long getVideoIdByPath(String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63006")) {
            return ((Long) ipChange.ipc$dispatch("63006", new Object[]{filePath})).longValue();
        }
        String[] columns = {"_id"};
        Cursor cursor = null;
        try {
            cursor = DingtalkBase.getInstance().getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_data LIKE ?", new String[]{filePath}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return 0;
            }
            long videoId = cursor.getLong(cursor.getColumnIndex(columns[0]));
            cursor.close();
            return videoId;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Reads video metadata into a scratch SpaceDo, then copies duration, size, rotation and the
     * thumbnail path onto the dentry. If extraction fails, the dentry receives whatever values the
     * scratch object holds at that point.
     */
    public static void fillVideoInfo(String intentData, DentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62915")) {
            ipChange.ipc$dispatch("62915", new Object[]{intentData, dentry});
        } else if (!TextUtils.isEmpty(intentData) && dentry != null) {
            SpaceDo fileInfo = new SpaceDo();
            fillVideoInfoQuietly(intentData, fileInfo);
            dentry.setDuration(fileInfo.duration);
            dentry.setPicWidth(fileInfo.picWidth);
            dentry.setPicHeight(fileInfo.picHeight);
            dentry.setPicRotation(fileInfo.rotation);
            // The thumbnail path goes into the display album URL, which
            // getSpaceAlbumFromDentryModel falls back to when a video has no auth picture URL.
            dentry.setDisplayAlbumUrl(fileInfo.picAuthUrl);
        }
    }

    /**
     * Returns the _data path of the first thumbnail row whose video_id equals videoId, or null
     * when there is no cursor or no row. As in getVideoIdByPath, the cursor is closed before any
     * return and when the query throws.
     */
    private static String getVideoThumbnailPathById(long videoId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63010")) {
            return (String) ipChange.ipc$dispatch("63010", new Object[]{Long.valueOf(videoId)});
        }
        String[] columns = {"_data"};
        Cursor cursor = null;
        try {
            cursor = DingtalkBase.getInstance().getApplication().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, columns, "video_id = ?", new String[]{String.valueOf(videoId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String string = cursor.getString(cursor.getColumnIndex(columns[0]));
                cursor.close();
                return string;
            } else if (cursor != null) {
                cursor.close();
                return null;
            } else {
                return null;
            }
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Builds the root folder dentry for a co-folder. It uses space type "cp", the same type string
     * that genCsSpace(DpCoFolderModel) gives the matching CsSpace.
     */
    public static DentryModel genCoFolderRootDentry(DpCoFolderModel coFolderModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62918")) {
            return (DentryModel) ipChange.ipc$dispatch("62918", new Object[]{coFolderModel});
        }
        if (coFolderModel == null) {
            return null;
        }
        DentryModel dentry = new DentryModel();
        dentry.setSpaceId(String.valueOf(coFolderModel.spaceId));
        dentry.setCid(coFolderModel.cid);
        dentry.setName(coFolderModel.name);
        // A null creation or modification date becomes 0 instead of failing on getTime.
        dentry.setCreateTime(coFolderModel.gmtCreate == null ? 0 : coFolderModel.gmtCreate.getTime());
        dentry.setModifiedTime(coFolderModel.gmtModified == null ? 0 : coFolderModel.gmtModified.getTime());
        dentry.setCreatorEmail(String.valueOf(coFolderModel.creatorId));
        // Unlike the other builders, this one stores the creator's name in the account name field.
        dentry.setAccountName(coFolderModel.creatorName);
        dentry.setSpaceTypeBelong("cp");
        dentry.setServerId("0");
        dentry.setType("folder");
        dentry.setPath("/");
        return dentry;
    }

    /**
     * Maps a server space record to a CsSpace. Numeric fields go through convertLong, and creation
     * time is fixed at 0. The numeric type is derived from the network type string, and the raw
     * string is kept alongside it.
     */
    public static CsSpace genCsSpace(CSpaceSpaceModel spaceModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62922")) {
            return (CsSpace) ipChange.ipc$dispatch("62922", new Object[]{spaceModel});
        }
        if (spaceModel == null) {
            return null;
        }
        CsSpace space = CsSpace.create();
        space.setId(String.valueOf(ConvertVoUtil.convertLong(spaceModel.id)));
        space.setType(CSpaceType.getSpaceTypeFromNetType(spaceModel.spaceType));
        space.setTypeString(spaceModel.spaceType);
        space.setName(spaceModel.name);
        space.setCreateTime(0L);
        space.setModifyTime(ConvertVoUtil.convertLong(spaceModel.modifiedTime));
        space.setSpaceQuota(ConvertVoUtil.convertLong(spaceModel.spaceCapacity));
        space.setSpaceUsedQuota(ConvertVoUtil.convertLong(spaceModel.spaceUsed));
        space.setTotalQuota(ConvertVoUtil.convertLong(spaceModel.totalCapacity));
        space.setTotalUsedQuota(ConvertVoUtil.convertLong(spaceModel.totalUsed));
        CsOrg org = CsOrg.create();
        space.setOrg(org);
        org.setId(ConvertVoUtil.convertLong(spaceModel.orgId));
        space.setConversationId(spaceModel.convId);
        // ACL permissions are folded into a single flag value from the space's action list.
        space.setAclAuthFlag(SpaceAclUtil.getInstance().genAuthFlagByActions(spaceModel.actions));
        Map<String, String> extension = spaceModel.extension;
        // Each of these four switches is true only for the string value "1". When the extension
        // map is null or empty, the setters are not called and the flags keep whatever
        // CsSpace.create() gave them.
        if (extension != null && !extension.isEmpty()) {
            space.setAclEnabled(TextUtils.equals(extension.get("eam_acl"), "1"));
            space.setTemplateFolderCreated(TextUtils.equals(extension.get("tmpl_c"), "1"));
            space.setReadOnlyEnabled(TextUtils.equals(extension.get("doc_readonly"), "1"));
            space.setWaterMarkEnabled(TextUtils.equals(extension.get("watermark"), "1"));
        }
        return space;
    }

    /**
     * Builds a DentryModel from a shared space link and marks it soft. genSpaceLinkDo copies the
     * same fields in the opposite direction.
     */
    public static DentryModel genDentryBySpaceLinkDo(SpaceLinkDo spaceLinkDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62934")) {
            return (DentryModel) ipChange.ipc$dispatch("62934", new Object[]{spaceLinkDo});
        }
        if (spaceLinkDo == null) {
            return null;
        }
        DentryModel dentryModel = new DentryModel();
        dentryModel.setSpaceId(spaceLinkDo.spaceId);
        dentryModel.setSpaceTypeBelong(spaceLinkDo.spaceType);
        dentryModel.setServerId(spaceLinkDo.fileId);
        dentryModel.setPath(spaceLinkDo.filePath);
        dentryModel.setName(spaceLinkDo.fileName);
        dentryModel.setExtension(spaceLinkDo.fileExtension);
        dentryModel.setType(spaceLinkDo.fileType);
        dentryModel.setSize(spaceLinkDo.fileSize);
        dentryModel.setParentId(spaceLinkDo.parentId);
        dentryModel.setSoft(true);
        return dentryModel;
    }

    /**
     * Builds the root folder dentry of a group conversation's space. The space id and modified
     * time are read from the conversation's extension map, so that map is required and null input
     * gives null.
     */
    public static DentryModel genGroupRootDentry(DpOrgConversationModel orgConversationModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62936")) {
            return (DentryModel) ipChange.ipc$dispatch("62936", new Object[]{orgConversationModel});
        } else if (orgConversationModel == null || orgConversationModel.extension == null) {
            return null;
        } else {
            DentryModel dentry = new DentryModel();
            dentry.setSpaceId(orgConversationModel.extension.get("cSpaceId"));
            dentry.setCid(orgConversationModel.conversationId);
            dentry.setName(orgConversationModel.title);
            // The modified-time entry is a string parsed with ConvertVoUtil.toLong.
            dentry.setModifiedTime(ConvertVoUtil.toLong(orgConversationModel.extension.get("S_M_T")));
            dentry.setSpaceTypeBelong("group");
            dentry.setServerId("0");
            dentry.setType("folder");
            dentry.setPath("/");
            return dentry;
        }
    }

    /**
     * Describes a local file as a SpaceDo. The path itself is used as fileId, and the size comes
     * from File.length. Returns null for an empty path or a file that does not exist.
     */
    public static SpaceDo genLocalFileSpaceDo(String localFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62939")) {
            return (SpaceDo) ipChange.ipc$dispatch("62939", new Object[]{localFile});
        } else if (TextUtils.isEmpty(localFile)) {
            return null;
        } else {
            File file = new File(localFile);
            if (!file.exists()) {
                return null;
            }
            SpaceDo spaceDo = new SpaceDo();
            spaceDo.fileSize = file.length();
            spaceDo.fileId = localFile;
            // The file URI is built and then decoded again, so the name handed to
            // Utils.getFilename carries no percent escapes.
            spaceDo.fileName = Utils.getFilename(Uri.decode(Uri.fromFile(file).toString()));
            spaceDo.fileType = MimeTypeMap.getFileExtensionFromUrl(localFile);
            ContactInterface.getInterfaceImpl();
            SpaceInterface spaceImpl = SpaceInterface.getInterfaceImpl();
            // The video and image checks are independent. A type that passes both gets video
            // metadata first, and then fillImageSize overwrites the width, height and picAuthUrl.
            if (spaceImpl.isSupportImBubbleVideo(spaceDo.fileType)) {
                fillVideoInfoQuietly(localFile, spaceDo);
            }
            if (spaceImpl.isSupportImBubbleImage(spaceDo.fileType)) {
                fillImageSize(localFile, spaceDo);
            }
            return spaceDo;
        }
    }

    /**
     * Builds the root dentry of an organisation's public area, using the localized public-share
     * name. An empty spaceId gives null.
     */
    public static DentryModel genPublicAreaRootDentry(String spaceId, long modifiedTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62942")) {
            return (DentryModel) ipChange.ipc$dispatch("62942", new Object[]{spaceId, Long.valueOf(modifiedTime)});
        } else if (TextUtils.isEmpty(spaceId)) {
            return null;
        } else {
            DentryModel dentry = new DentryModel();
            dentry.setSpaceId(spaceId);
            dentry.setName(CSpaceUtils.getString(R.string.org_public_share));
            dentry.setModifiedTime(modifiedTime);
            dentry.setSpaceTypeBelong("org");
            dentry.setServerId("0");
            dentry.setType("folder");
            dentry.setPath("/");
            return dentry;
        }
    }

    /**
     * Turns a space link back into a SpaceDo. The display name comes from SpaceLinkUtils, not from
     * the raw fileName, and the numeric space type is derived from the link's type string.
     */
    public static SpaceDo genSpaceDoBySpaceLinkDo(SpaceLinkDo spaceLinkDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62948")) {
            return (SpaceDo) ipChange.ipc$dispatch("62948", new Object[]{spaceLinkDo});
        }
        if (spaceLinkDo == null) {
            return null;
        }
        SpaceDo spaceDo = new SpaceDo();
        spaceDo.spaceId = spaceLinkDo.spaceId;
        spaceDo.path = spaceLinkDo.filePath;
        spaceDo.fileName = SpaceLinkUtils.getSpaceLinkName(spaceLinkDo);
        spaceDo.fileSize = spaceLinkDo.fileSize;
        spaceDo.fileType = spaceLinkDo.fileExtension;
        spaceDo.orgId = spaceLinkDo.orgId;
        spaceDo.spaceType = CSpaceType.getSpaceTypeFromNetType(spaceLinkDo.spaceType);
        // An empty file id is replaced by "0", the same server id the root-dentry builders use for
        // a space root.
        spaceDo.fileId = TextUtils.isEmpty(spaceLinkDo.fileId) ? "0" : spaceLinkDo.fileId;
        spaceDo.type = spaceLinkDo.fileType;
        return spaceDo;
    }

    /**
     * Serialises a dentry as a SpaceLinkDo with version 1 and isLink 0. The creator id is the uid
     * recovered from the dentry's creator mail.
     */
    public static SpaceLinkDo genSpaceLinkDo(DentryModel entity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62952")) {
            return (SpaceLinkDo) ipChange.ipc$dispatch("62952", new Object[]{entity});
        } else if (entity == null) {
            return null;
        } else {
            SpaceLinkDo spaceLinkDo = new SpaceLinkDo();
            spaceLinkDo.version = 1;
            spaceLinkDo.spaceId = entity.getSpaceId();
            spaceLinkDo.spaceType = entity.getSpaceTypeBelong();
            spaceLinkDo.fileId = entity.getServerId();
            spaceLinkDo.filePath = entity.getPath();
            spaceLinkDo.fileName = entity.getName();
            spaceLinkDo.fileExtension = entity.getExtension();
            spaceLinkDo.fileType = entity.getType();
            spaceLinkDo.fileSize = entity.getSize();
            spaceLinkDo.parentId = entity.getParentId();
            spaceLinkDo.creatorId = CSpaceCreatorHandler.getUidFromCreatorMail(entity.getCreatorEmail());
            spaceLinkDo.isLink = 0;
            return spaceLinkDo;
        }
    }

    /**
     * Builds the root folder dentry of a space. Personal spaces and public areas get localized
     * names, and every other space type keeps its own name. The ACL flag is copied from the space.
     */
    public static DentryModel genSpaceRootDentry(CsSpace csSpace) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62955")) {
            return (DentryModel) ipChange.ipc$dispatch("62955", new Object[]{csSpace});
        }
        if (csSpace == null) {
            return null;
        }
        DentryModel dentry = new DentryModel();
        dentry.setSpaceId(csSpace.getId());
        dentry.setSpaceTypeBelong(csSpace.getTypeString());
        dentry.setCreateTime(csSpace.getCreateTime());
        dentry.setModifiedTime(csSpace.getModifyTime());
        dentry.setCid(csSpace.getConversationId());
        dentry.setAuthFlag(csSpace.getAclAuthFlag());
        if (CSpaceType.isPersonal(csSpace.getType())) {
            dentry.setName(CSpaceUtils.getString(R.string.org_personal));
        } else if (CSpaceType.isPublicArea(csSpace.getType())) {
            dentry.setName(CSpaceUtils.getString(R.string.org_public_share));
        } else {
            dentry.setName(csSpace.getName());
        }
        dentry.setServerId("0");
        dentry.setType("folder");
        dentry.setPath("/");
        return dentry;
    }

    /**
     * Copies each non-null server share into a SpaceLinkShareModel, unwrapping boxed numbers with
     * ConvertVoUtil. Null elements are skipped, so the result may be shorter than the input. Null
     * or empty input returns null, not an empty list.
     */
    public static List<SpaceLinkShareModel> getLocalLinkShareModels(List<CSpaceShareModel> ideaShareModels) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62967")) {
            return (List) ipChange.ipc$dispatch("62967", new Object[]{ideaShareModels});
        } else if (ideaShareModels == null || ideaShareModels.isEmpty()) {
            return null;
        } else {
            List<SpaceLinkShareModel> localShareList = new ArrayList<>();
            for (CSpaceShareModel cSpaceShareModel : ideaShareModels) {
                if (cSpaceShareModel != null) {
                    SpaceLinkShareModel swpaceShareModel = new SpaceLinkShareModel();
                    swpaceShareModel.setCreateTime(ConvertVoUtil.convertLong(cSpaceShareModel.createTime));
                    swpaceShareModel.setCreateTimeString(cSpaceShareModel.createTimeString);
                    swpaceShareModel.setExpireTime(ConvertVoUtil.convertLong(cSpaceShareModel.expireTime));
                    swpaceShareModel.setExpireTimeString(cSpaceShareModel.expireTimeString);
                    swpaceShareModel.setCreatorId(ConvertVoUtil.convertLong(cSpaceShareModel.creator));
                    swpaceShareModel.setCreatorName(cSpaceShareModel.creatorName);
                    swpaceShareModel.setDentryType(ConvertVoUtil.convertInteger(cSpaceShareModel.dentryType));
                    swpaceShareModel.setFileLength(ConvertVoUtil.convertLong(cSpaceShareModel.fileLength));
                    swpaceShareModel.setViewCount(ConvertVoUtil.convertLong(cSpaceShareModel.viewCount));
                    swpaceShareModel.setDownloadCount(ConvertVoUtil.convertLong(cSpaceShareModel.downloadCount));
                    swpaceShareModel.setFileNumber(ConvertVoUtil.convertLong(cSpaceShareModel.fileNumber));
                    swpaceShareModel.setOrgId(ConvertVoUtil.convertLong(cSpaceShareModel.orgId));
                    swpaceShareModel.setOrgName(cSpaceShareModel.orgName);
                    swpaceShareModel.setPassword(cSpaceShareModel.password);
                    swpaceShareModel.setShareName(cSpaceShareModel.shareName);
                    swpaceShareModel.setShareUrl(cSpaceShareModel.shareUrl);
                    swpaceShareModel.setShortLink(cSpaceShareModel.shortLink);
                    localShareList.add(swpaceShareModel);
                }
            }
            return localShareList;
        }
    }

    /**
     * Builds a PhotoObject for the image viewer. All its URLs carry the same header, made from the
     * access token of the dentry's account. A null dentry gives an empty PhotoObject, not null.
     */
    public static PhotoObject getPhotoFromDentryModel(DentryModel dentry, String enterSourceElder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62970")) {
            return (PhotoObject) ipChange.ipc$dispatch("62970", new Object[]{dentry, enterSourceElder});
        }
        PhotoObject photo = new PhotoObject();
        if (dentry != null) {
            HashMap<String, String> header = CSpaceUtils.getDentryTokenHeader(AlimeiSDK.getAccountApi().getAccessToken(dentry.getAccountName()));
            photo.originUrl = CSpaceUtils.getDentryOriginUrl(dentry);
            photo.originUrlHeader = header;
            // For a GIF, the large view reuses the original URL and header instead of a resized
            // image URL.
            if (MimeUtils.isGifImage(MimeUtils.getFileExtension(dentry.getName(), dentry.getExtension()))) {
                photo.bigUrl = photo.originUrl;
                photo.bigUrlHeader = photo.originUrlHeader;
            } else {
                // A dirty dentry exists only locally, so its local URL replaces the server view
                // URL for both the large and the small image.
                photo.bigUrl = dentry.isDirty() ? dentry.getLocalUrl() : RpcUrlHelper.instance().generateDentryImageViewUrl(null, dentry.getSpaceId(), SpaceNavigator.getSpaceServerId(dentry), MimeUtils.getExpectedPicExtension(dentry.getName(), dentry.getExtension()), 790, 4096, 90);
                photo.bigUrlHeader = header;
            }
            photo.smallUrl = dentry.isDirty() ? dentry.getLocalUrl() : RpcUrlHelper.instance().generateDentryImageViewUrl(null, dentry.getSpaceId(), SpaceNavigator.getSpaceServerId(dentry), "webp", 256, 256, 60);
            photo.smallUrlHeader = header;
            photo.picFlag = MimeUtils.getPreviewFlag(dentry.getName(), dentry.getExtension());
            photo.picSize = dentry.getSize();
            photo.id = photo.hashCode();
            photo.uid = CSpaceCreatorHandler.getUidFromCreatorMail(dentry.getCreatorEmail());
            photo.filename = dentry.getName();
            photo.extension = new HashMap<>();
            photo.extension.put("space_transfer_src", enterSourceElder);
        }
        return photo;
    }

    /**
     * Variant for encrypted dentries. An encrypted dentry shows its decrypted local copy, and any
     * other dentry gets the large server view URL. Only the large URL is set. The original and
     * small URLs are left unset, and null input gives an empty PhotoObject.
     */
    public static PhotoObject getPhotoFromEncryptDentryModel(DentryModel dentry, String enterSourceElder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62974")) {
            return (PhotoObject) ipChange.ipc$dispatch("62974", new Object[]{dentry, enterSourceElder});
        }
        PhotoObject photo = new PhotoObject();
        if (dentry != null) {
            HashMap<String, String> header = CSpaceUtils.getDentryTokenHeader(AlimeiSDK.getAccountApi().getAccessToken(dentry.getAccountName()));
            MimeUtils.getExpectedPicExtension(dentry.getName(), dentry.getExtension());
            photo.bigUrl = dentry.isCrypt() ? dentry.getCryptLocalUrl() : RpcUrlHelper.instance().generateDentryImageViewUrl(null, dentry.getSpaceId(), SpaceNavigator.getSpaceServerId(dentry), MimeUtils.getExpectedPicExtension(dentry.getName(), dentry.getExtension()), 790, 4096, 90);
            photo.bigUrlHeader = header;
            photo.picFlag = MimeUtils.getPreviewFlag(dentry.getName(), dentry.getExtension());
            photo.picSize = dentry.getSize();
            photo.id = photo.hashCode();
            photo.uid = CSpaceCreatorHandler.getUidFromCreatorMail(dentry.getCreatorEmail());
            photo.filename = dentry.getName();
            photo.extension = new HashMap<>();
            photo.extension.put("space_transfer_src", enterSourceElder);
        }
        return photo;
    }

    /**
     * Builds a PhotoObject from a recent-file entry and returns null unless its content type is
     * exactly "image". The header is built from accountName directly rather than from a fetched
     * access token. The extension is always derived from the name alone.
     */
    public static PhotoObject getPhotoFromRecentDentryModel(String accountName, RecentDentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62978")) {
            return (PhotoObject) ipChange.ipc$dispatch("62978", new Object[]{accountName, dentry});
        } else if (dentry == null || !"image".equals(dentry.contentType)) {
            return null;
        } else {
            HashMap<String, String> header = CSpaceUtils.getDentryTokenHeader(accountName);
            PhotoObject photo = new PhotoObject();
            String ext = MimeUtils.getExpectedPicExtension(dentry.name, null);
            photo.originUrl = RpcUrlHelper.instance().generateDentrySrcImageUrl(null, dentry.spaceId, SpaceNavigator.getSpaceServerId(dentry.serverId, dentry.path), ext);
            photo.originUrlHeader = header;
            if (MimeUtils.isGifImage(ext)) {
                photo.bigUrl = photo.originUrl;
                photo.bigUrlHeader = photo.originUrlHeader;
            } else {
                photo.bigUrl = RpcUrlHelper.instance().generateDentryImageViewUrl(null, dentry.spaceId, SpaceNavigator.getSpaceServerId(dentry.serverId, dentry.path), MimeUtils.getExpectedPicExtension(dentry.name, null), 790, 4096, 90);
                photo.bigUrlHeader = header;
            }
            photo.smallUrl = RpcUrlHelper.instance().generateDentryImageViewUrl(null, dentry.spaceId, SpaceNavigator.getSpaceServerId(dentry.serverId, dentry.path), MimeUtils.getExpectedPicExtension(dentry.name, null), 256, 256, 60);
            photo.smallUrlHeader = header;
            photo.picFlag = MimeUtils.getPreviewFlag(dentry.name, null);
            photo.picSize = dentry.length;
            photo.filename = dentry.name;
            // The uploader uid is taken from the entry's server operator id.
            photo.uid = dentry.serverOpId;
            if (favoriteExtensionCache == null) {
                favoriteExtensionCache = new HashMap<>();
                favoriteExtensionCache.put("favorite_enter_hide", "true");
            }
            // Overwritten on each call, so the shared map holds "filedynamic" for this key after
            // any call.
            favoriteExtensionCache.put("space_transfer_src", "filedynamic");
            photo.extension = favoriteExtensionCache;
            // The id comes from the original URL's hash, so two calls for the same file produce
            // the same id.
            photo.id = photo.originUrl.hashCode();
            return photo;
        }
    }

    /**
     * Builds a PhotoObject from a recent-operation record. A missing space id or dentry id becomes
     * "0" in every URL. A null record gives an empty PhotoObject.
     */
    public static PhotoObject getPhotoFromRecentOperation(CSpaceRecentFileModel dentry, String enterSourceElder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62982")) {
            return (PhotoObject) ipChange.ipc$dispatch("62982", new Object[]{dentry, enterSourceElder});
        }
        PhotoObject photo = new PhotoObject();
        if (dentry != null) {
            // The token is fetched for the current client id, since the record carries no account
            // name.
            HashMap<String, String> header = CSpaceUtils.getDentryTokenHeader(AlimeiSDK.getAccountApi().getAccessToken(SpaceNavigator.getClientId()));
            String ext = MimeUtils.getExpectedPicExtension(dentry.name, dentry.extension);
            RpcUrlHelper instance = RpcUrlHelper.instance();
            String str = null;
            String valueOf = dentry.spaceId == null ? "0" : String.valueOf(dentry.spaceId);
            if (dentry.dentryId == null) {
                str = "0";
            } else {
                str = String.valueOf(dentry.dentryId);
            }
            photo.originUrl = instance.generateDentrySrcImageUrl(null, valueOf, str, ext);
            photo.originUrlHeader = header;
            if (MimeUtils.isGifImage(ext)) {
                photo.bigUrl = photo.originUrl;
                photo.bigUrlHeader = photo.originUrlHeader;
            } else {
                RpcUrlHelper instance2 = RpcUrlHelper.instance();
                String valueOf2 = dentry.spaceId == null ? "0" : String.valueOf(dentry.spaceId);
                if (dentry.dentryId == null) {
                    str = "0";
                } else {
                    str = String.valueOf(dentry.dentryId);
                }
                photo.bigUrl = instance2.generateDentryImageViewUrl(null, valueOf2, str, MimeUtils.getExpectedPicExtension(dentry.name, dentry.extension), 790, 4096, 90);
                photo.bigUrlHeader = header;
            }
            RpcUrlHelper instance3 = RpcUrlHelper.instance();
            String valueOf3 = dentry.spaceId == null ? "0" : String.valueOf(dentry.spaceId);
            if (dentry.dentryId == null) {
                str = "0";
            } else {
                str = String.valueOf(dentry.dentryId);
            }
            photo.smallUrl = instance3.generateDentryImageViewUrl(null, valueOf3, str, "webp", 256, 256, 60);
            photo.smallUrlHeader = header;
            photo.picFlag = MimeUtils.getPreviewFlag(dentry.name, dentry.extension);
            photo.picSize = dentry.size;
            photo.id = photo.hashCode();
            photo.filename = dentry.name;
            photo.extension = new HashMap<>();
            // Each photo gets its own extension map here, and favorite_enter_hide is set on it, as
            // in getPhotoFromRecentDentryModel.
            photo.extension.put("space_transfer_src", enterSourceElder);
            photo.extension.put("favorite_enter_hide", "true");
        }
        return photo;
    }

    /**
     * Returns an album entry only for image or video files, judged by the extension from name and
     * extension fields, and null for anything else. Type 1 marks an image with a small server or
     * local preview, and type 2 marks a video with a thumbnail and duration.
     */
    public static SpaceAlbumModel getSpaceAlbumFromDentryModel(DentryModel dentry, String enterSourceElder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62989")) {
            return (SpaceAlbumModel) ipChange.ipc$dispatch("62989", new Object[]{dentry, enterSourceElder});
        } else if (dentry == null) {
            return null;
        } else {
            String extension = MimeUtils.getFileExtension(dentry.getName(), dentry.getExtension());
            if (!MimeUtils.isImageFile(extension) && !MimeUtils.isVideoFile(extension)) {
                return null;
            }
            HashMap<String, String> header = CSpaceUtils.getDentryTokenHeader(AlimeiSDK.getAccountApi().getAccessToken(dentry.getAccountName()));
            SpaceAlbumModel model = new SpaceAlbumModel();
            model.urlHeader = header;
            model.authCode = dentry.getAuthPicCode();
            model.modifyTime = dentry.getModifiedTime();
            model.id = dentry.getId();
            model.spaceId = dentry.getSpaceId();
            model.fileId = dentry.getServerId();
            model.fileName = dentry.getName();
            model.rotation = dentry.getPicRotation();
            model.isCrypt = dentry.isCrypt();
            if (MimeUtils.isImageFile(extension)) {
                model.albumUrl = dentry.isDirty() ? dentry.getLocalUrl() : RpcUrlHelper.instance().generateDentryImageViewUrl(null, dentry.getSpaceId(), SpaceNavigator.getSpaceServerId(dentry), "webp", 256, 256, 60);
                model.type = 1;
            }
            // This branch runs after the image branch, so for an extension counted as both, the
            // video values win.
            if (MimeUtils.isVideoFile(extension)) {
                String videoAuthPicUrl = dentry.getAuthPicUrl();
                // When the video has no auth picture URL, the thumbnail path recorded by
                // fillVideoInfo is used instead.
                if (TextUtils.isEmpty(videoAuthPicUrl)) {
                    videoAuthPicUrl = dentry.getDisplayAlbumUrl();
                }
                model.albumUrl = videoAuthPicUrl;
                model.duration = dentry.getDuration();
                model.type = 2;
            }
            return model;
        }
    }

    /**
     * Reverse of getDentryFromSpaceDo. Creator mail becomes a uid string, the crypt flag becomes 1
     * or 0, the secure-net flag becomes 2 or 0, and priority is parsed back from its string. Times
     * and content type are not copied, so a round trip through both methods loses them.
     */
    public static SpaceDo getSpaceDo(DentryModel dentry) {
        boolean z;
        IpChange ipChange = $ipChange;
        int i = 0;
        if (AndroidInstantRuntime.support(ipChange, "62994")) {
            return (SpaceDo) ipChange.ipc$dispatch("62994", new Object[]{dentry});
        } else if (dentry == null) {
            return null;
        } else {
            SpaceDo spaceDo = new SpaceDo();
            spaceDo.path = dentry.getPath();
            spaceDo.fileId = dentry.getServerId();
            spaceDo.spaceId = dentry.getSpaceId();
            spaceDo.creatorId = String.valueOf(CSpaceCreatorHandler.getUidFromCreatorMail(dentry.getCreatorEmail()));
            spaceDo.fileName = dentry.getName();
            spaceDo.fileSize = dentry.getSize();
            spaceDo.fileType = dentry.getExtension();
            spaceDo.type = dentry.getType();
            if (dentry.isCrypt()) {
                z = true;
            } else {
                z = false;
            }
            spaceDo.isEncrypt = z ? 1 : 0;
            spaceDo.orgId = dentry.getCorpId();
            spaceDo.appId = dentry.getAppId();
            spaceDo.priority = com.alibaba.wukong.utils.Utils.toInt(dentry.getProirity());
            spaceDo.privateTag = dentry.getPrivateTag();
            spaceDo.mediaId = dentry.getTempUrl();
            spaceDo.duration = dentry.getDuration();
            spaceDo.picUrl = dentry.getPicUrl();
            spaceDo.picWidth = dentry.getPicWidth();
            spaceDo.picHeight = dentry.getPicHeight();
            spaceDo.picAuthUrl = dentry.getAuthPicUrl();
            spaceDo.picAuthCode = dentry.getAuthPicCode();
            spaceDo.picSize = dentry.getPicSize();
            spaceDo.rotation = dentry.getPicRotation();
            spaceDo.cid = dentry.getCid();
            if (dentry.isESafeNetEncrypt()) {
                i = 2;
            }
            spaceDo.isESafeNetEncrypt = i;
            return spaceDo;
        }
    }

    /**
     * Fills duration, frame size, rotation and thumbnail path from the video file. Failures from
     * setDataSource or the MediaStore queries propagate to the caller, and fillVideoInfoQuietly
     * catches them.
     */
    private static void extractVideoMetadata(String filePath, SpaceDo spaceDo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63015")) {
            ipChange.ipc$dispatch("63015", new Object[]{filePath, spaceDo});
        } else if (!TextUtils.isEmpty(filePath) && spaceDo != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            // The retrieved duration is divided by 1000 using integer division, so 65432 becomes
            // 65.
            spaceDo.duration = ConvertVoUtil.toLong(retriever.extractMetadata(9)) / 1000;
            spaceDo.picWidth = ConvertVoUtil.toInteger(retriever.extractMetadata(18));
            spaceDo.picHeight = ConvertVoUtil.toInteger(retriever.extractMetadata(19));
            // Rotation is read only on API level 17 or later. On older levels rotation stays unset
            // and width and height are not swapped.
            if (Build.VERSION.SDK_INT >= 17) {
                int rot = ConvertVoUtil.toInteger(retriever.extractMetadata(24));
                // For a quarter-turn video, the frame size is swapped so it matches the displayed
                // orientation: 1920x1080 with rotation 90 is stored as 1080 wide by 1920 high. The
                // raw rotation is still kept.
                if (rot == 90 || rot == 270) {
                    int temp = spaceDo.picHeight;
                    spaceDo.picHeight = spaceDo.picWidth;
                    spaceDo.picWidth = temp;
                }
                spaceDo.rotation = rot;
            }
            spaceDo.picAuthUrl = getVideoThumbnailPath(filePath);
        }
    }

    /**
     * Converts a recent-operation record to a SpaceDo. The numeric ids are turned into strings
     * with String.valueOf, and the encryption value is copied unchanged.
     */
    public static SpaceDo getSpaceDo(CSpaceRecentFileModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62999")) {
            return (SpaceDo) ipChange.ipc$dispatch("62999", new Object[]{dentry});
        } else if (dentry == null) {
            return null;
        } else {
            SpaceDo spaceDo = new SpaceDo();
            spaceDo.fileId = String.valueOf(dentry.dentryId);
            spaceDo.path = dentry.path;
            spaceDo.fileName = dentry.name;
            spaceDo.fileType = dentry.extension;
            spaceDo.createTime = dentry.createTime;
            spaceDo.modifyTime = dentry.modifiedTime;
            spaceDo.fileSize = dentry.size;
            spaceDo.spaceId = String.valueOf(dentry.spaceId);
            spaceDo.isEncrypt = dentry.encrypt;
            spaceDo.orgId = String.valueOf(dentry.orgId);
            spaceDo.cid = dentry.convId;
            return spaceDo;
        }
    }

    /**
     * Converts a local recent-file entry to a SpaceDo. The boolean encryption flag becomes 1 or 0,
     * the same encoding getDentryFromSpaceDo reads.
     */
    public static SpaceDo getSpaceDo(RecentDentryModel dentry) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63004")) {
            return (SpaceDo) ipChange.ipc$dispatch("63004", new Object[]{dentry});
        } else if (dentry == null) {
            return null;
        } else {
            SpaceDo spaceDo = new SpaceDo();
            spaceDo.fileName = dentry.name;
            spaceDo.path = dentry.path;
            spaceDo.fileSize = dentry.length;
            spaceDo.orgId = String.valueOf(dentry.orgId);
            spaceDo.fileId = dentry.serverId;
            spaceDo.spaceId = dentry.spaceId;
            spaceDo.createTime = dentry.createTime;
            spaceDo.modifyTime = dentry.modifyTime;
            spaceDo.isEncrypt = dentry.isEncrypt ? 1 : 0;
            // priority is a numeric string, parse its value
            spaceDo.priority = ConvertVoUtil.toInteger(dentry.priority);
            spaceDo.appId = dentry.appId;
            return spaceDo;
        }
    }

    /**
     * Maps a co-folder record to a CsSpace with the fixed type string "cp", matching
     * genCoFolderRootDentry. Quota and creator come from the record, and null dates become 0.
     */
    public static CsSpace genCsSpace(DpCoFolderModel coFolderModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62927")) {
            return (CsSpace) ipChange.ipc$dispatch("62927", new Object[]{coFolderModel});
        }
        if (coFolderModel == null) {
            return null;
        }
        CsSpace csSpace = CsSpace.create();
        csSpace.setId(String.valueOf(ConvertVoUtil.convertLong(coFolderModel.spaceId)));
        csSpace.setType(6);
        csSpace.setTypeString("cp");
        csSpace.setName(coFolderModel.name);
        csSpace.setCreateTime(coFolderModel.gmtCreate == null ? 0 : coFolderModel.gmtCreate.getTime());
        csSpace.setModifyTime(coFolderModel.gmtModified == null ? 0 : coFolderModel.gmtModified.getTime());
        csSpace.setCreatorId(ConvertVoUtil.convertLong(coFolderModel.creatorId));
        csSpace.setCreatorName(coFolderModel.creatorName);
        csSpace.setSpaceQuota(ConvertVoUtil.convertLong(coFolderModel.capacity));
        csSpace.setSpaceUsedQuota(ConvertVoUtil.convertLong(coFolderModel.usedQuota));
        // An org is attached only when orgInfo is present. Otherwise the space keeps whatever org
        // CsSpace.create() gives it.
        if (coFolderModel.orgInfo != null) {
            CsOrg csOrg = CsOrg.create();
            csSpace.setOrg(csOrg);
            csOrg.setId(ConvertVoUtil.convertLong(coFolderModel.orgInfo.id));
            csOrg.setName(coFolderModel.orgInfo.name);
        }
        csSpace.setAclEnabled(ConvertVoUtil.convertBoolean(coFolderModel.isEam));
        csSpace.setConversationId(coFolderModel.cid);
        csSpace.setShareUrl(coFolderModel.shareUrl);
        csSpace.setCoFolderRole(ConvertVoUtil.convertInteger(coFolderModel.role));
        csSpace.setCoFolderRoleCount(coFolderModel.roleCount);
        return csSpace;
    }
}
