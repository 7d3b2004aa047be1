/*
 * Builds the request parameter objects for the space RPC calls from client-side strings and
 * models, and turns server dentry results back into local DentryModel objects. Every method is
 * static and shares no mutable state, so calls may come in any order. Where a space id string is
 * parsed to a long, a parse failure is printed and the field is left unset rather than failing the
 * call. An empty folder id falls back to the root id "0", and unset page lengths fall back to
 * PAGE_SIZE. The add builders and the transfer builder both take their conflict handler from
 * getConflictHandler.
 */
package com.alibaba.dingtalk.cspace.rpc;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.CryptModel;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryByBatchParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceConflictHandler;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDeleteDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryEncryptDetail;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryResultModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceFileQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceInfoDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpacePreviewParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSearchByTypesParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSearchParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceQueryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceTransferDentryParam;
import com.alibaba.dingtalk.cspace.model.GeneralFileModel;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stateless holder of static builders and converters; the constants below are the shared defaults
 * they write into the parameters.
 */
public class SpaceRpcUtil {

    /**
     * Root folder id used whenever a caller gives no folder, and used by getTransferParam when the
     * target path is exactly "/".
     */
    public static final String SPACE_ROOT_FOLDER_ID = "0";
    /**
     * Written as storeType by both add builders, so single and batch adds always send the same
     * store type.
     */
    public static final int STORE_TYPE_MIME = 0;
    public static final String FILE_TYPE_VIDEO = "video";
    public static final String FILE_TYPE_DOCUMENT = "document";
    public static final String FILE_TYPE_TEXT = "text";
    public static final String FILE_TYPE_AUDIO = "audio";
    public static final String FILE_TYPE_IMAGE = "image";
    public static final String FILE_TYPE_OTHER = "other";
    public static final String FILE_TYPE_APP = "app";
    public static final String FILE_TYPE_ARCHIVE = "archive";

    /**
     * Sort codes: the tens digit picks the key (1 letter, 2 time, 3 size) and the units digit
     * picks the direction (0 ascending, 1 descending).
     */
    public static final int SORT_ASC_TIME = 20;
    public static final int SORT_ASC_LETTER = 10;
    public static final int SORT_DESC_TIME = 21;
    public static final int SORT_DESC_LETTER = 11;
    public static final int SORT_ASC_SIZE = 30;
    public static final int SORT_DESC_SIZE = 31;

    /**
     * Page length for the dentry listing, the file category query, and the search builders when
     * the caller passes a negative length.
     */
    public static final int PAGE_SIZE = 20;
    public static final int FILE_CATEGORY_PAGE_SIZE = PAGE_SIZE;

    /**
     * Reads the pattern from the "space_preview" dictionary under "upload_c_url". The literal
     * third argument is a negative-lookahead pattern that matches only strings containing none of
     * the listed host fragments.
     */
    public static String uploadSuccessUrlPtn() {
        return AguaEntry.getInstance().getDictValue("space_preview", "upload_c_url", "^((?!xuexi\\.cn|xxptcs\\.com).)*$");
    }

    /**
     * Returns true when the source URL or the pattern is empty, and otherwise true only when the
     * URL does not fully match the pattern. With the literal pattern, that means true when the URL
     * contains one of the listed host fragments.
     */
    public static boolean isMatchXuexiHost(String sourceUrl) {
        String ptn = uploadSuccessUrlPtn();
        if (TextUtils.isEmpty(sourceUrl) || TextUtils.isEmpty(ptn)) {
            return true;
        }

        // Pattern.matches needs the whole string to match, and the pattern is anchored with ^ and
        // $ as well.
        return !Pattern.matches(ptn, sourceUrl);
    }

