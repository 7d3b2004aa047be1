package com.alibaba.android.uc.base.muses.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.uc.base.muses.strategy.BaseStrategyChain;
import com.alibaba.android.uc.base.muses.strategy.IStrategyChain;
import com.alibaba.android.uc.base.muses.strategy.ImageInfo;

import java.util.Locale;

/**
 * Picks the URL to request for an image of a known display size.
 * <p>
 * Images on object storage (OSS) are asked for already scaled to the view: the URL gets an
 * x-oss-process resize to fit width x height. Local files, data URIs, URLs that already carry
 * processing parameters and images of unknown size are left as they are. The result is handed to
 * the next link of the chain, if any.
 */
public class ImageMagicianStrategy extends BaseStrategyChain {

    private static final String OSS_PROCESS_KEY = "x-oss-process";
    private static final String OSS_HOST_SUFFIX = ".aliyuncs.com";

    @Override
    public String proceed(ImageInfo info) {
        if (info == null) {
            return null;
        }
        String url = resolve(info);
        IStrategyChain<ImageInfo> next = next();
        if (next == null) {
            return url;
        }
        ImageInfo nextInfo = new ImageInfo();
        nextInfo.url = url;
        nextInfo.width = info.width;
        nextInfo.height = info.height;
        return next.proceed(nextInfo);
    }

    private static String resolve(ImageInfo info) {
        String url = info.url;
        if (TextUtils.isEmpty(url) || info.width <= 0 || info.height <= 0) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return url;
        }
        String host = uri.getHost();
        if (host == null || !host.toLowerCase(Locale.US).endsWith(OSS_HOST_SUFFIX)) {
            return url;
        }
        if (url.contains(OSS_PROCESS_KEY)) {
            return url;
        }
        String resize = String.format(Locale.US, "%s=image/resize,m_lfit,w_%d,h_%d",
                OSS_PROCESS_KEY, info.width, info.height);
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + resize;
    }
}
