/*
 * Classifies files by extension or MIME type for an Android file-space UI. It infers MIME types,
 * answers membership questions such as whether a format is an image, a video or previewable, and
 * maps a file or directory entry to a drawable icon. Nearly every check funnels into
 * extendsionMatches, which lowercases the input and tests it against a list of case-insensitive
 * regex patterns. Icon lookups share static caches keyed by the trimmed extension, so a result
 * computed once is reused for the life of the process. MIME inference asks Android's MimeTypeMap
 * first, then a local Office table that has its own lazily created cache.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 类MimeUtils.java的实现描述：扩展名相关工具
 */
public class MimeUtils {
    /**
     * 获取文件的mime类型
     *
     * @param ctx
     * @param uri
     * @return String
     */
    public static String inferMimeTypeForUri(Context ctx, Uri uri) {
        // Picks the source by URI scheme: content URIs ask the ContentResolver, and file URIs
        // infer from the last path segment with no declared type. Any other scheme, for example
        // http, leaves the result null.
        String type = null;
        final String scheme = uri.getScheme();

        if (ContentResolver.SCHEME_CONTENT.equals(scheme))
            type = ctx.getContentResolver().getType(uri);
        else if (ContentResolver.SCHEME_FILE.equals(scheme))
            type = inferMimeType(uri.getLastPathSegment(), "");

        return type;
    }

    public final static String MIME_TYPE_OCTET_STREAM = "application/octet-stream";
    public final static String EXTENSION_PPTX = "pptx";
    public final static String EXTENSION_XLSX = "xlsx";
    public final static String EXTENSION_DOCX = "docx";
    /**
     * EXTENSION_ADOC and EXTENSION_AXLS are matched as single patterns at the very end of both
     * icon chains, so they apply only when no earlier list has claimed the extension.
     */
    public final static String EXTENSION_ADOC = "adoc";
    public final static String EXTENSION_AXLS = "axls";

    private static final String[] adocAxlsExtensions = new String[] {"adoc", "axls"};
    /**
     * Checked before EXTENSION_AUDIO_COMMON in the icon chains, so an extension found in both
     * lists, such as asf, gets the video icon.
     */
    private static final String[] videoExtensions = new String[]{"mov", "3gp", "asf", "asx", "avi", "flv", "mpg", "mpeg", "mpe", "mov", "mp4", "m4v", "mkv", "rm", "rmvb", "vob", "wmv", "swf"};
    private static final String[] textExtensions = new String[]{"txt", "text"};
    /**
     * Checked first in both icon chains, so these extensions always get the document icon.
     */
    private static final String[] wordExtensions = new String[]{"doc", "docx", "docm", "dotx", "dotm"};
    /**
     * Includes csv, so csv files get the spreadsheet icon in both icon chains.
     */
    private static final String[] excelExtensions = new String[]{"xls", "xlsx", "csv", "xlsm", "xltx", "xltm", "xlsb", "xlam"};
    /**
     * Backs both isPPTFile and the presentation icon in the icon chains, so adding a format here
     * changes both results.
     */
    private static final String[] pptExtensions = new String[]{"ppt", "pptx", "pps", "ppsx", "pptm", "ppsm", "potx", "potm", "ppam", "sldx", "sldm"};
    //archive format
    private static final String[] archiveExtensions = new String[]{"zip", "gz", "z", "tgz", "rar", "7z", "cab", "jar", "rar", "tar", "iso"};
    //executable format
    private static final String[] appExtensions = new String[]{"exe", "msi", "ipa", "apk", "dmg"};
    ////mac file extension {keynote, numbers, pages, sketch}
    private static final String[] keynoteExtensions = new String[]{"key"};
    private static final String[] numbersExtensions = new String[]{"numbers"};
    private static final String[] pagesExtensions = new String[]{"pages"};
    private static final String[] sketchExtensions = new String[]{"sketch"};


    /**
     * 本地预览支持
     */
    private static final HashMap<String, Boolean> previewableExtensionMap = new HashMap<String, Boolean>();

