/*
 * Maps a file extension to the drawable resource id used as that file's icon. A static initializer
 * fills one lookup table with lowercase extensions, with several extensions sharing one drawable
 * per family (spreadsheet, document, slides, images, video, audio). getFileImageIconResource
 * lowercases the caller's extension, looks it up, and falls back to the unknown-file drawable on a
 * miss.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.R;

import java.util.HashMap;

public class IconTools {

    /**
     * Keyed by lowercase extension without a leading dot. It is filled only by the static block
     * below and only read by getFileImageIconResource.
     */
    private static HashMap<String, Integer> extensionIconMap = new HashMap<String, Integer>();
    private static final int unknownIconResource = R.drawable.file_unkonwn;

    static {
        // Reused holder: each family assigns its drawable once and puts it under every extension
        // of that family, so changing a family's icon means changing one assignment.
        Integer iconRes;

        iconRes = R.drawable.file_xls;
        extensionIconMap.put("xls", iconRes);
        extensionIconMap.put("xlsx", iconRes);

        iconRes = R.drawable.file_doc;
        extensionIconMap.put("doc", iconRes);
        extensionIconMap.put("docx", iconRes);

        iconRes = R.drawable.file_ppt;
        extensionIconMap.put("ppt", iconRes);
        extensionIconMap.put("pptx", iconRes);

        //pdf
        extensionIconMap.put("pdf", R.drawable.file_pdf);

        //zip
        extensionIconMap.put("zip", R.drawable.file_zip);

        //rar
        extensionIconMap.put("rar", R.drawable.file_rar);

        //ai
        extensionIconMap.put("ai", R.drawable.file_ai);

        //psd
        extensionIconMap.put("psd", R.drawable.file_psd);

        //txt
        extensionIconMap.put("txt", R.drawable.file_txt);

        //pic
        iconRes = R.drawable.file_pic;
        extensionIconMap.put("png", iconRes);
        extensionIconMap.put("gif", iconRes);
        extensionIconMap.put("webp", iconRes);
        extensionIconMap.put("jpg", iconRes);
        extensionIconMap.put("jpeg", iconRes);
        extensionIconMap.put("bmp", iconRes);

        //video
        iconRes = R.drawable.file_video;
        extensionIconMap.put("mp4", iconRes);
        extensionIconMap.put("rm", iconRes);
        extensionIconMap.put("rmvb", iconRes);
        extensionIconMap.put("mkv", iconRes);
        extensionIconMap.put("avi", iconRes);
        extensionIconMap.put("mov", iconRes);
        extensionIconMap.put("mtv", iconRes);
        extensionIconMap.put("wmv", iconRes);
        extensionIconMap.put("3gp", iconRes);
        extensionIconMap.put("amv", iconRes);
        extensionIconMap.put("asf", iconRes);
        extensionIconMap.put("flv", iconRes);
        extensionIconMap.put("mpeg", iconRes);

        //audio
        iconRes = R.drawable.file_audio;
        extensionIconMap.put("mp3", iconRes);
        extensionIconMap.put("ogg", iconRes);
        extensionIconMap.put("wav", iconRes);
        extensionIconMap.put("mdi", iconRes);
        extensionIconMap.put("pcm", iconRes);
        extensionIconMap.put("aac", iconRes);
        extensionIconMap.put("flac", iconRes);
        extensionIconMap.put("au", iconRes);
        extensionIconMap.put("ape", iconRes);
        extensionIconMap.put("tia", iconRes);
        extensionIconMap.put("amr", iconRes);

        extensionIconMap.put("sketch", R.drawable.file_sketch);

        // Lets the literal extension "unknown" resolve through the table to the same fallback
        // drawable that a missed lookup returns.
        extensionIconMap.put("unknown", unknownIconResource);
    }

    /**
     * The lookup is exact after lowercasing, so "PDF" gives the pdf drawable while ".pdf" or
     * "tar.gz" miss and give the unknown drawable. Null or empty input also gives the unknown
     * drawable.
     */
    public static int getFileImageIconResource(String extension){
        if(TextUtils.isEmpty(extension)){
            return unknownIconResource;
        }

        String ex = extension.toLowerCase();
        Integer iconResId = extensionIconMap.get(ex);
        if(iconResId == null){
            return unknownIconResource;
        } else {
            return iconResId.intValue();
        }
    }
}
