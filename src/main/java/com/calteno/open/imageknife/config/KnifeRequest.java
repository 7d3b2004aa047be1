/*
 * Describes one image load and starts it: a Builder collects options through chained setters, then
 * into or preload copies them into a new KnifeRequest and calls request(), which hands it to
 * ImageKnife.getLoader().execute. Before that, request() stores a trace id derived from the URL's
 * hash in the request headers. When a thumbnail URL is set, a second request built from the same
 * Builder loads the thumbnail first, and either of its callbacks then starts the main load, posted
 * to the target view when there is one. Every method except the constructors first checks the
 * AndroidInstantRuntime hook.
 */
package com.calteno.open.imageknife.config;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListener;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行图片加载请求的工作实体
 */
public class KnifeRequest {

    /**
     * Checked at the top of every method: when AndroidInstantRuntime.support accepts it for that
     * method's key string, the call goes to ipc$dispatch with the receiver and arguments, and the
     * method body is skipped. Nothing in this class assigns it.
     */
    private static transient IpChange $ipChange;

    /**
     * Header key under which request() stores the URL-derived trace id and from which getTraceId
     * reads it back.
     */
    public static final String TRACE_ID = "torch_trace_id";

    /**
     * Kept so request() can build a second, thumbnail request with the same options. That build
     * reads the builder's fields as they are when request() runs, not as they were at
     * construction.
     */
    private Builder builder;

    // 原始图
    private String url;

    // 是否使用源url请求
    private boolean useOriginUrl;

    // 缩略图
    private String thumbnailUrl;

    private Context context;
    private View view;
    private int width;
    private int height;
    private int placeholder;
    private int errorholder;
    /**
     * Stored as given by Builder.transform; the Transform class in this package declares codes 0
     * to 3, and an unset builder leaves 0.
     */
    private int transform;
    private int decodeFormat;
    private boolean huge;
    private boolean loadLocal;
    private boolean preload;
    /**
     * Same map object the builder was given, or null.
     */
    private Map<String, String> requestParams;
    /**
     * Null unless the builder supplied a map or request() created one for a non-empty URL.
     */
    private Map<String, String> requestHeaders;
    /**
     * Replaced by an internal adapter on the thumbnail request, so the caller's listener receives
     * only main-load callbacks.
     */
    private ImageLoadListener loadListener;
    private int drawableResId;
    /**
     * NORMAL when the builder's default was left alone, but null if setPriority(null) was called.
     */
    private Priority priority;
    private boolean background;
    private String action;
    private int displayMode;
    private int cacheStrategy;
    //此次请求使用的图片床
    private int picBed;