    static {
        // Extensions the local previewer accepts. Duplicates such as pdf or pptx do no harm
        // because they collapse into one map key.
        String extensions[] = new String[]{
                "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "ini", "java",
                "xml", "html", "htm", "jsp", "js", "cpp", "h", "c", "php", "pl", "pm", "pv",
                "perl", "json", "sql", "css", "py", "sh", "jpeg", "gif", "bmp", "png", "jpg",
                "ico", "tiff", "tif", "tga", "webp", "zip", "jar", "pdf", "pptx", "ppt", "pot",
                "potx", "pps", "ppsx", "dps", "dpt", "pptm", "potm", "ppsm", "dpss", // PPT
                "xls", "xlt", "et", "ett", "xlsx", "xltx", "xlsb", // XLS
                "xlsm", "xltm", "ets", "csv", "doc", "dot", "wps", "wpt", // DOC
                "docx", "dotx", "docm", "dotm", "wpss",
                "txt",
        };

        for (String ext : extensions) {
            // Normalizes each entry, so lookups in isSupportPreviewByExtension, which lowercase
            // their input, hit exact keys.
            ext = ext.trim().toLowerCase();
            previewableExtensionMap.put(ext, Boolean.TRUE);
        }
    }

    /**
     * WPS 支持的格式
     */
    private static final String[] wpsSupportedExtensions = new String[]{
            "doc", "docx", "pdf", "txt", "log",
            "dot", "dotx",
            "ppt", "pptx",
            "pps", "ppsx",
            "pot", "potx",
            "xls", "xlsx", "csv",
            "xlt", "xltx"
    };

    /**
     * 修订支持的格式
     */
    private static final String[] reviseSupportedExtensions = new String[]{
            "doc", "docx", "wps",
    };

    /**
     * 视频在线预览、播放 支持的格式
     */
    private static final String[] videoOnlinePreviewExtensions = new String[]{
            "3gp", "asf", "avi", "dv", "flv",
            "f4v", "gif", "m2t", "m3u8", "m4v",
            "mj2", "mjpeg", "mkv", "mov", "mp4",
            "mpe", "mpg", "mpeg", "mts", "qt",
            "rm", "rmvb", "ts", "vob", "wmv", "webm",
    };

    /**
     * 音频在线预览、播放 支持的格式
     */
    private static final String[] audioOnlinePreviewExtensions = new String[] {
            "aac", "ac3", "acm", "amr", "ape",
            "caf", "flac", "m4a", "mp3", "ra",
            "wav", "wma", "aiff", "ogg",
    };

    /**
     * IM气泡视频支持
     */
    private static final String[] imBubbleVideoExtensions = new String[]{
            "3gp", "asf", "avi", "dv",
            "flv", "f4v",
            "m2t", "m3u8", "m4v", "mj2",
            "mjpeg", "mkv", "mov",
            "mp4", "mpe", "mpg", "mpeg",
            "mts", "qt",
            "rm", "rmvb",
            "ts", "vob",
            "wmv", "webm",
    };


    private static final String[] wordExcelPptExtensions = new String[]{
            "doc", "docx",
            "xls", "xlsx",
            "ppt", "pptx",
    };


    private static final String[] officeEditExtensions = new String[]{
            "doc", "docx",
            "xls", "xlsx",
            "ppt", "pptx",
    };


    /**
     * The first group checked by getFileIconForOnlineEdit; any of these, including wps and txt,
     * gets the document icon there.
     */
    private static final String[] docTextExtensions = new String[] {
            "doc", "docx",
            "wps",
            "txt",
    };

    /**
     * Checked second by getFileIconForOnlineEdit, so et and csv get the spreadsheet icon there.
     */
    private static final String[] spreadsheetExtensions = new String[]{
            "xls", "xlsx",
            "et", "csv",
    };

    private static final String[] presentationExtensions = new String[]{
            "ppt", "pptx",
    };

    private static final String[] previewExtensions = new String[]{
            "pdf",
            "doc", "docx", "wps",
            "xls", "xlsx", "et",
            "ppt", "pptx", "dps",
            "txt",
            "png", "gif", "jpg", "jpeg", "bmp"
    };

