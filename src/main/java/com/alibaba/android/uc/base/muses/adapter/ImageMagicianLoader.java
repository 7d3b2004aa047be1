package com.alibaba.android.uc.base.muses.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.alibaba.android.uc.base.muses.callback.IMusesListener;
import com.alibaba.android.uc.base.muses.callback.MusesEventFail;
import com.alibaba.android.uc.base.muses.loader.AbsImageLoader;
import com.alibaba.android.uc.base.muses.strategy.IStrategyChain;
import com.alibaba.android.uc.base.muses.strategy.ImageInfo;
import com.alibaba.doraemon.image.ImageMagician;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads network images into an ImageView through the app's image library.
 * <p>
 * The URL goes through the strategy chain first (see {@link ImageMagicianStrategy}) with the size
 * given to {@link #size(int, int)}, so the server can send a scaled image. Every setter returns
 * this loader, so calls chain in any order before {@link #display()}.
 */
public class ImageMagicianLoader extends AbsImageLoader {

    private int mWidth;
    private int mHeight;
    private IMusesListener<MusesEventFail> mFailListener;

    public ImageMagicianLoader(Context context) {
        super(context);
    }

    /** The display size in pixels, used to ask for a scaled image. Zero means unknown. */
    public ImageMagicianLoader size(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    /** Hears a failed load of this request only. */
    public ImageMagicianLoader registerFailListener(IMusesListener<MusesEventFail> listener) {
        mFailListener = listener;
        return this;
    }

    public ImageMagician getImageMagician() {
        return ImageMagicianHelper.getImageMagician();
    }

    @Override
    public ImageMagicianLoader cacheStrategy(int strategy) {
        super.cacheStrategy(strategy);
        return this;
    }

    @Override
    public ImageMagicianLoader errorholder(@DrawableRes int res) {
        super.errorholder(res);
        return this;
    }

    @Override
    public ImageMagicianLoader into(ImageView imageview) {
        super.into(imageview);
        return this;
    }

    @Override
    public ImageMagicianLoader load(String url) {
        super.load(url);
        return this;
    }

    @Override
    public ImageMagicianLoader load(int imgRes) {
        super.load(imgRes);
        return this;
    }

    @Override
    public ImageMagicianLoader placeholder(@DrawableRes int res) {
        super.placeholder(res);
        return this;
    }

    @Override
    public ImageMagicianLoader strategy(Class<? extends IStrategyChain> strategyChain) {
        super.strategy(strategyChain);
        return this;
    }

    @Override
    public ImageMagicianLoader transform(int transform) {
        super.transform(transform);
        return this;
    }

    /** The URL to request: the strategy chain's answer, or the URL as given without a chain. */
    private String resolveUrl() {
        if (mStrategyChain == null || TextUtils.isEmpty(mImageUrl)) {
            return mImageUrl;
        }
        ImageInfo info = new ImageInfo();
        info.url = mImageUrl;
        info.width = mWidth;
        info.height = mHeight;
        String url = mStrategyChain.proceed(info);
        return TextUtils.isEmpty(url) ? mImageUrl : url;
    }

    @Override
    public void display() {
        display(0);
    }

    @Override
    public void display(int displayMode) {
        AssertUtil.mustInUiThread();
        if (mImageView == null) {
            return;
        }
        final String url = resolveUrl();
        if (TextUtils.isEmpty(url) && mImageRes != 0) {
            mImageView.setImageResource(mImageRes);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Nothing to load: show the error holder, else the placeholder, else clear the view.
            int res = mErrorHolder != 0 ? mErrorHolder : mPlaceholder;
            if (res != 0) {
                mImageView.setImageResource(res);
            } else {
                mImageView.setImageDrawable(null);
            }
            notifyFail("-1", "empty url", url);
            return;
        }
        KnifeRequest.Builder builder = ImageKnife.with(mContext)
                .url(url)
                .transform(mTransform)
                .displayMode(displayMode)
                .cacheStrategy(mCacheStrategy);
        if (mPlaceholder != 0) {
            builder.placeholder(mPlaceholder);
        }
        if (mErrorHolder != 0) {
            builder.errorholder(mErrorHolder);
        }
        if (mWidth > 0 && mHeight > 0) {
            builder.setSize(mWidth, mHeight);
        }
        HashMap<String, Object> params = new HashMap<>();
        putStrategyParams(params);
        if (!params.isEmpty()) {
            Map<String, String> requestParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.requestParams(requestParams);
        }
        if (mFailListener != null) {
            builder.setImageLoadListener(new ImageLoadListenerAdapter() {
                @Override
                public void onLoadFailed(int errorCode, String errorMessage, String key, View target) {
                    notifyFail(String.valueOf(errorCode), errorMessage, url);
                }
            });
        }
        builder.into(mImageView);
    }

    private void notifyFail(String code, String message, String url) {
        if (mFailListener == null) {
            return;
        }
        MusesEventFail event = new MusesEventFail();
        event.setFailCode(code);
        event.setFailMessage(message);
        event.setImageUrl(url);
        event.setTargetView(mImageView);
        mFailListener.onHappen(event);
    }

    /** Fetches the image into the cache without showing it. */
    @Override
    public void download() {
        String url = resolveUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getImageMagician().preDownloadImage(url, false, null);
    }

    /** Clears this loader's request so it can be reused for another image. */
    @Override
    public void init() {
        mImageUrl = null;
        mImageRes = 0;
        mImageView = null;
        mPlaceholder = 0;
        mErrorHolder = 0;
        mCacheStrategy = 0;
        mTransform = 0;
        mWidth = 0;
        mHeight = 0;
        mFailListener = null;
    }
}
