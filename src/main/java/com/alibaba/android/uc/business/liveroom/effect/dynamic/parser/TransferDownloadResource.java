/*
 * Converts interaction effect resources into download resources by copying the effect id, version,
 * zip URL and signature into a new download resource for each entry.
 */
package com.alibaba.android.uc.business.liveroom.effect.dynamic.parser;

import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态表情下载资源适配器
 * 将直播间实体类 {@link InteractionEffectResource} 转换成下载实体类 {@link DownloadResource}
 */
public class TransferDownloadResource {

    /**
     * 转换资源实体
     */
    public static List<DownloadResource> parseDownloadResources(List<InteractionEffectResource> list) {
        // Null or empty input yields a fresh empty list rather than null, so callers can iterate
        // the result without checking it.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }

        List<DownloadResource> resources = new ArrayList<>();
        for (InteractionEffectResource r : list) {
            // Null entries are skipped, so the output can be shorter than the input: [a, null, b]
            // yields two download resources.
            if (r != null) {
                DownloadResource resource = new DownloadResource();
                resource.packageId = r.effectId;
                resource.version = r.version;
                resource.url = r.zipUrl;
                resource.sign = r.sign;
                resources.add(resource);
            }
        }

        return resources;
    }
}
