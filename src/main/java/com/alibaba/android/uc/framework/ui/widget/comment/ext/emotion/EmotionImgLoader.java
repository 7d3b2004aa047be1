/*
 * Static helpers that load emotion images, package icons and thumbnails into ImageViews with
 * Glide, decoding in ARGB_8888. Each entry point takes a local path from EmotionManager when the
 * item names a file, and otherwise uses the network URL. A failed local load logs the error and,
 * if a URL exists and the view is still attached, retries from the network through ThreadManager.
 * Every load first passes canLoad.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.liveroom.effect.emotion.EmotionManager;
import com.alibaba.android.uc.framework.ui.widget.comment.InputLogUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;

public class EmotionImgLoader {
    private static transient IpChange $ipChange;

    /**
     * Returns false for a null view, or for a view whose Context is an Activity that is finishing
     * or destroyed, so no request is started for it. Views with a non-Activity context always
     * pass.
     */
    private static boolean canLoad(View view) {
        if (AndroidInstantRuntime.support($ipChange, "93167")) {
            return (boolean)$ipChange.ipc$dispatch("93167", new Object[]{view});
        }
        if (view == null) {
            return false;
        }

        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            if (activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从本地加载图片
     * 1. 失败后（文件不存在，解码失败等）返回网络Url继续加载，
     */
    private static void loadLocalResource(final String filePath, final String netUrl, final ImageView view) {
        if (AndroidInstantRuntime.support($ipChange, "93169")) {
            $ipChange.ipc$dispatch("93169", new Object[]{filePath, netUrl, view});
            return;
        }
        // Passes 0 as the placeholder resource, unlike loadResourceIcon, which supplies a
        // drawable.
        loadLocalResourceWithPlaceholder(filePath, netUrl, view, 0);
    }

    private static void loadLocalResourceWithPlaceholder(final String filePath, final String netUrl, final ImageView view, @DrawableRes int placeholderResId) {
        if (AndroidInstantRuntime.support($ipChange, "93170")) {
            $ipChange.ipc$dispatch("93170", new Object[]{filePath, netUrl, view, placeholderResId});
            return;
        }
        if (!canLoad(view)) {
            return;
        }
        // Disk caching is disabled for local files, so each load reads the file itself again.
        Glide
            .with(view.getContext())
                .load(filePath)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (AndroidInstantRuntime.support($ipChange, "93163")) {
                            return (boolean)$ipChange.ipc$dispatch("93163", new Object[]{this, e, o, target, b});
                        }
                        InputLogUtils.e("EmotionImgLoader", "loadLocalResource fail " + (e == null ? "" : e.getMessage()) + " with filePath " + filePath);
                        // The retry is posted only when a URL exists and the view is attached. The
                        // runnable checks attachment again because the view may detach before it
                        // runs. The placeholder id is carried over, so icons keep their
                        // placeholder on the network attempt.
                        if (StringUtil.isNotEmpty(netUrl) && view != null && view.isAttachedToWindow()) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "93162")) {
                                        $ipChange.ipc$dispatch("93162", new Object[]{this});
                                        return;
                                    }
                                    // 尝试从网络重新加载图片显示
                                    if (view != null && view.isAttachedToWindow()) {
                                        EmotionImgLoader.loadNetResourceWithPlaceholder(netUrl, view, placeholderResId);
                                    }
                                }
                            });
                        }
                        // Returning false lets Glide go on to apply the error drawable to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (AndroidInstantRuntime.support($ipChange, "93164")) {
                            return (boolean)$ipChange.ipc$dispatch("93164", new Object[]{this, drawable, o, target, dataSource, b});
                        }
                        // Returning false lets Glide set the drawable on the view as usual.
                        return false;
                    }
                })
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(view);
    }

    private static void loadNetResource(final String netUrl, final ImageView view) {
        if (AndroidInstantRuntime.support($ipChange, "93171")) {
            $ipChange.ipc$dispatch("93171", new Object[]{netUrl, view});
            return;
        }
        loadNetResourceWithPlaceholder(netUrl, view, 0);
    }

    static void loadNetResourceWithPlaceholder(final String netUrl, final ImageView view, @DrawableRes int placeholderResId) {
        if (AndroidInstantRuntime.support($ipChange, "93172")) {
            $ipChange.ipc$dispatch("93172", new Object[]{netUrl, view, placeholderResId});
            return;
        }
        if (!canLoad(view)) {
            return;
        }
        InputLogUtils.i("EmotionImgLoader", "loadNetResource with netUrl " + netUrl);
        // Unlike the local path, no disk-cache strategy is set here, and a failure is only logged,
        // with no further fallback.
        Glide
            .with(view.getContext())
                .load(netUrl)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (AndroidInstantRuntime.support($ipChange, "93165")) {
                            return (boolean)$ipChange.ipc$dispatch("93165", new Object[]{this, e, o, target, b});
                        }
                        InputLogUtils.e("EmotionImgLoader", "loadNetResource fail " + (e == null ? "" : e.getMessage()) + " with netUrl " + netUrl);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (AndroidInstantRuntime.support($ipChange, "93166")) {
                            return (boolean)$ipChange.ipc$dispatch("93166", new Object[]{this, drawable, o, target, dataSource, b});
                        }
                        return false;
                    }
                })
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(view);
    }

    /**
     * A non-empty fileName selects the local path from EmotionManager with argument 1, keeping
     * emotionUrl as the fallback. Otherwise emotionUrl is loaded directly. When both are empty no
     * request is made, and the view is left untouched.
     */
    static void loadEmotionItem(EmotionResourceItem item, ImageView ivThumbnail) {
        if (AndroidInstantRuntime.support($ipChange, "93173")) {
            $ipChange.ipc$dispatch("93173", new Object[]{item, ivThumbnail});
            return;
        }
        if (StringUtil.isNotEmpty(item.fileName)) {
            String filePath = EmotionManager.getInstance().getEmotionPath(item.pkgId, item.emotionId, 1);
            loadLocalResource(filePath, item.emotionUrl, ivThumbnail);
        } else if (StringUtil.isNotEmpty(item.emotionUrl)) {
            loadNetResource(item.emotionUrl, ivThumbnail);
        }
    }

    /**
     * Applies the same selection to a package icon, keyed by packageId with a null emotion id and
     * argument 3. R.drawable.icon_emotion_comment_placeholder is shown while loading and on error,
     * on both the local and the network path.
     */
    static void loadResourceIcon(EmotionResource resource, ImageView ivIcon) {
        if (AndroidInstantRuntime.support($ipChange, "93174")) {
            $ipChange.ipc$dispatch("93174", new Object[]{resource, ivIcon});
            return;
        }
        if (StringUtil.isNotEmpty(resource.iconName)) {
            String filePath = EmotionManager.getInstance().getEmotionPath(resource.packageId, null, 3);
            loadLocalResourceWithPlaceholder(filePath, resource.iconURL, ivIcon, R.drawable.icon_emotion_comment_placeholder);
        } else if (StringUtil.isNotEmpty(resource.iconURL)) {
            loadNetResourceWithPlaceholder(resource.iconURL, ivIcon, R.drawable.icon_emotion_comment_placeholder);
        }
    }

    /**
     * Thumbnail variant: thumbnailFileName and emotionThumbnailUrl decide the source, and the path
     * is requested with argument 2.
     */
    static void loadThumbnail(EmotionResourceItem item, ImageView ivThumbnail) {
        if (AndroidInstantRuntime.support($ipChange, "93175")) {
            $ipChange.ipc$dispatch("93175", new Object[]{item, ivThumbnail});
            return;
        }
        if (StringUtil.isNotEmpty(item.thumbnailFileName)) {
            String thumbPath = EmotionManager.getInstance().getEmotionPath(item.pkgId, item.emotionId, 2);
            loadLocalResource(thumbPath, item.emotionThumbnailUrl, ivThumbnail);
        } else if (StringUtil.isNotEmpty(item.emotionThumbnailUrl)) {
            loadNetResource(item.emotionThumbnailUrl, ivThumbnail);
        }
    }

    /**
     * Unlike loadEmotionItem, the path is fetched before the check and must itself be non-empty.
     * An empty path from EmotionManager therefore falls back to emotionUrl instead of attempting a
     * local load.
     */
    public static void loadEffectImg(EmotionResourceItem item, ImageView ivThumbnail) {
        if (AndroidInstantRuntime.support($ipChange, "93168")) {
            $ipChange.ipc$dispatch("93168", new Object[]{item, ivThumbnail});
            return;
        }
        boolean isLocalResourceValid = StringUtil.isNotEmpty(item.fileName);
        String filePath = EmotionManager.getInstance().getEmotionPath(item.pkgId, item.emotionId, 1);
        if (isLocalResourceValid && StringUtil.isNotEmpty(filePath)) {
            loadLocalResource(filePath, item.emotionUrl, ivThumbnail);
        } else if (StringUtil.isNotEmpty(item.emotionUrl)) {
            loadNetResource(item.emotionUrl, ivThumbnail);
        }
    }
}