    /**
     * This is a MIME-type pattern, not an extension. extendsionMatches turns the star into ".*",
     * so it matches any "video/..." type returned by MimeTypeMap.
     */
    public static final String[] EXTENDSION_VIDEO = new String[]{ "video/*"};
    /**
     * Backs isAudioFile and the audio icon. In the icon chains it is reached only after the video
     * and image lists have failed to match.
     */
    public static final String[] EXTENSION_AUDIO_COMMON = new String[]{"aac", "ape", "mp3", "mid", "voc", "wav", "wma", "asf", "flac", "ogg", "vqf", "amr"};
    /**
     * Like EXTENDSION_VIDEO, this is matched against MIME types, here any "audio/..." type.
     */
    public static final String[] EXTENDSION_AUDIO = new String[]{"audio/*"};
    /**
     * Unlike EXTENDSION_IMG, this list leaves out gif, so isSupportImBubbleImage("gif") is false
     * while isImageFile("gif") is true.
     */
    public static final String[] EXTENDSION_IM_BUBBLE_IMAGE = new String[]{"bmp", "png", "jpg", "jpeg", "webp", "ico", "tiff", "tif", "tga"};
    public static final String[] EXTENDSION_IMG = new String[]{"bmp", "png", "jpg", "jpeg", "gif", "webp", "ico", "tiff", "tif", "tga"};
    /**
     * Drives getPreviewFlag: only these four extensions report 1.
     */
    public static final String[] EXTENSTION_IMG_SUPPORT_ORIGINAL = new String[]{"png", "jpg", "gif", "jpeg"};//支持原图index(不需要在服务端生成缩放图)
    /**
     * getExpectedPicExtension rewrites these to jpg, but only after the webp list has failed to
     * match.
     */
    public static final String[] EXTENDSION_IMAGE_CONVERT_JPEG = new String[] {"tga"};
    /**
     * getExpectedPicExtension rewrites any of these to webp; this list is checked before the JPEG
     * conversion list.
     */
    public static final String[] EXTENDSION_IMG_SUPPORT_WEBP = new String[]{"bmp", "png", "jpg", "jpeg", "webp"};


    /**
     * 光盘 ，云盘 在线编辑支持的格式
     *
     * @param extension
     * @return
     */
    public static boolean isSupportOnlineEdit(String extension) {
        return false;
    }

    /**
     * 是否支持本地编辑(打开编辑)
     *
     * @param extension
     * @return
     */
    public static boolean isSupportLocalEdit(String extension) {
        return false;
    }

    /**
     * Test if the given extension can be printed.
     */
    public static boolean isSupportPrint(String extension) {
        return false;
    }


    /**
     * 根据扩展名称信息进行研判，音频扩展名为
     *
     * @param extension
     * @return
     */
    public static final boolean isAudioFile(String extension) {
        if (extension == null) {
            return false;
        }

        // Matches whole extensions only. A full file name such as song.mp3 does not match, because
        // the pattern must cover the entire string.
        return extendsionMatches(extension.toLowerCase(), EXTENSION_AUDIO_COMMON);
    }

    /**
     * 判断是否为eml文件
     *
     * @param extension
     * @return
     */
    public static final boolean isEmlFileByExtension(String extension) {
        if (extension == null) {
            return false;
        }
        // Uses endsWith rather than equals, so a whole file name such as mail.eml is accepted too,
        // as is any string ending in those three letters.
        if (extension.toLowerCase().endsWith("eml")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是 gif 格式
     * @param extension
     * @return
     */
    public static boolean isGifImage(String extension) {
        // Null or empty input gives false. Otherwise only an exact "gif", ignoring case,
        // qualifies, with no wildcard matching.
        return !TextUtils.isEmpty(extension) && extension.toLowerCase().equals("gif");
    }

    /**
     * 是否是图片
     *
     * @param extension
     * @return
     */
    public static boolean isImageFile(String extension) {
        if (extension == null) {
            return false;
        }

        // EXTENDSION_IMG includes gif and webp, so both count as images here.
        return extendsionMatches(extension.toLowerCase(), EXTENDSION_IMG);
    }

    /**
     * 是否是PPT文件
     *
     * @param extension
     * @return
     */
    public static boolean isPPTFile(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), pptExtensions);
    }

