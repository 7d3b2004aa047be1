/*
 * Supplies the image loader object for the framework: init stores a Context, and each getArtifact
 * call builds the ImageKnifeConfig once, then lazily creates the loader for the current
 * SwitcherConfig load type and returns it. GLIDE maps to ImageKnifeImpl, GLIDE_DORAEMON to
 * ImageMagicianKnifeImpl, and every other type to ImageMagicianImpl. Each loader is created at
 * most once and kept, so switching the load type between calls returns a different cached
 * instance.
 */
package com.alibaba.doraemon.impl.image.imageknife;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;
import com.alibaba.doraemon.impl.image.imageknife.config.ImageKnifeConfigHelper;
import com.alibaba.doraemon.impl.image.imageknife.config.SwitcherConfig;
import com.alibaba.doraemon.impl.image.imageknife.glide.ImageLoadType;
import com.alibaba.doraemon.impl.image.imageknife.sp.ImageKnifePreference;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.imageknife.config.ImageKnifeConfig;

public class ImageKnifeFetcher implements ArtifactFetcher {
    private static transient IpChange $ipChange;
    /**
     * Built on the first getArtifact call and reused; while it is non-null, initConfig does
     * nothing.
     */
    private ImageKnifeConfig mConfig;
    /**
     * Null until init is called; while it is null, no loader is created and getArtifact returns
     * whichever cached loader matches the type, possibly null.
     */
    private Context mContext;
    private ImageMagician mImageKnifeImpl;
    private ImageMagician mImageMagicianImpl;
    private ImageMagician mImageMagicianKnifeImpl;

    public ImageKnifeFetcher() {
    }

    private void initConfig() {
        if (AndroidInstantRuntime.support($ipChange, "26695")) {
            $ipChange.ipc$dispatch("26695", new Object[]{this});
            return;
        }
        if (this.mConfig == null) {
            this.mConfig = ImageKnifeConfigHelper.initConfig();
            // Outside debug, gray and monkey runs only the default config is used. In those runs
            // the load type is first set to GLIDE, then the stored preference is passed to
            // loadImageLoadType, and the stored decode type is parsed into the config.
            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG && Doraemon.getRunningMode() != Doraemon.MODE_GRAY && !Doraemon.isMonkey()) {
                return;
            }
            SwitcherConfig.getInstance().setImageLoadType(ImageLoadType.GLIDE);
            ImageKnifeConfigHelper.loadImageLoadType(ImageKnifePreference.getInstance().getImgLoadType());
            this.mConfig.setDecodeFormat(StringUtil.parseInt(ImageKnifePreference.getInstance().getImgDecodeType()));
        }
    }

    /**
     * config is only used by the two knife-based loaders; ImageMagicianImpl takes just the
     * Context.
     */
    private void initImageMagicianIfNeeded(Context ctx, ImageKnifeConfig config) {
        if (AndroidInstantRuntime.support($ipChange, "26707")) {
            $ipChange.ipc$dispatch("26707", new Object[]{this, ctx, config});
        } else if (ctx != null) {
            switch (SwitcherConfig.getInstance().getImageLoadType()) {
                case GLIDE:
                    if (this.mImageKnifeImpl == null) {
                        this.mImageKnifeImpl = new ImageKnifeImpl(ctx, config);
                        return;
                    }
                    return;
                case GLIDE_DORAEMON:
                    if (this.mImageMagicianKnifeImpl == null) {
                        this.mImageMagicianKnifeImpl = new ImageMagicianKnifeImpl(ctx, config);
                        return;
                    }
                    return;
                default:
                    if (this.mImageMagicianImpl == null) {
                        this.mImageMagicianImpl = new ImageMagicianImpl(ctx);
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * initConfig runs before the loader is created because it can change the load type that both
     * switches read.
     */
    @Override // com.alibaba.doraemon.ArtifactFetcher
    public Object getArtifact() {
        if (AndroidInstantRuntime.support($ipChange, "26659")) {
            return $ipChange.ipc$dispatch("26659", new Object[]{this});
        }
        initConfig();
        initImageMagicianIfNeeded(this.mContext, this.mConfig);
        switch (SwitcherConfig.getInstance().getImageLoadType()) {
            case GLIDE:
                return this.mImageKnifeImpl;
            case GLIDE_DORAEMON:
                return this.mImageMagicianKnifeImpl;
            default:
                return this.mImageMagicianImpl;
        }
    }

    @Override // com.alibaba.doraemon.ArtifactFetcher
    public void init(Context ctx) {
        if (AndroidInstantRuntime.support($ipChange, "26673")) {
            $ipChange.ipc$dispatch("26673", new Object[]{this, ctx});
        } else {
            this.mContext = ctx;
        }
    }
}