    public String getAction() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4234")) {
            return (String) ipChange.ipc$dispatch("4234", new Object[]{this});
        }
        return this.action;
    }

    public int getCacheStrategy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4253")) {
            // The dispatched Object is cast to Integer and unboxed here and in the other int and
            // boolean getters, so a null dispatch result would throw NullPointerException.
            return ((Integer) ipChange.ipc$dispatch("4253", new Object[]{this})).intValue();
        }
        return this.cacheStrategy;
    }

    public Context getContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4362")) {
            return (Context) ipChange.ipc$dispatch("4362", new Object[]{this});
        }
        return this.context;
    }

    public int getDecodeFormat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4487")) {
            return ((Integer) ipChange.ipc$dispatch("4487", new Object[]{this})).intValue();
        }
        return this.decodeFormat;
    }

    public int getDisplayMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4601")) {
            return ((Integer) ipChange.ipc$dispatch("4601", new Object[]{this})).intValue();
        }
        return this.displayMode;
    }

    public int getDrawableResId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4666")) {
            return ((Integer) ipChange.ipc$dispatch("4666", new Object[]{this})).intValue();
        }
        return this.drawableResId;
    }

    public int getErrorholder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4719")) {
            return ((Integer) ipChange.ipc$dispatch("4719", new Object[]{this})).intValue();
        }
        return this.errorholder;
    }

    public int getHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4744")) {
            return ((Integer) ipChange.ipc$dispatch("4744", new Object[]{this})).intValue();
        }
        return this.height;
    }

    public ImageLoadListener getLoadListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4826")) {
            return (ImageLoadListener) ipChange.ipc$dispatch("4826", new Object[]{this});
        }
        return this.loadListener;
    }

    public int getPicBed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4895")) {
            return ((Integer) ipChange.ipc$dispatch("4895", new Object[]{this})).intValue();
        }
        return this.picBed;
    }

    public int getPlaceholder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4966")) {
            return ((Integer) ipChange.ipc$dispatch("4966", new Object[]{this})).intValue();
        }
        return this.placeholder;
    }

    public Priority getPriority() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5038")) {
            return (Priority) ipChange.ipc$dispatch("5038", new Object[]{this});
        }
        return this.priority;
    }

    public Map<String, String> getRequestHeaders() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5082")) {
            return (Map) ipChange.ipc$dispatch("5082", new Object[]{this});
        }
        return this.requestHeaders;
    }

    public Map<String, String> getRequestParams() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5174")) {
            return (Map) ipChange.ipc$dispatch("5174", new Object[]{this});
        }
        return this.requestParams;
    }

    /**
     * Three outcomes: "" when no header map exists, null when a map exists without the key, and
     * after request() on a non-empty URL the URL's hashCode as decimal text.
     */
    public String getTraceId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5309")) {
            return (String) ipChange.ipc$dispatch("5309", new Object[]{this});
        } else if (this.requestHeaders == null) {
            return "";
        } else {
            return this.requestHeaders.get(TRACE_ID);
        }
    }

    public String getUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5353")) {
            return (String) ipChange.ipc$dispatch("5353", new Object[]{this});
        }
        return this.url;
    }

    public View getView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5442")) {
            return (View) ipChange.ipc$dispatch("5442", new Object[]{this});
        }
        return this.view;
    }

    public int getWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5524")) {
            return ((Integer) ipChange.ipc$dispatch("5524", new Object[]{this})).intValue();
        }
        return this.width;
    }

    public boolean isBackground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5581")) {
            return ((Boolean) ipChange.ipc$dispatch("5581", new Object[]{this})).booleanValue();
        }
        return this.background;
    }

    public boolean isHuge() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5696")) {
            return ((Boolean) ipChange.ipc$dispatch("5696", new Object[]{this})).booleanValue();
        }
        return this.huge;
    }

    public boolean isLoadLocal() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5758")) {
            return ((Boolean) ipChange.ipc$dispatch("5758", new Object[]{this})).booleanValue();
        }
        return this.loadLocal;
    }

    public boolean isPreload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5771")) {
            return ((Boolean) ipChange.ipc$dispatch("5771", new Object[]{this})).booleanValue();
        }
        return this.preload;
    }

    public boolean isUseOriginUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5824")) {
            return ((Boolean) ipChange.ipc$dispatch("5824", new Object[]{this})).booleanValue();
        }
        return this.useOriginUrl;
    }

    /**
     * One Runnable per request, created with the object. reloadOnView's removeCallbacks matches by
     * identity, so it can cancel a pending main load only because the same instance is posted
     * every time.
     */
    private Runnable loadTask = new Runnable() {
        private static transient IpChange $ipChange;

        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1519")) {
                ipChange.ipc$dispatch("1519", new Object[]{this});
                return;
            }
            // Executes the outer request, which carries the main URL, not the thumbnail request.
            ImageKnife.getLoader().execute(KnifeRequest.this);
        }
    };
    /**
     * Public and set from the builder; receives the thumbnail request's failure and ready
     * callbacks before the main load starts.
     */
    public ImageLoadListener mThumbnailImageLoadListener;

    /**
     * Stamps the trace id, then either runs the main load at once or loads the thumbnail first.
     * Both into and preload call it right after construction, so it runs once per built request.
     */
    public void request() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5867")) {
            ipChange.ipc$dispatch("5867", new Object[]{this});
            return;
        }
        // A null or empty URL skips the stamp. For url "ab", hashCode is 97*31+98 = 3105, so the
        // header value becomes "3105"; a negative hash keeps its minus sign.
        if (!TextUtils.isEmpty(getUrl())) {
            // The map is created only when missing. When the builder supplied one, the put writes
            // into that same object, so the builder's map gains the key too.
            if (this.requestHeaders == null) {
                this.requestHeaders = new HashMap();
            }
            this.requestHeaders.put(TRACE_ID, String.valueOf(getUrl().hashCode()));
        }
        // With a null or empty thumbnail URL the main load runs synchronously on the calling
        // thread, and no thumbnail request is made.
        if (this.thumbnailUrl == null || this.thumbnailUrl.isEmpty()) {
            this.loadTask.run();
            return;
        }
        // 先加载缩略图，完成后再加载原图
        KnifeRequest knifeRequest = builder.build();
        // Forced to true whatever the main request's flag was.
        knifeRequest.loadLocal = true;
        // Its thumbnailUrl field still holds the thumbnail URL, but this request goes straight to
        // the loader and never through request(), so no further thumbnail step starts.
        knifeRequest.url = this.thumbnailUrl;
        // Replaces the copied main listener, so the caller's main listener is not told about the
        // thumbnail.
        knifeRequest.loadListener = new ImageLoadListenerAdapter() {
            private static transient IpChange $ipChange;

            // The main load follows a failed thumbnail exactly as it follows a ready one, so a
            // broken thumbnail URL never blocks the original image.
            public void onLoadFailed(int errorType, String reason, String detailReason, View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "1691")) {
                    ipChange.ipc$dispatch("1691", new Object[]{this, Integer.valueOf(errorType), reason, detailReason, view});
                    return;
                }
                if (KnifeRequest.this.mThumbnailImageLoadListener != null) {
                    KnifeRequest.this.mThumbnailImageLoadListener.onLoadFailed(errorType, reason, detailReason, view);
                }
                reloadOnView();
            }

            // Forwards the arguments unchanged and in the same order as received.
            public void onLoadReady(Object resource, View view, String errorType, long reason, DataSource detailReason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "1978")) {
                    ipChange.ipc$dispatch("1978", new Object[]{this, resource, view, errorType, Long.valueOf(reason), detailReason});
                    return;
                }
                if (KnifeRequest.this.mThumbnailImageLoadListener != null) {
                    KnifeRequest.this.mThumbnailImageLoadListener.onLoadReady(resource, view, errorType, reason, detailReason);
                }
                reloadOnView();
            }

            // Without a view the main load runs at once. Removing before posting keeps at most one pending main
            // load for this request, even if both callbacks fire or one fires twice. The main load
            // then runs from the view's message queue instead of inside the loader's callback.
            private void reloadOnView() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "1669")) {
                    ipChange.ipc$dispatch("1669", new Object[]{this});
                    return;
                }
                if (KnifeRequest.this.view == null) {
                    KnifeRequest.this.loadTask.run();
                    return;
                }
                KnifeRequest.this.view.removeCallbacks(KnifeRequest.this.loadTask);
                KnifeRequest.this.view.post(KnifeRequest.this.loadTask);
            }
        };
        // Only the thumbnail request is executed here; the main request runs later from
        // reloadOnView, so request() returns before the main load starts.
        ImageKnife.getLoader().execute(knifeRequest);
    }

    /**
     * The only setter on a built request, apart from the public fields.
     */
    public void setLoadLocal(boolean loadLocal) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5882")) {
            ipChange.ipc$dispatch("5882", new Object[]{this, Boolean.valueOf(loadLocal)});
            return;
        }
        this.loadLocal = loadLocal;
    }

    /**
     * Returns the transform code as stored; any int the builder was given passes through
     * unchecked.
     */
    public int transfrom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5942")) {
            return ((Integer) ipChange.ipc$dispatch("5942", new Object[]{this})).intValue();
        }
        return this.transform;
    }

    /**
     * Copies every builder field by plain assignment, so maps, listeners, context and view are the
     * same objects the builder holds. Unlike other methods it has no dispatch check.
     */
    private KnifeRequest(Builder builder) {
        this.builder = builder;
        this.useOriginUrl = builder.useOriginUrl;
        this.url = builder.mUrl;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.decodeFormat = builder.mDecodeFormat;
        this.drawableResId = builder.mDrawableResId;
        this.context = builder.mContext;
        this.view = builder.mView;
        this.priority = builder.mPriority;
        this.huge = builder.mIsHuge;
        this.preload = builder.mIsPreload;
        this.loadLocal = builder.mIsLoadLocal;
        this.background = builder.mIsBackground;
        this.placeholder = builder.mPlaceholder;
        this.errorholder = builder.mErrorholder;
        this.displayMode = builder.mDisplayMode;
        this.cacheStrategy = builder.mCacheStrategy;
        this.action = builder.mAction;
        this.width = builder.mWidth;
        this.height = builder.mHeight;
        this.picBed = builder.picBed;
        this.transform = builder.mTransform;
        this.requestParams = builder.mRequestParams;
        this.requestHeaders = builder.mRequestHeaders;
        this.loadListener = builder.mImageLoadListener;
        this.mThumbnailImageLoadListener = builder.mThumbnailImageLoadListener;
    }

    /**
     * Public, never written in this class, and 0 until other code sets them.
     */
    public int loadTimes;
    public long loadStartTime;

    /**
     * Mutable options holder. Each into or preload call builds and starts a fresh request from its
     * current fields, so one builder can start several loads, and any changes made between calls
     * carry over.
     */
    public static class Builder {
        private static transient IpChange $ipChange = null;

        /**
         * Public int codes kept for displayMode, which itself stores any int.
         */
        @Deprecated
        public static final int CIRCLE_DISPLAY_MODE = 1;
        @Deprecated
        public static final int GIF_DISPLAY_MODE = 2;
        /**
         * Public fields, so callers can set them directly as well as through the setters; each
         * starts as null, 0 or false except mPriority.
         */
        public String mAction;
        public int mCacheStrategy;
        public Context mContext;
        public int mDecodeFormat;
        public int mDisplayMode;
        public int mDrawableResId;
        public int mErrorholder;
        public int mHeight;
        public ImageLoadListener mImageLoadListener;
        public boolean mIsBackground;
        public boolean mIsHuge;
        public boolean mIsLoadLocal;
        public boolean mIsPreload;
        public int mPlaceholder;
        public Priority mPriority = Priority.NORMAL;
        public Map<String, String> mRequestHeaders;
        public Map<String, String> mRequestParams;
        public ImageLoadListener mThumbnailImageLoadListener;
        public int mTransform;
        public String mUrl;
        public View mView;
        public int mWidth;
        /**
         * Private, unlike most fields, so it is set only through thumbnailUrl().
         */
        private String thumbnailUrl;

        private int picBed;
        private boolean useOriginUrl;

        /**
         * The context given here is replaced if preload is later called with another one.
         */
        public Builder(@NonNull Context context) {
            this.mContext = context;
        }

        /**
         * A null or empty URL is stored as is; request() then skips the trace id stamp.
         */
        public Builder url(@NonNull String url) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "4058")) {
                return (Builder) ipChange.ipc$dispatch("4058", new Object[]{this, url});
            }
            this.mUrl = url;
            return this;
        }

        public Builder setUseOriginUrl(boolean useOriginUrl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3837")) {
                return (Builder) ipChange.ipc$dispatch("3837", new Object[]{this, Boolean.valueOf(useOriginUrl)});
            }
            this.useOriginUrl = useOriginUrl;
            return this;
        }

        /**
         * A non-empty value makes request() load this URL first and start the main load only after
         * its callback.
         */
        public Builder thumbnailUrl(@NonNull String thumbnailUrl) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3888")) {
                return (Builder) ipChange.ipc$dispatch("3888", new Object[]{this, thumbnailUrl});
            }
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setDecodeFormat(int decodeFormat) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3444")) {
                return (Builder) ipChange.ipc$dispatch("3444", new Object[]{this, Integer.valueOf(decodeFormat)});
            }
            this.mDecodeFormat = decodeFormat;
            return this;
        }

        public Builder drawable(@DrawableRes int drawableResId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2487")) {
                return (Builder) ipChange.ipc$dispatch("2487", new Object[]{this, Integer.valueOf(drawableResId)});
            }
            this.mDrawableResId = drawableResId;
            return this;
        }

        /**
         * Null is stored as given and replaces the NORMAL default.
         */
        public Builder setPriority(Priority priority) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3712")) {
                return (Builder) ipChange.ipc$dispatch("3712", new Object[]{this, priority});
            }
            this.mPriority = priority;
            return this;
        }

        public Builder isHuge(boolean isHuge) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2995")) {
                return (Builder) ipChange.ipc$dispatch("2995", new Object[]{this, Boolean.valueOf(isHuge)});
            }
            this.mIsHuge = isHuge;
            return this;
        }

        public Builder isLoadLocal(boolean isLoadLocal) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3182")) {
                return (Builder) ipChange.ipc$dispatch("3182", new Object[]{this, Boolean.valueOf(isLoadLocal)});
            }
            this.mIsLoadLocal = isLoadLocal;
            return this;
        }

        public Builder isBackground(boolean isBackground) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2785")) {
                return (Builder) ipChange.ipc$dispatch("2785", new Object[]{this, Boolean.valueOf(isBackground)});
            }
            this.mIsBackground = isBackground;
            return this;
        }

        public Builder placeholder(int placeholder) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3242")) {
                return (Builder) ipChange.ipc$dispatch("3242", new Object[]{this, Integer.valueOf(placeholder)});
            }
            this.mPlaceholder = placeholder;
            return this;
        }

        public Builder errorholder(int errorholder) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2579")) {
                return (Builder) ipChange.ipc$dispatch("2579", new Object[]{this, Integer.valueOf(errorholder)});
            }
            this.mErrorholder = errorholder;
            return this;
        }

        public Builder transform(int transform) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "4000")) {
                return (Builder) ipChange.ipc$dispatch("4000", new Object[]{this, Integer.valueOf(transform)});
            }
            this.mTransform = transform;
            return this;
        }

        public Builder displayMode(int displayMode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2418")) {
                return (Builder) ipChange.ipc$dispatch("2418", new Object[]{this, Integer.valueOf(displayMode)});
            }
            this.mDisplayMode = displayMode;
            return this;
        }

        public Builder action(String action) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2122")) {
                return (Builder) ipChange.ipc$dispatch("2122", new Object[]{this, action});
            }
            this.mAction = action;
            return this;
        }

        public Builder cacheStrategy(int cacheStrategy) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2388")) {
                return (Builder) ipChange.ipc$dispatch("2388", new Object[]{this, Integer.valueOf(cacheStrategy)});
            }
            this.mCacheStrategy = cacheStrategy;
            return this;
        }

        public Builder setPicBed(int picBed) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3630")) {
                return (Builder) ipChange.ipc$dispatch("3630", new Object[]{this, Integer.valueOf(picBed)});
            }
            this.picBed = picBed;
            return this;
        }

        public Builder requestParams(Map<String, String> requestParams) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3371")) {
                return (Builder) ipChange.ipc$dispatch("3371", new Object[]{this, requestParams});
            }
            this.mRequestParams = requestParams;
            return this;
        }

        public Builder requestHeaders(Map<String, String> requestHeaders) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3335")) {
                return (Builder) ipChange.ipc$dispatch("3335", new Object[]{this, requestHeaders});
            }
            this.mRequestHeaders = requestHeaders;
            return this;
        }

        /**
         * On the thumbnail path this listener receives only the main load's callbacks.
         */
        public Builder setImageLoadListener(ImageLoadListener loadListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3536")) {
                return (Builder) ipChange.ipc$dispatch("3536", new Object[]{this, loadListener});
            }
            this.mImageLoadListener = loadListener;
            return this;
        }

        /**
         * Only consulted when a thumbnail URL is set.
         */
        public Builder setThumbnailImageLoadListener(ImageLoadListener thumbnailImageLoadListener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3779")) {
                return (Builder) ipChange.ipc$dispatch("3779", new Object[]{this, thumbnailImageLoadListener});
            }
            this.mThumbnailImageLoadListener = thumbnailImageLoadListener;
            return this;
        }

        /**
         * Both values are stored unchecked; zero or negative sizes pass straight to the request.
         */
        public Builder setSize(int width, int height) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3762")) {
                return (Builder) ipChange.ipc$dispatch("3762", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
            }
            this.mWidth = width;
            this.mHeight = height;
            return this;
        }

        public void into(View view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2709")) {
                ipChange.ipc$dispatch("2709", new Object[]{this, view});
                return;
            }
            // Stored on the builder, so later into or preload calls on the same builder keep this
            // view unless it is replaced.
            this.mView = view;
            // Builds and starts immediately; the returned request is not kept.
            new KnifeRequest(this).request();
        }

        /**
         * 预加载本次请求的图片
         */
        public void preload(Context context) {
            // Sets mIsPreload before building, so the request and any thumbnail request built from
            // this builder carry it. mView is left untouched, so it is null unless into was called
            // earlier.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "3313")) {
                ipChange.ipc$dispatch("3313", new Object[]{this, context});
                return;
            }
            // The flag stays true on the builder for every later request from it.
            this.mIsPreload = true;
            this.mContext = context;
            new KnifeRequest(this).request();
        }

        /**
         * Used only by request() for the thumbnail; unlike into and preload it neither changes
         * builder fields nor starts a load.
         */
        private KnifeRequest build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "2261")) {
                return (KnifeRequest) ipChange.ipc$dispatch("2261", new Object[]{this});
            }
            return new KnifeRequest(this);
        }
    }
}
