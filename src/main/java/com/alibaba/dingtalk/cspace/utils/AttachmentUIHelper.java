/*
 * Maps file name extensions to the color resource used for a file's type badge, and tells whether
 * an extension is an image type. Two static tables are filled once in the static initializer and
 * only read afterwards. Callers usually take the extension from getFileNameExtension and pass it
 * to the two lookups. Both lookups lowercase their input again, so mixed case still matches, and
 * null or unknown extensions fall back to the unknown color or false.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.text.TextUtils;

import com.alibaba.dingtalk.cspace.R;

import java.util.HashMap;

public class AttachmentUIHelper {
    /**
     * Image extensions keyed by themselves; only the keys are read.
     */
    private static final HashMap<String, String> imageExtensions = new HashMap<String, String>();
    /**
     * Extension to color resource id; when a key is put twice, the last value wins.
     */
    private static final HashMap<String, Integer> extensionColorResIds = new HashMap<String, Integer>();

    static {
        imageExtensions.put("bmp", "bmp");
        imageExtensions.put("png", "png");
        imageExtensions.put("jpg", "jpg");
        imageExtensions.put("jpeg", "jpeg");
        imageExtensions.put("gif", "gif");
        imageExtensions.put("webp", "webp");

        // The six image extensions share one color, matching the keys of imageExtensions.
        int alm_angle_color_acpic = R.color.alm_angle_color_acpic;
        extensionColorResIds.put("bmp", alm_angle_color_acpic); // ".bmp"图片格式
        extensionColorResIds.put("png", alm_angle_color_acpic); // ".png"图片格式
        extensionColorResIds.put("jpg", alm_angle_color_acpic); // ".jpg"图片格式
        extensionColorResIds.put("jpeg", alm_angle_color_acpic); // ".jpeg"图片格式
        extensionColorResIds.put("gif", alm_angle_color_acpic); // ".gif"图片格式
        extensionColorResIds.put("webp", alm_angle_color_acpic); // ".webp"图片格式

        // "ai" gets its own color and is not in imageExtensions.
        extensionColorResIds.put("ai", R.color.alm_angle_color_acai); // ".ai"图片格式

        int alm_angle_color_acmp3 = R.color.alm_angle_color_acmp3;
        extensionColorResIds.put("ac3", alm_angle_color_acmp3); // ".ac3"音频格式
        extensionColorResIds.put("acd", alm_angle_color_acmp3); // ".acd"音频格式
        extensionColorResIds.put("acm", alm_angle_color_acmp3); // ".acm"音频格式
        extensionColorResIds.put("act", alm_angle_color_acmp3); // ".act"音频格式
        extensionColorResIds.put("mp3", alm_angle_color_acmp3); // ".mp3"音频格式
        extensionColorResIds.put("mp2", alm_angle_color_acmp3); // ".mp2"音频格式
        extensionColorResIds.put("amr", alm_angle_color_acmp3); // ".amr"音频格式
        extensionColorResIds.put("mid", alm_angle_color_acmp3); // ".mid"音频格式
        extensionColorResIds.put("wma", alm_angle_color_acmp3); // ".wma"音频格式
        extensionColorResIds.put("ape", alm_angle_color_acmp3); // ".ape"音频格式
        extensionColorResIds.put("flac", alm_angle_color_acmp3); // ".flac"音频格式
        extensionColorResIds.put("vqf", alm_angle_color_acmp3); // ".vqf"音频格式
        // "ogg" is put again in the video group below, so it ends up with the video color, not
        // this audio one.
        extensionColorResIds.put("ogg", alm_angle_color_acmp3); // ".ogg"音频格式
        extensionColorResIds.put("aac", alm_angle_color_acmp3); // ".aac"音频格式
        extensionColorResIds.put("eaac", alm_angle_color_acmp3); // ".eaac"音频格式

        int alm_angle_color_acvo = R.color.alm_angle_color_acvo;
        extensionColorResIds.put("avi", alm_angle_color_acvo); // ".avi"视频格式
        extensionColorResIds.put("flv", alm_angle_color_acvo); // ".flv"视频格式
        extensionColorResIds.put("wmv", alm_angle_color_acvo); // ".wmv"视频格式
        extensionColorResIds.put("asf", alm_angle_color_acvo); // ".asf"视频格式
        extensionColorResIds.put("wmvhd", alm_angle_color_acvo); // ".wmvhd"视频格式
        extensionColorResIds.put("mpeg", alm_angle_color_acvo); // ".mpeg"视频格式
        extensionColorResIds.put("mpg", alm_angle_color_acvo); // ".mpg"视频格式
        extensionColorResIds.put("dat", alm_angle_color_acvo); // ".dat"视频格式
        extensionColorResIds.put("vob", alm_angle_color_acvo); // ".vob"视频格式
        extensionColorResIds.put("gp3", alm_angle_color_acvo); // ".gp3"视频格式
        extensionColorResIds.put("3g2", alm_angle_color_acvo); // ".3g2"视频格式
        extensionColorResIds.put("mkv", alm_angle_color_acvo); // ".mkv"视频格式
        extensionColorResIds.put("mp4", alm_angle_color_acvo); // ".mp4"视频格式
        extensionColorResIds.put("mov", alm_angle_color_acvo); // ".mov"视频格式
        extensionColorResIds.put("rm", alm_angle_color_acvo); // ".rm"视频格式
        extensionColorResIds.put("rmvb", alm_angle_color_acvo); // ".rmvb"视频格式
        extensionColorResIds.put("qt", alm_angle_color_acvo); // ".qt"视频格式
        // This later put replaces the audio entry for "ogg".
        extensionColorResIds.put("ogg", alm_angle_color_acvo); // ".ogg"视频格式
        extensionColorResIds.put("ogv", alm_angle_color_acvo); // ".ogv"视频格式
        extensionColorResIds.put("oga", alm_angle_color_acvo); // ".oga"视频格式
        extensionColorResIds.put("mod", alm_angle_color_acvo); // ".mod"视频格式

        int alm_angle_color_acxls = R.color.alm_angle_color_acxls;
        extensionColorResIds.put("xls", alm_angle_color_acxls); // ".xls"表格格式
        extensionColorResIds.put("csv", alm_angle_color_acxls); // ".csv"表格格式
        extensionColorResIds.put("xlsx", alm_angle_color_acxls); // ".xlsx"表格格式

        int alm_angle_color_acrar = R.color.alm_angle_color_acrar;
        extensionColorResIds.put("rar", alm_angle_color_acrar); // ".rar"压缩格式
        extensionColorResIds.put("mso", alm_angle_color_acrar); // ".mso"压缩格式
        extensionColorResIds.put("tar", alm_angle_color_acrar); // ".tar"压缩格式
        extensionColorResIds.put("cab", alm_angle_color_acrar); // ".cab"压缩格式
        extensionColorResIds.put("uue", alm_angle_color_acrar); // ".uue"压缩格式
        extensionColorResIds.put("jar", alm_angle_color_acrar); // ".jar"压缩格式
        extensionColorResIds.put("iso", alm_angle_color_acrar); // ".iso"压缩格式
        extensionColorResIds.put("ace", alm_angle_color_acrar); // ".ace"压缩格式
        extensionColorResIds.put("lzh", alm_angle_color_acrar); // ".lzh"压缩格式
        extensionColorResIds.put("arj", alm_angle_color_acrar); // ".arj"压缩格式

        int alm_angle_color_aczip = R.color.alm_angle_color_aczip;
        extensionColorResIds.put("gzip", alm_angle_color_aczip); // ".gzip"压缩格式
        extensionColorResIds.put("bz2", alm_angle_color_aczip); // ".bz2"压缩格式
        extensionColorResIds.put("zip", alm_angle_color_aczip); // ".zip"压缩格式
        extensionColorResIds.put("7z", alm_angle_color_aczip); // ".7z"压缩格式
        // "zip" is put again with the same value, so the map is unchanged.
        extensionColorResIds.put("zip", alm_angle_color_aczip); // ".zip"压缩格式
        extensionColorResIds.put("z", alm_angle_color_aczip); // ".z"压缩格式
        extensionColorResIds.put("tgz", alm_angle_color_aczip); // ".tgz"压缩格式

        int alm_angle_color_actxt = R.color.alm_angle_color_actxt;
        extensionColorResIds.put("txt", alm_angle_color_actxt); // ".txt"文档格式
        extensionColorResIds.put("text", alm_angle_color_actxt); // ".text"文档格式

        int alm_angle_color_acppt = R.color.alm_angle_color_acppt;
        extensionColorResIds.put("ppt", alm_angle_color_acppt); // ".ppt"文档格式
        extensionColorResIds.put("pptx", alm_angle_color_acppt); // ".pptx"文档格式
        extensionColorResIds.put("pps", alm_angle_color_acppt); // ".pps"文档格式
        extensionColorResIds.put("ppsx", alm_angle_color_acppt); // ".ppsx"文档格式

        int alm_angle_color_acdoc = R.color.alm_angle_color_acdoc;
        extensionColorResIds.put("doc", alm_angle_color_acdoc); // ".doc"文档格式
        extensionColorResIds.put("docx", alm_angle_color_acdoc); // ".docx"文档格式
        // "psd" sits among the document entries but has its own color and is not counted as an
        // image.
        extensionColorResIds.put("psd", R.color.alm_angle_color_acpsd); // ".psd"图片格式

        extensionColorResIds.put("pdf", R.color.alm_angle_color_acpdf); // ".pdf"文档格式
    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private AttachmentUIHelper() {

    }

    /**
     * Input of any case works despite the parameter name, because it is lowercased first: "PDF"
     * becomes "pdf" and returns the pdf color, while null or "xyz" return alm_angle_color_unknow.
     * The extension must be given without its dot, since ".pdf" finds no entry.
     */
    public static int getColorResIdByExtension(String lowerCaseExtension) {
        if (lowerCaseExtension != null) {
            lowerCaseExtension = lowerCaseExtension.toLowerCase();
            final Integer colorResId = extensionColorResIds.get(lowerCaseExtension);
            if (colorResId != null) {
                return colorResId;
            }
        }

        return R.color.alm_angle_color_unknow;
    }

    /**
     * Returns the text after the last dot, lowercased and trimmed, or null. A dot at index 0
     * (".gitignore") or at the end ("file."), a name without a dot, or an empty name all give
     * null; "Report.Final.DOCX" gives "docx".
     */
    public static String getFileNameExtension(final String name) {
        String ext = null;
        if (!TextUtils.isEmpty(name)) {
            int index = name.lastIndexOf('.');
            if (index > 0 && index < name.length() - 1) {
                // Trimming comes after the cut: "a. PNG " has its dot at 1 and length 7, so the
                // substring " PNG " becomes "png".
                ext = name.substring(index + 1).toLowerCase().trim();
            }
        }

        return ext;
    }

    /**
     * True only for the six image keys; "ai" and "psd" return false even though they have
     * image-related colors. Null input returns false, and any case matches, as in
     * getColorResIdByExtension.
     */
    public static boolean isImageAttachmentByExtension(String lowerCaseExtension) {
        if (lowerCaseExtension != null) {
            lowerCaseExtension = lowerCaseExtension.toLowerCase();
            if (imageExtensions.containsKey(lowerCaseExtension)) {
                return true;
            }
        }

        return false;
    }
}
