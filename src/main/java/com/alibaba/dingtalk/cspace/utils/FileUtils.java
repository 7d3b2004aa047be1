/*
 * Static helpers for the space module. They copy a content URI's data into a temp folder and later
 * delete such copies, check and copy plain files, build display paths for dentries, test
 * DentryModel and SpaceDo types, and choose the icon or thumbnail for a list row.
 * getSpaceCopyTempPath gives the temp folder, the external cache location or else the internal
 * one. getCopyPathFromUri writes into that folder, and deleteFileIfSpaceUploadTmp only deletes
 * paths under it. genDentryLinkDisplayPath feeds genDentryDisplayPath, which calls genParentPath.
 * Every method except isInsideFolder first asks AndroidInstantRuntime.support about its key and,
 * if accepted, returns $ipChange's result instead.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.documentfile.provider.DocumentFile;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.FileTools;
import com.alibaba.android.dingtalkbase.utils.MD5Util;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.model.SpaceAlbumModel;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class FileUtils {
    /**
     * When set and accepted for a method's key string, the method passes its arguments to
     * ipc$dispatch and returns that result unchanged.
     */
    private static transient IpChange $ipChange;

    private static String getSpaceCopyTempPath() {
        if (AndroidInstantRuntime.support($ipChange, "67228")) {
            return (String) $ipChange.ipc$dispatch("67228", new Object[0]);
        }
        // Uses the external cache folder when there is one and falls back to the internal cache
        // dir, so a non-null path string is always returned.
        String externalCopyTempPath = getExternalCopyTempPath();
        return TextUtils.isEmpty(externalCopyTempPath) ? getInternalCopyTempPath() : externalCopyTempPath;
    }

    private static String getExternalCopyTempPath() {
        if (AndroidInstantRuntime.support($ipChange, "67233")) {
            return (String) $ipChange.ipc$dispatch("67233", new Object[0]);
        }
        // Both checks are needed because getExternalCacheDir can return null even while the state
        // reads mounted; null here sends the caller to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && ContextUtils.getContext().getExternalCacheDir() != null) {
            return ContextUtils.getContext().getExternalCacheDir().getPath() + File.separator + "spaceCopyTemps";
        }
        return null;
    }

    private static String getUriFileName(Uri uri) {
        if (AndroidInstantRuntime.support($ipChange, "67239")) {
            return (String) $ipChange.ipc$dispatch("67239", new Object[]{uri});
        } else if (uri == null) {
            return "";
        } else {
            // DocumentFile.getName can return null when the provider gives no display name; the
            // caller treats null and empty alike through TextUtils.isEmpty.
            DocumentFile fromSingleUri = DocumentFile.fromSingleUri(ContextUtils.getContext(), uri);
            return fromSingleUri == null ? "" : fromSingleUri.getName();
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks, so a display name like "../x" that lands outside
     * the folder fails this test. The separator is appended so that a sibling such as
     * spaceCopyTempsX is not counted as inside spaceCopyTemps.
     */
    private static boolean isInsideFolder(File file, String folder) throws IOException {
        String basePath = new File(folder).getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    private static String getInternalCopyTempPath() {
        return AndroidInstantRuntime.support($ipChange, "67246") ? (String) $ipChange.ipc$dispatch("67246", new Object[0]) : ContextUtils.getContext().getCacheDir().getPath() + File.separator + "spaceCopyTemps";
    }

    public static void deleteFileIfSpaceUploadTmp(String str) {
        if (AndroidInstantRuntime.support($ipChange, "67202")) {
            $ipChange.ipc$dispatch("67202", new Object[]{str});
            return;
        }
        // The prefix test limits deletion to files under the temp folder chosen right now; files
        // elsewhere, including under the other cache location, are left alone.
        File file = new File(str);
        if (file.exists() && file.getAbsolutePath().startsWith(getSpaceCopyTempPath())) {
            // The result of delete() is only logged with the path, never returned.
            TraceUtils.trace("CSpace", "FileUtils", StringUtils.getAppendString("deleteFileIfSpaceUploadTmp status = ", String.valueOf(file.delete()), ",filePatch :", str));
        }
    }

    public static boolean fileExists(String str) {
        if (AndroidInstantRuntime.support($ipChange, "67208")) {
            return ((Boolean) $ipChange.ipc$dispatch("67208", new Object[]{str})).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return new File(str).exists();
        }
    }

    public static boolean fileCopy(String str, String str2) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "67204")) {
            return ((Boolean) $ipChange.ipc$dispatch("67204", new Object[]{str, str2})).booleanValue();
        } else if (!fileExists(str)) {
            return false;
        } else {
            FileInputStream fileInputStream = new FileInputStream(new File(str));
            try {
                // Copies in 1024-byte chunks until read returns -1; the nested finally blocks
                // close output, then input, even when read or write throws, and the IOException
                // goes to the caller.
                byte[] bArr = new byte[1024];
                FileOutputStream fileOutputStream = new FileOutputStream(new File(str2));
                try {
                    while (true) {
                        int read = fileInputStream.read(bArr, 0, 1024);
                        if (read == -1) {
                            return true;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                } finally {
                    fileOutputStream.close();
                }
            } finally {
                fileInputStream.close();
            }
        }
    }

    /**
     * Replaces each of / < > ? * | : \ and " with the replacement, or deletes them when it is
     * null; null or empty input comes back as is. Example: ("a:b?.txt", "_") gives "a_b_.txt". The
     * guard uses equals against one-character Strings, so only a String equal to one of the nine
     * is rejected. Because the replacement goes to replaceAll, a $ or \ in it is read as a group
     * reference or escape.
     */
    public static String filterInvalidCharactersInFileName(String str, CharSequence charSequence) throws IllegalArgumentException {
        if (AndroidInstantRuntime.support($ipChange, "67210")) {
            return (String) $ipChange.ipc$dispatch("67210", new Object[]{str, charSequence});
        } else if (str == null || str.length() == 0) {
            return str;
        } else {
            if (charSequence != null && (charSequence.equals("/") || charSequence.equals("<") || charSequence.equals(">") || charSequence.equals("?") || charSequence.equals("|") || charSequence.equals("\\") || charSequence.equals("*") || charSequence.equals(":") || charSequence.equals("\""))) {
                throw new IllegalArgumentException("replacement can not be / , < , > , ?, |, \\, *, :, \"");
            }
            String replacement;
            if (charSequence == null) {
                replacement = "";
            } else {
                replacement = charSequence.toString();
            }
            // Each pattern escapes its character for the regex; "\\\\" matches one backslash.
            return str.replaceAll("/", replacement).replaceAll("\\<", replacement).replaceAll("\\>", replacement).replaceAll("\\?", replacement).replaceAll("\\*", replacement).replaceAll("\\|", replacement).replaceAll("\\:", replacement).replaceAll("\\\\", replacement).replaceAll("\\\"", replacement);
        }
    }

    /**
     * Builds "<space name>[/str][/<org public share>][/parent]". Any type that is not a public
     * area gets only the unknown-path string. When z is true the path stops after str. Otherwise
     * the share label and genParentPath(false, str3, str4) follow. Example: str null, z false,
     * str3 "/docs/a/report.pdf", str4 null gives "<space>/<share>/docs/a".
     */
    public static String genDentryDisplayPath(String str, int i, String str2, boolean z, String str3, String str4) {
        if (AndroidInstantRuntime.support($ipChange, "67214")) {
            return (String) $ipChange.ipc$dispatch("67214", new Object[]{str, Integer.valueOf(i), str2, Boolean.valueOf(z), str3, str4});
        }
        DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // z2 says whether to go on to the parent path; it turns false only when z is true.
        boolean z2 = true;
        dDStringBuilder.append(CSpaceUtils.getString(R.string.space_name));
        if (CSpaceType.isPublicArea(i)) {
            if (!TextUtils.isEmpty(str)) {
                dDStringBuilder.append("/").append(str);
            }
            if (z) {
                z2 = false;
            } else {
                dDStringBuilder.append("/").append(CSpaceUtils.getString(R.string.org_public_share));
            }
            if (!z2) {
                return dDStringBuilder.toString();
            }
            String genParentPath = genParentPath(z, str3, str4);
            if (TextUtils.isEmpty(genParentPath)) {
                return dDStringBuilder.toString();
            }
            // A stored path that starts with "/" keeps its own slash, so one is added only for a
            // relative path like "docs/a".
            if (!genParentPath.startsWith("/")) {
                dDStringBuilder.append("/");
            }
            dDStringBuilder.append(genParentPath);
            return dDStringBuilder.toString();
        }
        // Reached for every non-public-area type, whatever the other arguments.
        return CSpaceUtils.getString(R.string.dt_space_unknow_path);
    }

    /**
     * Only soft (link) dentries get a path; null and non-links return "". The target counts as
     * root when its dentry id is empty or "0", and then the path ends after the space name. With
     * str4 null, genParentPath cuts the target path at its last slash.
     */
    public static String genDentryLinkDisplayPath(DentryModel dentryModel) {
        if (AndroidInstantRuntime.support($ipChange, "67219")) {
            return (String) $ipChange.ipc$dispatch("67219", new Object[]{dentryModel});
        } else if (dentryModel == null || !dentryModel.isSoft()) {
            return "";
        } else {
            return genDentryDisplayPath(null, CSpaceType.getSpaceTypeFromNetType(dentryModel.getTargetSpaceType()), dentryModel.getTargetSpaceName(), TextUtils.isEmpty(dentryModel.getTargetDentryId()) || TextUtils.equals(dentryModel.getTargetDentryId(), "0"), dentryModel.getTargetDentryPath(), null);
        }
    }

    /**
     * Returns the parent part of path str, or "" when z is true, str is empty or no parent can be
     * found. Examples: "/docs/a/report.pdf" with str2 "report.pdf" or null gives "/docs/a";
     * "/docs/" gives "" because its only slash is at index 0.
     */
    public static String genParentPath(boolean z, String str, String str2) {
        int i = -1;
        if (AndroidInstantRuntime.support($ipChange, "67221")) {
            return (String) $ipChange.ipc$dispatch("67221", new Object[]{Boolean.valueOf(z), str, str2});
        } else if (z || TextUtils.isEmpty(str)) {
            return "";
        } else {
            // Dropping one trailing slash lets a folder path like "/docs/a/" yield "/docs".
            if (str.endsWith("/")) {
                str = str.substring(0, str.length() - 1);
            }
            if (!TextUtils.isEmpty(str2)) {
                // The -1 steps back over the slash before the name. If the name is absent,
                // lastIndexOf gives -1, i becomes -2 and the result is "".
                i = str.lastIndexOf(str2) - 1;
            } else {
                // lastIndexOf(47) finds the last '/'. An index of 0 means the item sits at the
                // root, so i stays -1 and "" is returned.
                int lastIndexOf = str.lastIndexOf(47);
                if (lastIndexOf > 0) {
                    i = lastIndexOf;
                }
            }
            if (i > 0) {
                return str.substring(0, i);
            }
            return "";
        }
    }

    /**
     * Copies the URI's content into the temp folder under its display name and returns the copy's
     * path. It returns null on any failure, each traced. Two URIs with the same display name map
     * to the same file path.
     */
    public static String getCopyPathFromUri(Uri uri) {
        if (AndroidInstantRuntime.support($ipChange, "67225")) {
            return (String) $ipChange.ipc$dispatch("67225", new Object[]{uri});
        } else if (uri == null) {
            TraceUtils.trace("CSpace", "FileUtils", StringUtils.getAppendString("getCopyPathFromUri failed: uri null "));
            return null;
        } else {
            try {
                String uriFileName = getUriFileName(uri);
                if (TextUtils.isEmpty(uriFileName)) {
                    TraceUtils.trace("CSpace", "FileUtils", StringUtils.getAppendString("getCopyPathFromUri failed: fileName null "));
                    return null;
                }
                String copyTempPath = getSpaceCopyTempPath();
                File file = new File(copyTempPath, uriFileName);
                // Rejects display names whose resolved path falls outside the temp folder before
                // anything is written.
                if (!isInsideFolder(file, copyTempPath)) {
                    TraceUtils.trace("CSpace", "FileUtils", StringUtils.getAppendString("getCopyPathFromUri failed: invalid fileName"));
                    return null;
                }
                // ContentResolver.openInputStream can return null for some providers instead of
                // throwing.
                InputStream openInputStream = ContextUtils.getContext().getContentResolver().openInputStream(uri);
                if (openInputStream == null) {
                    TraceUtils.trace("CSpace", "FileUtils", StringUtils.getAppendString("getCopyPathFromUri failed: inputStream null"));
                    return null;
                }
                FileTools.inputStream2File(openInputStream, file);
                return file.getPath();
            } catch (Exception e) {
                long usableSpace = com.alibaba.doraemon.utils.FileUtils.getUsableSpace(Environment.getExternalStorageDirectory().getPath());
                TraceUtils.trace("CSpace", "FileUtils", StringUtils.getAppendString("getCopyPathFromUri exception:", e.getMessage(), " spaceSize:" + usableSpace));
                return null;
            }
        }
    }

    public static String getExternalStorageState() {
        if (AndroidInstantRuntime.support($ipChange, "67229")) {
            return (String) $ipChange.ipc$dispatch("67229", new Object[0]);
        }
        String externalStorageState = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state is traced but still
        // returned.
        if (!TextUtils.equals(externalStorageState, "mounted")) {
            TraceUtils.trace("CSpace", "FileUtils", StringUtils.getAppendString("getExternalStorageState: ", externalStorageState));
        }
        return externalStorageState;
    }

    public static String getFileMd5(String str) {
        if (AndroidInstantRuntime.support($ipChange, "67235")) {
            return (String) $ipChange.ipc$dispatch("67235", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            // An empty path gives null without touching MD5Util; a non-empty path is handed to
            // MD5Util as a File.
            return null;
        } else {
            return MD5Util.getFileMD5(new File(str));
        }
    }

    public static String getFileSize(long j) {
        return AndroidInstantRuntime.support($ipChange, "67242") ? (String) $ipChange.ipc$dispatch("67242", new Object[]{Long.valueOf(j)}) : AndTools.getFileSize(j);
    }

    public static String getSpaceDownloadSavePath() {
        // The external files dir plus the folder name from the SDK config; this only builds the
        // string and creates no directory.
        return AndroidInstantRuntime.support($ipChange, "67249") ? (String) $ipChange.ipc$dispatch("67249", new Object[0]) : StorageUtil.getApplicationExternalFilesDir().getAbsolutePath() + File.separator + AlimeiSDK.getSDKConfig().getSpaceLocation();
    }

    public static boolean isDentryFile(DentryModel dentryModel) {
        return AndroidInstantRuntime.support($ipChange, "67251") ? ((Boolean) $ipChange.ipc$dispatch("67251", new Object[]{dentryModel})).booleanValue() : dentryModel != null && TextUtils.equals(dentryModel.getType(), "file");
    }

    public static boolean isDentryFolder(DentryModel dentryModel) {
        return AndroidInstantRuntime.support($ipChange, "67253") ? ((Boolean) $ipChange.ipc$dispatch("67253", new Object[]{dentryModel})).booleanValue() : dentryModel != null && TextUtils.equals(dentryModel.getType(), "folder");
    }

    public static boolean isDentryLink(DentryModel dentryModel) {
        return AndroidInstantRuntime.support($ipChange, "67254") ? ((Boolean) $ipChange.ipc$dispatch("67254", new Object[]{dentryModel})).booleanValue() : dentryModel != null && dentryModel.isSoft();
    }

    /**
     * Checks length only, not content: a 1000-byte file checked against 1024 gives false, and a
     * missing file gives false.
     */
    public static boolean isFileComplete(String str, long j) {
        if (AndroidInstantRuntime.support($ipChange, "67258")) {
            return ((Boolean) $ipChange.ipc$dispatch("67258", new Object[]{str, Long.valueOf(j)})).booleanValue();
        } else if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            File file = new File(str);
            if (!file.exists() || file.length() != j) {
                return false;
            }
            return true;
        }
    }

    public static boolean isFromFileSystem(String str) {
        return AndroidInstantRuntime.support($ipChange, "67263") ? ((Boolean) $ipChange.ipc$dispatch("67263", new Object[]{str})).booleanValue() : FileUtil.isLocalUrl(str);
    }

    /**
     * Null gives false here and in isDentryLink, so this is not the negation of isDentryLink.
     */
    public static boolean isNotDentryLink(DentryModel dentryModel) {
        return AndroidInstantRuntime.support($ipChange, "67266") ? ((Boolean) $ipChange.ipc$dispatch("67266", new Object[]{dentryModel})).booleanValue() : dentryModel != null && !dentryModel.isSoft();
    }

    public static boolean isRootFolder(DentryModel dentryModel) {
        // Root means path exactly "/" and type "folder"; a file at "/" is not root.
        return AndroidInstantRuntime.support($ipChange, "67270") ? ((Boolean) $ipChange.ipc$dispatch("67270", new Object[]{dentryModel})).booleanValue() : dentryModel != null && TextUtils.equals(dentryModel.getPath(), "/") && TextUtils.equals(dentryModel.getType(), "folder");
    }

    public static boolean isSpaceDoFile(SpaceDo spaceDo) {
        return AndroidInstantRuntime.support($ipChange, "67278") ? ((Boolean) $ipChange.ipc$dispatch("67278", new Object[]{spaceDo})).booleanValue() : spaceDo != null && TextUtils.equals(spaceDo.type, "file");
    }

    public static boolean isSpaceDoFolder(SpaceDo spaceDo) {
        return AndroidInstantRuntime.support($ipChange, "67282") ? ((Boolean) $ipChange.ipc$dispatch("67282", new Object[]{spaceDo})).booleanValue() : spaceDo != null && TextUtils.equals(spaceDo.type, "folder");
    }

    /**
     * Sets the row's file icon from the dentry's MIME type. view is shown only for unencrypted
     * non-link videos, view2 only for links. Pictures then load a real image. viewGroup is cast to
     * AbsListView, so it must be one or null. A null imageView makes the call do nothing.
     */
    public static void refreshFileIconByExtension(Context context, DentryModel dentryModel, ImageView imageView, View view, View view2, ViewGroup viewGroup, Map<String, String> map) {
        String cryptLocalUrl;
        if (AndroidInstantRuntime.support($ipChange, "67285")) {
            $ipChange.ipc$dispatch("67285", new Object[]{context, dentryModel, imageView, view, view2, viewGroup, map});
            return;
        }
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (dentryModel == null) {
                imageView.setImageResource(R.drawable.file_unkonwn);
                return;
            }
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            AbsListView absListView = (AbsListView) viewGroup;
            imageMagician.setImageDrawable(imageView, null, absListView);
            // Both badges are hidden before the dentry's state is checked, so a reused row does
            // not keep the previous item's badges.
            ActivityUtils.setViewVisible(view, 8);
            ActivityUtils.setViewVisible(view2, 8);
            if (dentryModel.isSoft()) {
                ActivityUtils.setViewVisible(view2, 0);
            }
            int fileIconForDentry = MimeUtils.getFileIconForDentry(dentryModel);
            // Links always get the plain type icon, even for video. Non-link videos get either the
            // encrypted-video icon or an album thumbnail with view shown.
            if (fileIconForDentry != R.drawable.file_video || dentryModel.isSoft()) {
                imageView.setImageResource(fileIconForDentry);
            } else if (dentryModel.isCrypt()) {
                ActivityUtils.setViewVisible(view, 8);
                imageView.setImageResource(R.drawable.file_video_encrypt);
            } else {
                ActivityUtils.setViewVisible(view, 0);
                ActivityUtils.setSpaceAlbumView(context, imageView, null, viewGroup, ModelConvertTools.getSpaceAlbumFromDentryModel(dentryModel, null), SpaceAlbumModel.AlbumSize.SMALL, imageMagician);
            }
            // Dirty items load from their local URL and return. Encrypted ones use the crypt local
            // URL and keep the icon already set when it is empty. Others request a 256x256 server
            // preview, then fall back to the local URL, and finally to the type icon when both are
            // empty.
            if (fileIconForDentry == R.drawable.file_pic) {
                if (dentryModel.isDirty()) {
                    imageMagician.setImageDrawable(imageView, dentryModel.getLocalUrl(), absListView, 0, false, false, null);
                    return;
                }
                if (dentryModel.isCrypt()) {
                    cryptLocalUrl = dentryModel.getCryptLocalUrl();
                    if (TextUtils.isEmpty(cryptLocalUrl)) {
                        return;
                    }
                } else {
                    cryptLocalUrl = RpcUrlHelper.instance().generateDentryImageViewUrl(null, dentryModel.getSpaceId(), SpaceNavigator.getSpaceServerId(dentryModel), MimeUtils.getExpectedPicExtension(dentryModel.getName(), dentryModel.getExtension()), 256, 256, 60);
                    if (TextUtils.isEmpty(cryptLocalUrl)) {
                        cryptLocalUrl = dentryModel.getLocalUrl();
                    }
                }
                if (TextUtils.isEmpty(cryptLocalUrl)) {
                    imageView.setImageResource(fileIconForDentry);
                } else {
                    // Only this path passes map to setImageDrawable; the dirty-item load above
                    // does not.
                    imageMagician.setImageDrawable(imageView, cryptLocalUrl, absListView, 0, false, false, null, map);
                }
            }
        }
    }

    public static boolean isRootFolder(SpaceDo spaceDo) {
        // Same rule as the DentryModel overload: path exactly "/" and type "folder".
        return AndroidInstantRuntime.support($ipChange, "67273") ? ((Boolean) $ipChange.ipc$dispatch("67273", new Object[]{spaceDo})).booleanValue() : spaceDo != null && TextUtils.equals(spaceDo.path, "/") && TextUtils.equals(spaceDo.type, "folder");
    }
}