    /**
     * A null list leaves spaceIds unset, while an empty list sends an empty list.
     */
    public static CSpaceSpaceQueryParam getSpaceQueryParam(List<String> spaceIds, boolean byDomain) {
        CSpaceSpaceQueryParam param = new CSpaceSpaceQueryParam();
        param.byDomain = byDomain;

        if (null != spaceIds) {
            List<Long> spaceIdsL = new ArrayList<Long>();
            // The try wraps the whole loop, so the first bad id stops parsing: ["1","x","3"]
            // yields [1], and the later ids are dropped.
            try {
                for (String id : spaceIds) {
                    spaceIdsL.add(Long.parseLong(id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.spaceIds = spaceIdsL;
        }

        return param;
    }

    /**
     * Maps the UI sort choice to server codes: 1 gives SORT_ASC_LETTER (10), while 2, 3 and any
     * other value give SORT_DESC_TIME (21). topType is 1 in every case.
     */
    public static CSpaceDentryQueryParam getDentryQueryParam(String spaceId, String folderId, int sortType, String loadMoreId) {
        CSpaceDentryQueryParam param = new CSpaceDentryQueryParam();
        param.topType = 1;
        if (sortType == 1) {
            param.sortType = SORT_ASC_LETTER;
        } else if (sortType == 3) {
            param.sortType = SORT_DESC_TIME;
        } else if (sortType == 2) {
            param.topType = 1;
            param.sortType = SORT_DESC_TIME;
        } else {
            param.sortType = SORT_DESC_TIME;
        }
        try {
            // If spaceId is null or not numeric, the exception is printed and spaceId stays unset,
            // but the rest of the param is still filled.
            param.spaceId = Long.parseLong(spaceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(folderId)) {
            folderId = SPACE_ROOT_FOLDER_ID;
        }
        param.folderId = folderId;
        // loadMoreId is the paging cursor; it is set only when non-empty, so a null or empty value
        // requests the first page.
        if (!TextUtils.isEmpty(loadMoreId)) {
            param.loadMoreId = loadMoreId;
        }
        param.length = PAGE_SIZE;
        return param;
    }

    /**
     * Builds one extension-feature query per dentry that has a server id. Null models and models
     * without a server id are skipped, so the result may be shorter than the input. A null or
     * empty list, or a zero feature tag, returns an empty list.
     */
    public static List<CSpaceDentryQueryParam> getListDentryExtParam(String spaceId, List<DentryModel> dentryModelList, int extFeatureTag) {
        if (null == dentryModelList || dentryModelList.isEmpty() || 0 == extFeatureTag) {
            return new ArrayList<CSpaceDentryQueryParam>(0);
        }

        List<CSpaceDentryQueryParam> extParams = new ArrayList<CSpaceDentryQueryParam>(dentryModelList.size());
        // Parsed once outside the loop, because every generated param targets the same space.
        long spaceIdL = ConvertVoUtil.toLong(spaceId);
        CSpaceDentryQueryParam param;
        for (DentryModel dentryModel : dentryModelList) {
            if (null == dentryModel) {
                continue;
            }

            String serverId = dentryModel.getServerId();
            if (TextUtils.isEmpty(serverId)) {
                continue;
            }

            param = new CSpaceDentryQueryParam();
            param.spaceId = spaceIdL;
            param.dentryId = serverId;
            param.extFeatureTag = extFeatureTag;
            extParams.add(param);
        }

        return extParams;
    }

    /**
     * Like getDentryQueryParam, but only sortType 1 gives ascending by letter; every other value
     * gives descending by time. No topType is set.
     */
    public static CSpaceFileQueryParam getFileCategoryParam(String spaceId, String folderId, int sortType, String loadMoreId, String contentType) {
        CSpaceFileQueryParam param = new CSpaceFileQueryParam();
        if (sortType == 1) {
            param.sortType = SORT_ASC_LETTER;
        } else {
            param.sortType = SORT_DESC_TIME;
        }
        try {
            param.spaceId = Long.parseLong(spaceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(folderId)) {
            folderId = SPACE_ROOT_FOLDER_ID;
        }
        param.folderId = (folderId);
        if (!TextUtils.isEmpty(loadMoreId)) {
            param.loadMoreId = loadMoreId;
        }
        param.length = FILE_CATEGORY_PAGE_SIZE;
        // Always a one-element list, even when contentType is null, so the server receives a list
        // holding null instead of no filter.
        List<String> contentTypes = new ArrayList<String>();
        contentTypes.add(contentType);
        param.contentTypes = (contentTypes);
        return param;
    }

    /**
     * spaceId is parsed, and the file id is passed through unchanged.
     */
    public static CSpaceInfoDentryParam getInfoQueryParam(String spaceId, String fileId) {
        CSpaceInfoDentryParam param = new CSpaceInfoDentryParam();
        try {
            param.spaceId = Long.parseLong(spaceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.id = (fileId);
        return param;
    }

    /**
     * A version of zero or below is left unset, so the preview request names no version.
     */
    public static CSpacePreviewParam getPreviewQueryParam(String bizId, String objectId, long version, String spaceBizType) {
        CSpacePreviewParam param = new CSpacePreviewParam();
        param.bizId = bizId;
        param.objectId = objectId;
        param.bizType = spaceBizType;
        if (version > 0) {
            param.version = version;
        }
        return param;
    }

    /**
     * shouldDeleteExt is sent as the physical flag. The caller's id list is stored by reference,
     * so changing it before the request is sent changes the request.
     */
    public static CSpaceDeleteDentryParam getDeleteParam(String spaceId, List<String> fileIds, boolean shouldDeleteExt) {
        CSpaceDeleteDentryParam param = new CSpaceDeleteDentryParam();
        param.ids = fileIds;
        param.physical = shouldDeleteExt;
        try {
            param.spaceId = Long.parseLong(spaceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 普通文件复制和文件夹复制时，文件复制
     */
    public static CSpaceTransferDentryParam getTransferParam(List<DentryModel> dentryModelList, String targetSpaceId, String targetFolderId, String targetFolderPath, boolean canSplitFolder) {
        CSpaceTransferDentryParam param = new CSpaceTransferDentryParam();
        param.handle = getDefaultConflictHandler();
        param.transferType = canSplitFolder ? 1 : 0;
        if (null == dentryModelList || 0 == dentryModelList.size()) {
            return param;
        }

        // a plain file transfer that contains any folder becomes a folder transfer
        if (param.transferType.intValue() == 0) {
            for (DentryModel dentryModel : dentryModelList) {
                if (FileUtils.isDentryFolder(dentryModel)) {
                    param.transferType = 3;
                    break;
                }
            }
        }

        // Target resolution order: a non-empty folder id wins; otherwise the path "/" becomes root
        // id "0" and any other path is sent as targetFolderPath; when both are empty the target is
        // the root id.
        if (!TextUtils.isEmpty(targetFolderId) || !TextUtils.isEmpty(targetFolderPath)) {
            if (!TextUtils.isEmpty(targetFolderId)) {
                param.targetFolderId = targetFolderId;
            } else if (!TextUtils.isEmpty(targetFolderPath)) {
                if (targetFolderPath.equals("/")) {
                    param.targetFolderId = SPACE_ROOT_FOLDER_ID;
                } else {
                    param.targetFolderPath = targetFolderPath;
                }
            }
        } else {
            param.targetFolderId = SPACE_ROOT_FOLDER_ID;
        }
        try {
            // The source space is taken from the first dentry only, so all dentries are expected
            // to share one space. Both parses sit in one try: if the source parse fails,
            // targetSpaceId is never parsed.
            param.sourceSpaceId = Long.parseLong(dentryModelList.get(0).getSpaceId());
            param.targetSpaceId = Long.parseLong(targetSpaceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.sourceIds = new ArrayList<String>();
        // Dentries flagged dirty are left out of sourceIds, so a list where all are dirty sends an
        // empty id list.
        for (DentryModel dentryModel : dentryModelList) {
            if (!dentryModel.isDirty()) {
                param.sourceIds.add(dentryModel.getServerId());
            }
        }
        return param;
    }

    /**
     * Offset and length are passed as given. oldSpaceIds is set only when at least one id parsed;
     * as in getSpaceQueryParam, parsing stops at the first bad id.
     */
    public static CSpaceSearchParam getSearchParam(String keywords, List<String> spaceIds, int offset, int length) {
        CSpaceSearchParam param = new CSpaceSearchParam();
        param.keyword = keywords;
        param.offset = offset;
        param.length = length;
        List<Long> spaceIdsL = new ArrayList<Long>();
        try {
            if (spaceIds != null) {
                for (String id : spaceIds) {
                    spaceIdsL.add(Long.parseLong(id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (spaceIdsL.size() > 0) {
            param.oldSpaceIds = spaceIdsL;
        }
        return param;
    }

    /**
     * Filters by content type only when one is given. A null or empty contentType leaves
     * contentTypes unset.
     */
    public static CSpaceSearchParam getSearchParam(String keywords, String contentType, int type, long id, String bizType, String folderId, String loadMoreId, int length) {
        CSpaceSearchParam param = new CSpaceSearchParam();
        param.keyword = keywords;
        if (!TextUtils.isEmpty(contentType)) {
            param.contentTypes = Collections.singletonList(contentType);
        }
        param.type = type;
        // For type 2 the id field carries bizType. For other types it carries the numeric id as a
        // decimal string, and only when the id is positive, e.g. 42 gives "42" while 0 leaves id
        // unset.
        if (type == 2) {
            param.id = bizType;
        } else if (id > 0) {
            param.id = Long.toString(id);
        }
        if (TextUtils.isEmpty(folderId)) {
            folderId = SPACE_ROOT_FOLDER_ID;
        }
        param.folderId = folderId;
        param.loadMoreId = loadMoreId;
        // Only negative lengths fall back to PAGE_SIZE; a length of 0 is sent as 0.
        param.length = length >= 0 ? length : PAGE_SIZE;
        return param;
    }

    /**
     * Negative offset is clamped to 0 and negative length becomes PAGE_SIZE, e.g. (-5, -1) gives
     * offset 0, length 20. corpIds is stored by reference as orgIds.
     */
    public static CSpaceSearchByTypesParam getSearchByTypesParam(List<Long> corpIds, String contentType, int offset, int length) {
        CSpaceSearchByTypesParam param = new CSpaceSearchByTypesParam();
        param.orgIds = corpIds;
        List<String> contentTypes = new ArrayList<String>();
        contentTypes.add(contentType);
        param.contentTypes = contentTypes;
        param.offset = offset;
        param.length = length;
        if (offset < 0) {
            param.offset = 0;
        }
        if (length < 0) {
            param.length = PAGE_SIZE;
        }
        return param;
    }

    /**
     * Uses conflict method 0, the same value getDefaultConflictHandler sends.
     */
    public static CSpaceAddDentryParam getAddParam(String spaceId, String folderId, String fileName, String filePath, String fileId, String fileUrl, boolean shouldPutDentryToSpace) {
        return getAddParam(spaceId, folderId, fileName, filePath, fileId, fileUrl, shouldPutDentryToSpace, 0);
    }

    /**
     * fileId is sent as storeUrl and fileUrl as downloadUrl; shouldPutDentryToSpace becomes the
     * notify flag.
     */
    public static CSpaceAddDentryParam getAddParam(String spaceId, String folderId, String fileName, String filePath, String fileId, String fileUrl, boolean shouldPutDentryToSpace, int method) {
        CSpaceAddDentryParam param = new CSpaceAddDentryParam();
        param.handle = getConflictHandler(method);
        try {
            param.spaceId = Long.parseLong(spaceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty filePath is sent alone, with folderId and name left unset. Without it, the
        // folder (default root) plus the name place the new dentry.
        if (TextUtils.isEmpty(filePath)) {
            if (TextUtils.isEmpty(folderId)) {
                folderId = SPACE_ROOT_FOLDER_ID;
            }
            param.folderId = folderId;
            param.name = fileName;
        } else {
            param.path = filePath;
        }
        param.storeUrl = fileId;
        param.storeType = STORE_TYPE_MIME;
        param.downloadUrl = fileUrl;
        param.notify = shouldPutDentryToSpace;
        return param;
    }

    /**
     * Null input gives null, so callers can pass the result straight into a param. Otherwise it
     * copies the app id, org id and priority.
     */
    public static CSpaceDentryEncryptDetail getEncryptDetail(CryptModel cryptModel) {
        if (null == cryptModel) {
            return null;
        }

        CSpaceDentryEncryptDetail encryptDetail = new CSpaceDentryEncryptDetail();
        encryptDetail.appId = (cryptModel.getAppId());
        encryptDetail.orgId = (cryptModel.getOrgId());
        encryptDetail.priority = (cryptModel.getProirity());

        return encryptDetail;
    }

    /**
     * Returns a dentry only when the result holds exactly one item. A null item list, an empty
     * one, or one with several items all give null.
     */
    public static DentryModel getDentryModel(CSpaceDentryResultModel cSpaceDentryResultModel, String spaceId) {
        if (null == cSpaceDentryResultModel) {
            return null;
        }

        List<CSpaceDentryModel> dentries = cSpaceDentryResultModel.items;
        if (null == dentries || dentries.size() != 1) {
            return null;
        }

        return getDentryModel(cSpaceDentryResultModel.items.get(0), spaceId);
    }

    /**
     * Converts one server dentry into a local DentryModel. A null input returns null. Numeric
     * wrapper fields are read through null checks or ConvertVoUtil instead of being unboxed
     * directly.
     */
    public static DentryModel getDentryModel(CSpaceDentryModel dentryModel, String spaceId) {
        if (null == dentryModel) {
            return null;
        }

        DentryModel dentry = new DentryModel();
        dentry.setServerId(dentryModel.id);
        dentry.setSize(dentryModel.size != null ? dentryModel.size.longValue() : 0L);
        // A space id that differs from the caller's is only traced, not rejected; the check
        // compares strings, so a null server spaceId compares as "null".
        if (!TextUtils.equals(spaceId, String.valueOf(dentryModel.spaceId))) {
            TraceUtils.trace("CSpace", "SpaceRpcUtil", StringUtils.getAppendString("getDentryModel spaceId diff !!! dentry.fileId = ",
                    String.valueOf(dentryModel.id), ", spaceId = ", spaceId,
                    ", dentryModel.spaceId = ", String.valueOf(dentryModel.spaceId)));
        }
        // A positive server space id overrides the caller's, and the caller's is used only when
        // the server gives none or a non-positive one.
        if (ConvertVoUtil.convertLong(dentryModel.spaceId) <= 0) {
            dentry.setSpaceId(spaceId);
        } else {
            dentry.setSpaceId(String.valueOf(dentryModel.spaceId));
        }
        // Every converted dentry is tagged with the current client id as its account name.
        dentry.setAccountName(SpaceNavigator.getClientId());
        dentry.setName(dentryModel.name);
        dentry.setPath(dentryModel.path);
        dentry.setType(dentryModel.type);
        if (dentry.getPath() != null) {
            if ("file".equals(dentry.getType())) {
                // The parent path keeps the trailing slash: "/a/b/c.txt" gives "/a/b/".
                int index = dentry.getPath().lastIndexOf("/");
                if (index != -1) {
                    dentry.setParentPath(dentry.getPath().substring(0, index + 1));
                }
                if (dentry.getName() != null) {
                    index = dentry.getName().lastIndexOf(".");
                    if (index != -1) {
                        dentry.setExtension(dentry.getName().substring(index + 1));
                    }
                }
            } else if ("folder".equals(dentry.getType())) {
                String path = dentry.getPath();
                // A trailing slash is stripped only when the path is longer than two characters,
                // so "/a/b/" gives parent "/a/" and "/a/" gives "/". The path "/" stays as it is
                // and gets "/" as its own parent.
                if (dentry.getPath().endsWith("/") && dentry.getPath().length() > 2) {
                    path = dentry.getPath().substring(0, dentry.getPath().length() - 1);
                }
                int index = path.lastIndexOf("/");
                if (index != -1) {
                    dentry.setParentPath(path.substring(0, index + 1));
                }
            }
        }
        dentry.setModifiedTime(dentryModel.modifiedTime != null ? dentryModel.modifiedTime.longValue() : 0L);
        dentry.setVersionType(dentryModel.version);
        dentry.setContentType(dentryModel.contentType);
        dentry.setCreateTime(dentryModel.createTime != null ? dentryModel.createTime.longValue() : 0L);
        dentry.setExpireTime(dentryModel.expireTime != null ? dentryModel.expireTime.longValue() : 0L);
        // Replaces any extension derived from the name above with the server's extension value,
        // even when that value is null.
        dentry.setExtension(dentryModel.extension);
        if (dentryModel.creator != null) {
            dentry.setCreatorEmail(dentryModel.creator.uid);
        }
        if (dentryModel.modifier != null) {
            dentry.setModifierEmail(dentryModel.modifier.uid);
        }
        // Only an encrypt value of 1 counts as encrypted, and the encryption detail is copied only
        // in that case.
        dentry.setCrypt(ConvertVoUtil.convertInteger(dentryModel.encrypt) == 1);
        if (dentry.isCrypt() && null != dentryModel.encryptDetail) {
            dentry.setAppId(dentryModel.encryptDetail.appId);
            dentry.setCorpId(dentryModel.encryptDetail.orgId);
            dentry.setProirity(dentryModel.encryptDetail.priority);
        }

        dentry.setDownloadCount(ConvertVoUtil.convertLong(dentryModel.downloadCount));
        dentry.setPreviewCount(ConvertVoUtil.convertLong(dentryModel.previewCount));
        dentry.setTransferCount(ConvertVoUtil.convertLong(dentryModel.transferCount));
        // A missing comment id becomes the string "0" rather than null.
        dentry.setLastCommentId(dentryModel.lastCommentId == null ? "0" : String.valueOf(dentryModel.lastCommentId));
        dentry.setCommentCount(ConvertVoUtil.convertLong(dentryModel.commentCount));
        dentry.setLikeCount(ConvertVoUtil.convertLong(dentryModel.likeCount));
        dentry.setTempUrl(dentryModel.storeId);
        dentry.setParentId(dentryModel.parentId);

        // Permissions arrive as an action list and are folded into a single auth flag by
        // SpaceAclUtil.
        dentry.setAuthFlag(SpaceAclUtil.getInstance().genAuthFlagByActions(dentryModel.actions));
        dentry.setAuthPicUrl(dentryModel.authMediaId);
        dentry.setPicUrl(dentryModel.mediaId);
        dentry.setAuthPicCode(dentryModel.authCode);
        // The double-to-int and double-to-long casts truncate toward zero, e.g. a width of 1920.7
        // becomes 1920.
        dentry.setDuration((long) ConvertVoUtil.convertDouble(dentryModel.sourceDuration));
        dentry.setPicWidth((int) ConvertVoUtil.convertDouble(dentryModel.sourceWidth));
        dentry.setPicHeight((int) ConvertVoUtil.convertDouble(dentryModel.sourceHeight));
        dentry.setPicRotation(ConvertVoUtil.convertInteger(dentryModel.rotation));
        dentry.setPicSize(ConvertVoUtil.convertLong(dentryModel.sourceDataSize));
        dentry.setEditorCount(ConvertVoUtil.convertInteger(dentryModel.editorCount));
        dentry.setUnFinishEditorCount(ConvertVoUtil.convertInteger(dentryModel.noEditorCount));
        dentry.setWaitingForEdit(ConvertVoUtil.convertBoolean(dentryModel.waitingForEdit));
        dentry.setCid(dentryModel.cid);
        dentry.setMessageId(ConvertVoUtil.convertLong(dentryModel.mid));
        dentry.setSpaceTypeBelong(dentryModel.dentrySpaceType);

        // Only the value 2 marks the dentry as encrypted by that scheme.
        dentry.setESafeNetEncrypt(ConvertVoUtil.convertInteger(dentryModel.eSafeNetEncrypt) == 2);
        dentry.setSoft(ConvertVoUtil.convertBoolean(dentryModel.isSoft));

        // 存储转存信息
        dentry.setTargetSpaceId(String.valueOf(ConvertVoUtil.convertLong(dentryModel.targetSpaceId)));
        dentry.setTargetSpaceType(dentryModel.targetSpaceType);
        dentry.setTargetSpaceName(dentryModel.targetSpaceName);
        dentry.setTargetDentryId(dentryModel.targetDentryId);
        dentry.setTargetDentryPath(dentryModel.targetDentryPath);

        dentry.setOrgId(ConvertVoUtil.convertLong(dentryModel.orgId));

        return dentry;
    }

    /**
     * Builds one batch-add entry per non-null file model. Every entry shares the same target
     * space, folder id and path, while source space, file id, URL, name and cid come from each
     * model. A null or empty list returns an empty list.
     */
    public static List<CSpaceAddDentryByBatchParam> getAddDentryByBatchParam(List<GeneralFileModel> fileModels, String targetSpaceId, String targetFolderId, String targetFolderPath) {
        if (null != fileModels && !fileModels.isEmpty()) {
            List<CSpaceAddDentryByBatchParam> addDentryByBatchParams = new ArrayList<CSpaceAddDentryByBatchParam>(fileModels.size());
            for (GeneralFileModel fileModel : fileModels) {
                if (null == fileModel) {
                    continue;
                }

                CSpaceAddDentryByBatchParam addDentryByBatchParam = new CSpaceAddDentryByBatchParam();
                addDentryByBatchParam.targetSpaceId = ConvertVoUtil.toLong(targetSpaceId);
                addDentryByBatchParam.targetFolderId = targetFolderId;
                addDentryByBatchParam.targetFolderPath = targetFolderPath;
                addDentryByBatchParam.spaceId = ConvertVoUtil.toLong(fileModel.spaceId);
                addDentryByBatchParam.fileId = fileModel.fileId;
                addDentryByBatchParam.downloadUrl = fileModel.url;
                addDentryByBatchParam.name = fileModel.name;
                addDentryByBatchParam.storeType = STORE_TYPE_MIME;
                addDentryByBatchParam.cid = fileModel.cid;
                TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("SpaceRpcUtil getAddDentryByBatchParam params.url :", addDentryByBatchParam.downloadUrl));

                // Only download URLs containing "/ddmedia/" carry the current LWP session id as
                // stoken; other URLs are sent without it.
                if (!TextUtils.isEmpty(addDentryByBatchParam.downloadUrl)
                        && addDentryByBatchParam.downloadUrl.contains("/ddmedia/")) {
                    addDentryByBatchParam.stoken = LWP.getSessionId();
                }

                addDentryByBatchParams.add(addDentryByBatchParam);
            }
            return addDentryByBatchParams;
        }
        return new ArrayList<CSpaceAddDentryByBatchParam>(0);
    }

    /**
     * The method value is copied into the handler type unchanged, so the caller picks how name
     * conflicts are handled.
     */
    public static CSpaceConflictHandler getConflictHandler(int method) {
        CSpaceConflictHandler handler = new CSpaceConflictHandler();
        handler.type = method;

        return handler;
    }

    /**
     * Type 0 is used by the transfer builder and by the shorter getAddParam.
     */
    public static CSpaceConflictHandler getDefaultConflictHandler() {
        return getConflictHandler(0);
    }
}
