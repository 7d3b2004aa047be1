/*
 * Builds the token request list for a publish. Each media item's file is hashed, and for items
 * whose type is not 1 the thumbnail is hashed too, when the item type is 1073741823 or thumbnail
 * upload is on in config. The md5s are written back onto the items' fileMd5 fields, which later
 * serve as cache keys, and each distinct file path yields one FetchTokenParamItem.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import android.os.SystemClock;

import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenParamItem;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UgcPubUtils {


    /**
     * 计算各媒体文件（及缩略图）的 md5，生成获取上传 token 的参数
     */
    static List<FetchTokenParamItem> buildParamItems(int itemType, List<UgcMediaContentItem> mediaContentItems) {
        // Path to md5 cache within one call, so a repeated path is hashed once and requested once.
        Map<String, String> filePathMd5Map = new HashMap<>();
        final List<FetchTokenParamItem> fetchTokenParamItems = new ArrayList<>();
        final long beginTime = SystemClock.elapsedRealtime();
        for (UgcMediaContentItem contentItem : mediaContentItems) {
            // Repeated path: reuse the md5s, and the thumbnail's lookup gives null when that
            // thumbnail path was never hashed.
            if (filePathMd5Map.containsKey(contentItem.filePath)) {
                contentItem.fileMd5 = filePathMd5Map.get(contentItem.filePath);
                if (contentItem.thumbnail != null) {
                    contentItem.thumbnail.fileMd5 = filePathMd5Map.get(contentItem.thumbnail.filePath);
                }
                continue;
            }
            final long time = SystemClock.elapsedRealtime();
            contentItem.fileMd5 = Md5Utils.byteToHexString(Md5Utils.getMD5Byte(new File(contentItem.filePath)));
            Logger.d("UgcPubUtils", "原图 md5 ：" + contentItem.fileMd5 + "   耗时：" + (SystemClock.elapsedRealtime() - time));
            // For "photo.jpg" this gives ".jpg" and a sent name of md5 + ".jpg"; with no dot, or a
            // dot only at index 0, the original name is kept.
            int handPointIndex = contentItem.fileName.lastIndexOf(".");//后缀名会有 "."
            final String fileNameEnd = handPointIndex > 0 ? contentItem.fileName.substring(handPointIndex) : null;
            final FetchTokenParamItem fetchTokenParamItem_origin = new FetchTokenParamItem();
            fetchTokenParamItem_origin.fileName = fileNameEnd == null ? contentItem.fileName : contentItem.fileMd5 + fileNameEnd;
            fetchTokenParamItem_origin.fileSize = contentItem.fileSize;
            fetchTokenParamItem_origin.fileMd5 = contentItem.fileMd5;
            fetchTokenParamItems.add(fetchTokenParamItem_origin);

            filePathMd5Map.put(contentItem.filePath, contentItem.fileMd5);

            if (contentItem.type != 1 &&
                    (itemType == 1073741823 || UgcConfigManager.thumbUploadEnable())
                    && contentItem.thumbnail != null) {
                // A thumbnail path already hashed just gets its md5 and adds no second request
                // item.
                if (filePathMd5Map.containsKey(contentItem.thumbnail.filePath)) {
                    contentItem.thumbnail.fileMd5 = filePathMd5Map.get(contentItem.thumbnail.filePath);
                    continue;
                }
                final long time2 = SystemClock.elapsedRealtime();
                contentItem.thumbnail.fileMd5 = Md5Utils.byteToHexString(Md5Utils.getMD5Byte(new File(contentItem.thumbnail.filePath)));
                Logger.d("UgcPubUtils", "缩略图 md5 ：" + contentItem.thumbnail.fileMd5 + "   耗时：" + (SystemClock.elapsedRealtime() - time2));

                final FetchTokenParamItem fetchTokenParamItem_thumb = new FetchTokenParamItem();
                // The thumbnail's sent name takes the main file's extension, not its own.
                fetchTokenParamItem_thumb.fileName = fileNameEnd == null ? contentItem.thumbnail.fileName : contentItem.thumbnail.fileMd5 + fileNameEnd;
                fetchTokenParamItem_thumb.fileSize = contentItem.thumbnail.fileSize;
                fetchTokenParamItem_thumb.fileMd5 = contentItem.thumbnail.fileMd5;
                fetchTokenParamItems.add(fetchTokenParamItem_thumb);

                filePathMd5Map.put(contentItem.thumbnail.filePath, contentItem.thumbnail.fileMd5);
            }
            Logger.d("UgcPubUtils", "---------------------------------------");
        }
        filePathMd5Map.clear();
        Logger.d("UgcPubUtils", "md5 计算 总耗时：" + (SystemClock.elapsedRealtime() - beginTime));
        return fetchTokenParamItems;
    }
}