    /**
     * IM气泡支持的图片格式
     *
     * @param extension
     * @return
     */
    public static boolean isSupportImBubbleImage(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), EXTENDSION_IM_BUBBLE_IMAGE);
    }

    /**
     * IM气泡支持的视频格式
     *
     * @param extension
     * @return
     */
    public static boolean isSupportImBubbleVideo(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), imBubbleVideoExtensions);
    }

    /**
     * 判断附件格式本地是否支持预览，根据文件后缀判断
     *
     * @param extension
     * @return
     */
    public static final boolean isSupportPreviewByExtension(String extension) {
        if (extension == null) {
            return false;
        }
        // The map keys were lowercased when the class loaded, so lowering the input makes the
        // lookup case-insensitive. The match is exact, with no wildcard expansion.
        extension = extension.toLowerCase();
        return previewableExtensionMap.containsKey(extension);
    }

    /**
     * 是否是视频文件
     *
     * @param extension
     * @return
     */
    public static boolean isVideoFile(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), videoExtensions);
    }

    /**
     * 是否支持修订
     *
     * @param extension
     * @return
     */
    public static boolean reviseSupport(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), reviseSupportedExtensions);
    }

    /**
     * 视频在线预览、播放格式支持
     *
     * @param extension
     * @return
     */
    public static boolean videoOnlinePreviewSupport(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), videoOnlinePreviewExtensions);
    }

    /**
     * 音频在线预览、播放格式支持
     *
     * @param extension
     * @return
     */
    public static boolean audioOnlinePreviewSupport(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), audioOnlinePreviewExtensions);
    }

    /**
     * 判断是否wps支持
     */
    public static boolean wpsSupport(String extension) {
        if (extension == null) {
            return false;
        }

        return extendsionMatches(extension.toLowerCase(), wpsSupportedExtensions);
    }

    private static final HashMap<String, Integer> extensionIconMap = new HashMap<String, Integer>();

    /**
     * Memoizes results for lookupOfficeMimeType. It stays null until that method's first call
     * creates it.
     */
    private static HashMap<String, String> mimeTypeCache = null;

    /**
     * 大图标
     */
    private static HashMap<String, Integer> fileIconCache = new HashMap<String, Integer>();
    /**
     * 中图标
     */
    private static HashMap<String, Integer> smallFileIconCache = new HashMap<String, Integer>();
    /**
     * 在线编辑图标
     */
    private static HashMap<String, Integer> onlineEditIconCache = new HashMap<String, Integer>();

    /**
     * Returns true at the first pattern that matches, so list order affects only speed. An empty
     * list gives false.
     */
    public static boolean extendsionMatches(String ext, String[] extensions) {
        for (String extendsion : extensions) {
            if (extendsionMatches(ext, extendsion)) {
                return true;
            }
        }

        return false;
    }

    public static boolean extendsionMatches(String ext, String extension) {
        // Null or empty input never matches. This also covers a null MIME type from MimeTypeMap in
        // the icon fallbacks.
        if (TextUtils.isEmpty(ext)) return false;

        String pattern = extension.replaceAll("\\*", "\\.\\*");

        // matches() requires the whole input to fit, so "mp4" matches but "mp4x" does not.
        // CASE_INSENSITIVE plus lowercasing means "PNG" matches "png". The pattern is compiled
        // again on every call.
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(ext.toLowerCase()).matches();
    }

    /**
     * 根据文件的扩展名和contenttype 推断文件的contentType
     *
     * @param fileName
     * @param contentType
     * @return
     */
    public static String inferMimeType(String fileName, String contentType) {
        // The extension is taken from the name and lowercased. It is null when the name has no
        // usable dot.
        String ext = getFileNameExtension(fileName);
        boolean isTextPlain = "text/plain".equalsIgnoreCase(contentType);
        // An eml name overrides any declared type, even a specific one such as image/png.
        if ("eml".equals(ext)) {
            contentType = "message/rfc822";
        } else if (isTextPlain ||
                "application/octet-stream".equalsIgnoreCase(contentType) || TextUtils.isEmpty(contentType)) {
            // Only generic or missing declared types get refined. A specific declared type such as
            // image/png is kept and just lowercased.
            if (!TextUtils.isEmpty(ext)) {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (TextUtils.isEmpty(mimeType)) {
                    // Falls back to the local Office table when Android's map does not know the
                    // extension.
                    mimeType = lookupOfficeMimeType(ext);
                    if (TextUtils.isEmpty(mimeType)) {
                        // text/plain 保持不变
                        if (!isTextPlain) {
                            // For an extension neither table knows, a type is built from the
                            // extension: data.xyz with no declared type gives application/xyz. A
                            // declared text/plain is left as it is instead.
                            contentType = new StringBuilder("application/").append(ext).toString();
                        }
                    } else {
                        contentType = mimeType;
                    }
                } else {
                    contentType = mimeType;
                }
            }
        }

        // Reached with no extension and no declared type. For example, a file named README with a
        // null type gives application/octet-stream.
        if (TextUtils.isEmpty(contentType)) {
            contentType = isTextPlain ? "text/plain" : "application/octet-stream";
        }

        // Lowercases using the device's default locale.
        return contentType.toLowerCase(Locale.getDefault());
    }


    /**
     * The second argument is read as an extension string, not a MIME type. The file name's
     * extension is used only when that argument is empty.
     */
    public static String getFileExtension(String filename, String contentType) {
        String extension = contentType;
        if (TextUtils.isEmpty(extension)) {
            extension = getFileNameExtension(filename);
        }
        return extension;
    }

    /**
     * Chooses the source the same way as getFileExtension: the second argument wins when it is
     * non-empty.
     */
    public static String getExpectedPicExtension(String fileName, String contentType) {
        String extension = contentType;
        if (TextUtils.isEmpty(extension)) {
            extension = getFileNameExtension(fileName);
        }

        if (!TextUtils.isEmpty(extension)) {
            // Example: png gives webp, tga gives jpg, and gif, which is in neither list, comes
            // back unchanged. Because matching ignores case, "PNG" also gives webp.
            if (extendsionMatches(extension, EXTENDSION_IMG_SUPPORT_WEBP)) {
                return "webp";
            } else if (extendsionMatches(extension, EXTENDSION_IMAGE_CONVERT_JPEG)) {
                return "jpg";
            }
        }

        // May be null when neither argument yields an extension.
        return extension;
    }

    /**
     * 返回是否支持原图预览
     *
     * @param filename
     * @param contentType
     * @return
     */
    public static int getPreviewFlag(String filename, String contentType) {
        String extension = contentType;

        if (TextUtils.isEmpty(extension)) {
            extension = getFileNameExtension(filename);
        }

        // Returns 1 only for png, jpg, gif or jpeg, ignoring case. Anything else, including no
        // extension at all, returns 0.
        if (!TextUtils.isEmpty(extension) && extendsionMatches(extension, EXTENSTION_IMG_SUPPORT_ORIGINAL)) {
            return 1;
        }

        return 0;
    }

    /**
     * 返回Icon颜色图片
     *
     * @param fileName
     * @param contentType
     * @return
     */
    public static int getFileIconByFileNameAndMineType(String fileName, String contentType) {
        // Treats the entry as a file, so only the extension decides the icon.
        return getFileIconByFileNameAndMineType(fileName, contentType, "file");
    }

    /**
     * 根据文件名或文件名扩展名称，获取icon图片。也支持文件夹。
     */
    public static int getFileIconByFileNameAndMineType(String fileName, String contentType, String entryType) {
        // Folders skip the extension logic entirely. The check is an exact, case-sensitive
        // comparison with "folder".
        if ("folder".equals(entryType)) {
            return R.drawable.cspace_folder_icon;
        }

        // A non-empty contentType argument is used as the extension, as in getFileExtension.
        String ext = contentType;

        if (TextUtils.isEmpty(ext)) {
            ext = getFileNameExtension(fileName);
        }

        // Trimming lets " pdf " and "pdf" share a cache entry. Case is not normalized, so "PDF"
        // and "pdf" are cached under separate keys even though both resolve to the same icon.
        String prepareExtendsion = ext != null ? ext.trim() : null;

        if (TextUtils.isEmpty(prepareExtendsion)) {
            return R.drawable.file_unkonwn;
        }

        // The cache also holds unknown-icon results, so each distinct key is computed only once.
        Integer resIcon = fileIconCache.get(prepareExtendsion);
        if (resIcon != null) {
            return resIcon.intValue();
        }

        int iconRes = -1;
        // The chain runs top to bottom and the first match wins, so order settles overlaps. For
        // example, asf hits videoExtensions before the common audio list, and gif falls through to
        // EXTENDSION_IMG.
        if (extendsionMatches(prepareExtendsion, wordExtensions)) {
            iconRes = R.drawable.file_doc;
        } else if (extendsionMatches(prepareExtendsion, "html")) {
            iconRes = R.drawable.file_web;
        } else if (extendsionMatches(prepareExtendsion, "jpeg")) {
            iconRes = R.drawable.file_pic;
        } else if (extendsionMatches(prepareExtendsion, "jpg")) {
            iconRes = R.drawable.file_pic;
        } else if (extendsionMatches(prepareExtendsion, "pdf")) {
            iconRes = R.drawable.file_pdf;
        } else if (extendsionMatches(prepareExtendsion, "png")) {
            iconRes = R.drawable.file_pic;
        } else if (extendsionMatches(prepareExtendsion, "psd")) {
            iconRes = R.drawable.file_psd;
        } else if (extendsionMatches(prepareExtendsion, textExtensions)) {
            iconRes = R.drawable.cspace_img_file_txt;
        } else if (extendsionMatches(prepareExtendsion, pptExtensions)) {
            iconRes = R.drawable.file_ppt;
        } else if (extendsionMatches(prepareExtendsion, excelExtensions)) {
            iconRes = R.drawable.file_xls;
        } else if (extendsionMatches(prepareExtendsion, archiveExtensions)) {
            iconRes = R.drawable.file_zip;
        } else if (extendsionMatches(prepareExtendsion, videoExtensions)) {
            iconRes = R.drawable.file_video;
        } else if (extendsionMatches(prepareExtendsion, "ai")) {
            iconRes = R.drawable.file_ai;
        } else if (extendsionMatches(prepareExtendsion, EXTENDSION_IMG)) {
            iconRes = R.drawable.file_pic;
        } else if (extendsionMatches(prepareExtendsion, EXTENSION_AUDIO_COMMON)) {
            iconRes = R.drawable.file_audio;
        } else if (extendsionMatches(prepareExtendsion, appExtensions)) {
            iconRes = R.drawable.file_app;
        } else if (extendsionMatches(prepareExtendsion, keynoteExtensions)) {
            iconRes = R.drawable.file_keynot;
        } else if (extendsionMatches(prepareExtendsion, numbersExtensions)) {
            iconRes = R.drawable.file_number;
        } else if (extendsionMatches(prepareExtendsion, pagesExtensions)) {
            iconRes = R.drawable.file_pages;
        } else if (extendsionMatches(prepareExtendsion, sketchExtensions)) {
            iconRes = R.drawable.file_sketch;
        } else if (extendsionMatches(prepareExtendsion, EXTENSION_ADOC)) {
            iconRes = R.drawable.file_adoc;
        } else if (extendsionMatches(prepareExtendsion, EXTENSION_AXLS)) {
            iconRes = R.drawable.file_axls;
        }

        // Last resort for extensions that are in no list. Android's MimeTypeMap is asked for a
        // MIME type, and any "video/..." type gets the video icon. A null result simply fails to
        // match.
        if (iconRes < 0) {
            String miniType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.trim());
            if (extendsionMatches(miniType, EXTENDSION_VIDEO)) {
                iconRes = R.drawable.file_video;
            }
        }

        // The same lookup for "audio/..." types. It runs only if the video check found nothing.
        if (iconRes < 0) {
            String miniType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.trim());
            if (extendsionMatches(miniType, EXTENDSION_AUDIO)) {
                iconRes = R.drawable.file_audio;
            }
        }

        if (iconRes < 0) {
            iconRes = R.drawable.file_unkonwn;
        }

        // Stores the final icon under the trimmed key, including the unknown icon.
        fileIconCache.put(prepareExtendsion, iconRes);

        return iconRes;
    }

    /**
     * 返回Icon颜色图片36x36
     */
    public static int getSmallFileIconByFileNameAndMineType(String fileName, String contentType) {
        // Mirrors getFileIconByFileNameAndMineType step for step, but uses the 36x36 drawables and
        // its own smallFileIconCache, so a change to one chain usually needs the same change in
        // the other. One difference: html maps to file_link_36 here.
        return getSmallFileIconByFileNameAndMineType(fileName, contentType, "file");
    }

    /**
     * 根据文件名或文件名扩展名称，获取icon图片。也支持文件夹。
     */
    public static int getSmallFileIconByFileNameAndMineType(String fileName, String contentType, String entryType) {
        if ("folder".equals(entryType)) {
            return R.drawable.cspace_folder_icon;
        }

        String ext = contentType;

        if (TextUtils.isEmpty(ext)) {
            ext = getFileNameExtension(fileName);
        }

        String prepareExtendsion = ext != null ? ext.trim() : null;

        if (TextUtils.isEmpty(prepareExtendsion)) {
            return R.drawable.file_unknown_36;
        }

        // This cache is separate from the large-icon cache, so the same extension is cached once
        // per icon size.
        Integer resIcon = smallFileIconCache.get(prepareExtendsion);

        if (resIcon != null) {
            return resIcon.intValue();
        }

        int iconRes = -1;

        if (extendsionMatches(prepareExtendsion, wordExtensions)) {
            iconRes = R.drawable.file_doc_36;
        } else if (extendsionMatches(prepareExtendsion, "html")) {
            iconRes = R.drawable.file_link_36;
        } else if (extendsionMatches(prepareExtendsion, "jpeg")) {
            iconRes = R.drawable.file_pic_36;
        } else if (extendsionMatches(prepareExtendsion, "jpg")) {
            iconRes = R.drawable.file_pic_36;
        } else if (extendsionMatches(prepareExtendsion, "pdf")) {
            iconRes = R.drawable.file_pdf_36;
        } else if (extendsionMatches(prepareExtendsion, "png")) {
            iconRes = R.drawable.file_pic_36;
        } else if (extendsionMatches(prepareExtendsion, "psd")) {
            iconRes = R.drawable.file_psd_36;
        } else if (extendsionMatches(prepareExtendsion, textExtensions)) {
            iconRes = R.drawable.file_txt_36;
        } else if (extendsionMatches(prepareExtendsion, pptExtensions)) {
            iconRes = R.drawable.file_ppt_36;
        } else if (extendsionMatches(prepareExtendsion, excelExtensions)) {
            iconRes = R.drawable.file_excel_36;
        } else if (extendsionMatches(prepareExtendsion, archiveExtensions)) {
            iconRes = R.drawable.file_zip_36;
        } else if (extendsionMatches(prepareExtendsion, videoExtensions)) {
            iconRes = R.drawable.file_video_36;
        } else if (extendsionMatches(prepareExtendsion, "ai")) {
            iconRes = R.drawable.file_ai_36;
        } else if (extendsionMatches(prepareExtendsion, EXTENDSION_IMG)) {
            iconRes = R.drawable.file_pic_36;
        } else if (extendsionMatches(prepareExtendsion, EXTENSION_AUDIO_COMMON)) {
            iconRes = R.drawable.file_audio_36;
        } else if (extendsionMatches(prepareExtendsion, appExtensions)) {
            iconRes = R.drawable.file_app_36;
        } else if (extendsionMatches(prepareExtendsion, keynoteExtensions)) {
            iconRes = R.drawable.file_keynot_36;
        } else if (extendsionMatches(prepareExtendsion, numbersExtensions)) {
            iconRes = R.drawable.file_number_36;
        } else if (extendsionMatches(prepareExtendsion, pagesExtensions)) {
            iconRes = R.drawable.file_pages_36;
        } else if (extendsionMatches(prepareExtendsion, sketchExtensions)) {
            iconRes = R.drawable.file_sketch_36;
        } else if (extendsionMatches(prepareExtendsion, EXTENSION_ADOC)) {
            iconRes = R.drawable.file_adoc_36;
        } else if (extendsionMatches(prepareExtendsion, EXTENSION_AXLS)) {
            iconRes = R.drawable.file_axls_36;
        }

        if (iconRes < 0) {
            String miniType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.trim());
            if (extendsionMatches(miniType, EXTENDSION_VIDEO)) {
                iconRes = R.drawable.file_video_36;
            }
        }

        if (iconRes < 0) {
            String miniType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.trim());
            if (extendsionMatches(miniType, EXTENDSION_AUDIO)) {
                iconRes = R.drawable.file_audio_36;
            }
        }

        if (iconRes < 0) {
            iconRes = R.drawable.file_unknown_36;
        }

        smallFileIconCache.put(prepareExtendsion, iconRes);

        return iconRes;
    }

    /**
     * 在线编辑图标
     * @param fileName
     * @param contentType
     * @return
     */
    public static int getFileIconForOnlineEdit(String fileName, String contentType) {
        String ext = contentType;

        if (TextUtils.isEmpty(ext)) {
            ext = getFileNameExtension(fileName);
        }

        String prepareExtendsion = ext != null ? ext.trim() : null;

        if (TextUtils.isEmpty(prepareExtendsion)) {
            return R.drawable.file_unknown_36;
        }

        Integer resIcon = onlineEditIconCache.get(ext);

        if (resIcon != null) {
            return resIcon.intValue();
        }

        int iconRes = -1;

        // Checks three narrow groups in order: document and text types get the document icon,
        // spreadsheets get the spreadsheet icon, and ppt or pptx get the presentation icon.
        if (extendsionMatches(prepareExtendsion, docTextExtensions)) {
            iconRes = R.drawable.file_doc;
        } else if (extendsionMatches(prepareExtendsion, spreadsheetExtensions)) {
            iconRes = R.drawable.file_xls;
        } else if (extendsionMatches(prepareExtendsion, presentationExtensions)) {
            iconRes = R.drawable.file_ppt;
        }

        // Any other extension defers to the large generic icon lookup with the same arguments,
        // which also fills fileIconCache.
        if (iconRes <= 0) {
            iconRes = getFileIconByFileNameAndMineType(fileName, contentType);
        }

        if (iconRes <= 0) {
            iconRes = R.drawable.file_unknown_36;
        }

        onlineEditIconCache.put(prepareExtendsion, iconRes);

        return iconRes;
    }

    /**
     * 获得文件的拓展名字
     *
     * @param fileName
     * @return
     */
    public static String getFileNameExtension(String fileName) {
        // Returns the text after the last dot, lowercased in the default locale.
        String extension = null;
        if (!TextUtils.isEmpty(fileName)) {
            int pos = fileName.lastIndexOf('.');
            // pos > 0 rejects names whose only dot comes first, such as .profile, and the upper
            // bound rejects a trailing dot, such as "a."; both give null. Example: archive.tar.gz
            // gives gz.
            if (pos > 0 && pos < (fileName.length() - 1)) {
                extension = fileName.substring(pos + 1).toLowerCase();
            }
        }

        return extension;
    }

    public static int getFileIconForDentry(DentryModel dentryModel) {
        // A null entry gets the large unknown icon.
        if (dentryModel == null) {
            return R.drawable.file_unkonwn;
        }

        boolean isSoft = dentryModel.isSoft();
        //软链的spaceType，应该取软链目标的spaceType
        int spaceType = CSpaceType.getSpaceTypeFromNetType(
                isSoft ? dentryModel.getTargetSpaceType() : dentryModel.getSpaceTypeBelong());

        //针对软链的根目录需要做判断处理
        boolean isRootDir = false;
        // A folder counts as a root when its id is empty or "0". The id is the target id for soft
        // links and the entry's own server id otherwise.
        if (FileUtils.isDentryFolder(dentryModel)) {
            String targetId = isSoft ? dentryModel.getTargetDentryId() : dentryModel.getServerId();
            isRootDir = TextUtils.isEmpty(targetId) || TextUtils.equals(targetId, "0");
        }

        // Only real, non-link root folders get the space-specific icons, checked in order: public
        // area, group, then cooperation. A root in any other space type falls through to the
        // generic lookup.
        if (isRootDir && !isSoft) {
            if (CSpaceType.isPublicArea(spaceType)) {
                return R.drawable.cspace_share_icon;
            }
            if (CSpaceType.isGroup(spaceType)) {
                return R.drawable.cspace_group_icon;
            }
            if (CSpaceType.isCooperation(spaceType)) {
                return R.drawable.cspace_icon_cooperation_folder;
            }
        } else if (CSpaceType.isCooperation(spaceType) && FileUtils.isDentryFolder(dentryModel)) {
            // Any other folder in a cooperation space gets the cooperation folder icon. This
            // includes a soft link that points at a cooperation root.
            return R.drawable.cspace_icon_cooperation_folder;
        }

        // Falls back to the extension-based large icon. Passing the entry type lets folders still
        // get the plain folder icon there.
        return MimeUtils.getFileIconByFileNameAndMineType(dentryModel.getName(), dentryModel.getExtension(), dentryModel.getType());
    }


    /**
     * adapt mime type of office doc file
     *
     * @param ext
     * @return
     */
    private static final String lookupOfficeMimeType(String ext) {
        // A null extension returns null, which inferMimeType treats the same as an unknown type.
        if (ext == null) {
            return null;
        }
        String extension = ext.toLowerCase();
        String mimeType = null;
        // The cache is created at the end of the first call, so it may still be null here.
        if (mimeTypeCache != null) {
            mimeType = mimeTypeCache.get(extension);
        }
        if (mimeType != null) {
            return mimeType;
        }
        // Exact comparisons on the lowercased extension. An extension not listed leaves mimeType
        // null.
        if ("doc".equals(extension) || "dot".equals(extension) || "docx".equals(extension)) {
            mimeType = "application/msword";
        } else if ("dotx".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
        } else if ("docm".equals(extension) || "dotm".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if ("xls".equals(extension) || "xlt".equals(extension) || "xla".equals(extension) || "xlw".equals(extension) || "xlc".equals(extension) || "xlm".equals(extension) || "xlsx".equals(extension)) {
            mimeType = "application/vnd.ms-excel";
        } else if ("xltx".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.template";
        } else if ("xlsm".equals(extension) || "xltm".equals(extension) || "xlam".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if ("xlsb".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if ("pot".equals(extension) || "pps".equals(extension) || "ppt".equals(extension) || "ppa".equals(extension) || "pptx".equals(extension)) {
            mimeType = "application/vnd.ms-powerpoint";
        } else if ("potx".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.template";
        } else if ("ppsx".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.slideshow";
        } else if ("ppam".equals(extension) || "pptm".equals(extension) || "potm".equals(extension) || "ppsm".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if ("onetoc".equals(extension) || "onetoc2".equals(extension) || "onetmp".equals(extension) || "onepkg".equals(extension)) {
            mimeType = "application/onenote";
        } else if ("sldx".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.slide";
        } else if ("sldm".equals(extension)) {
            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        }
        // Creates the cache lazily on the first call, whether or not that lookup succeeded.
        if (mimeTypeCache == null) {
            mimeTypeCache = new HashMap<>();
        }
        // Only successful lookups are stored, so an unknown extension runs the whole chain again
        // on every call.
        if (mimeType != null) {
            mimeTypeCache.put(extension, mimeType);
        }
        return mimeType;
    }

}
