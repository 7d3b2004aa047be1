/*
 * Hosts a swipeable photo browser: the fragment reads flags from its arguments, inflates the pager
 * layout and owns the shared tool and origin-download views, while abstract methods leave paging,
 * indexing and saving by index to subclasses. Each photo gets a BasePhotoPagerContext that probes
 * the image cache, picks a small, big or origin URL, starts pre-downloads and drives a load-state
 * machine. One ImageEventListener is registered with the image service for the whole fragment; it
 * routes each event by URL through mUrlPagerContextsMap to the contexts that registered that URL.
 * A context is attached to a page's views through PhotoPagerHolder, and only the context marked as
 * main pager updates the shared buttons. The handler hides the save and view-all buttons five
 * seconds after they are scheduled.
 */
package com.alibaba.selrovel.photokit.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.image.imageknife.config.SwitcherConfig;
import com.alibaba.doraemon.impl.image.imageknife.face.ISupplyListener;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.alibaba.selrovel.photokit.swipe.SwipeToDismissTouchListener;
import com.alibaba.selrovel.photokit.swipe.SwipeViewHolder;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.Constant;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageFormatUtil;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.PhotoFunctionConfig;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.monitor.IIMMonitor;
import com.alibaba.wukong.im.monitor.MonitorInfo;
import com.alibaba.wukong.photokit.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.davemorrissey.labs.subscaleview.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Abstract base shared by concrete browsers. Outer fields such as mIsOriginShow,
 * mIsEnableSwipeToDismiss, mInitShowAnimation and the tool views are read and written by every
 * BasePhotoPagerContext, so a change to one of them affects all pages at once.
 */
public abstract class BaseBrowserFragment extends Fragment {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Bundle keys for the fragment arguments. Of these, onCreate here reads only
     * ARGUMENT_IS_DISABLE_SAVE and ARGUMENT_IS_DISABLE_VIEW_ALL; the others are left to
     * subclasses.
     */
    public static final String ARGUMENT_CURRENT_PHOTO = "current_photo";
    public static final String ARGUMENT_PHOTOS = "photoList";
    public static final String ARGUMENT_PHOTOS_FETCHER = "photoList_fetcher";
    public static final String ARGUMENT_IS_DISABLE_SAVE = "is_disable_save";
    public static final String ARGUMENT_IS_DISABLE_VIEW_ALL = "is_disable_view_all";
    public static final String ARGUMENT_IS_ENCRYPT_FRAGMENT = "is_encrypt_fragment";

    public final static String TAG = "BaseBrowserFragment";

    /**
     * Maps a URL to every context that called registerUrlContext for it. imageEventListener uses
     * this map to decide who hears about progress, completion and errors, so a context that starts
     * a download without registering its URL never leaves its loading state. Nothing in this class
     * removes entries.
     */
    protected HashMap<String, ArrayList<BasePhotoPagerContext>> mUrlPagerContextsMap = new HashMap<String, ArrayList<BasePhotoPagerContext>>();

    /**
     * Index into mPagerContexts of the page currently shown; onBackPressed and
     * resetCurrentImageSize bounds-check it before use because subclasses set it.
     */
    protected int mLastShallowIndex;
    protected int mLastDeepIndex;
    protected int mStartIndex;

    /**
     * mIsGridShow feeds the view-all button rule in updateToolsVisibility; mIsOriginShow feeds
     * canShowOrigin, which decides whether any context tries the origin URL.
     */
    protected boolean mIsGridShow = false;
    protected boolean mIsOriginShow = false;
    protected boolean mIsDisableSave;
    /**
     * Set from arguments in onCreate and forced to true when only-preview is set, which hides the
     * save button in updateToolsVisibility.
     */
    protected boolean mIsDisableViewAll;
    protected boolean mIsOnlyPreview;

    /**
     * Continuation used by checkCacheAndPreload and tryShowImage, whose cache checks answer
     * asynchronously through ISupplyListener; the next step runs only once onDone is called.
     */
    private interface DoneCallback {

        public void onDone();

    }

    /**
     * Image service obtained from Doraemon.getArtifact("IMAGE"). The fragment constructor sets it
     * and each BasePhotoPagerContext constructor sets it again from the same call.
     */
    private ImageMagician imageMagician;

    /**
     * Java runs field initializers before the constructor body, so imageEventListener already
     * exists when it is registered here. The registration is undone in onDestroy.
     */
    protected BaseBrowserFragment() {
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imageMagician.registerEventListener(imageEventListener);
    }

    /**
     * The single listener the fragment registers. Every callback looks up the list of contexts for
     * the URL argument and forwards the call to each; an event for a URL that no context
     * registered is dropped.
     */
    private final ImageEventListener imageEventListener = new ImageEventListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onDownloadProgressListener(View view, int progress, String url) {
            // When AndroidInstantRuntime.support reports this key, the call and its arguments go
            // to $ipChange.ipc$dispatch and the body below is skipped; the same guard opens every
            // method in this file, returning the dispatched result where the method has one.
            if (AndroidInstantRuntime.support($ipChange, "5860")) {
                $ipChange.ipc$dispatch(
                        "5860",
                        new Object[]{this, view, Integer.valueOf(progress), url});
                return;
            }
            // Each registered context then checks for itself whether the URL is its origin URL
            // before showing progress.
            ArrayList<BasePhotoPagerContext> list = mUrlPagerContextsMap.get(url);
            if (list != null && list.size() > 0) {
                for (BasePhotoPagerContext pagerContext : list) {
                    pagerContext.onDownloadProgressListener(view, progress, url);
                }
            }
        }

        @Override
        public void onError(int i, String s, String s1, View view) {
            if (AndroidInstantRuntime.support($ipChange, "6045")) {
                $ipChange.ipc$dispatch("6045", new Object[]{this, Integer.valueOf(i), s, s1, view});
                return;
            }
            // The third argument carries the URL, so it is the lookup key here.
            ArrayList<BasePhotoPagerContext> list = mUrlPagerContextsMap.get(s1);
            if (list != null && list.size() > 0) {
                for (BasePhotoPagerContext pagerContext : list) {
                    pagerContext.onError(i, s, s1, view);
                }
            }
        }

        @Override
        public void onImageProcessListener(int i, View view, String s, long l) {
            if (AndroidInstantRuntime.support($ipChange, "6163")) {
                $ipChange.ipc$dispatch(
                        "6163",
                        new Object[]{this, Integer.valueOf(i), view, s, Long.valueOf(l)});
                return;
            }
            // The third argument is the URL here; each context acts on type 3 only.
            ArrayList<BasePhotoPagerContext> list = mUrlPagerContextsMap.get(s);
            if (list != null && list.size() > 0) {
                for (BasePhotoPagerContext pagerContext : list) {
                    pagerContext.onImageProcessListener(i, view, s, l);
                }
            }
        }

        // Apart from the dispatch guard, memory overflow reports are not acted on.
        @Override
        public void onMemoryOverflow(long l, long l1, String[] strings) {
            if (AndroidInstantRuntime.support($ipChange, "6303")) {
                $ipChange.ipc$dispatch(
                        "6303",
                        new Object[]{this, Long.valueOf(l), Long.valueOf(l1), strings});
            }
        }
    };

    /**
     * Shared origin-download widgets bound in onCreateView. All contexts hold the same three
     * views, and updateOriginButtons lets only the main-pager context change them.
     */
    protected PhotoViewPager mPhotoViewPager;
    protected TextView mDownloadOrigin;
    protected TextView mDownloadOriginProcess;
    protected TextView mDownloadErrorTip;
    protected ShouldDismissAnimationCallback mShouldDismissAnimationCallback;
    protected OnBrowserListener mOnBrowserListener;
    protected PhotoViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Read from arguments; when false, bindTouchListener attaches no swipe-to-dismiss listener.
     */
    protected boolean mIsEnableSwipeToDismiss;
    protected View mPhotoContainer;
    protected View mBackgroundView;
    protected View mViewPics;
    protected View mSavePics;
    protected View mToolsView;
    /**
     * mIsDisableTapToClose is checked on every tap of the image. mIsDisableInitAnimation and
     * mInitShowAnimation are read in onInitShow; the latter is set the first time the entry
     * animation plays, so it plays at most once per fragment.
     */
    protected boolean mIsDisableTapToClose;
    protected boolean mIsDisableInitAnimation;
    protected boolean mInitShowAnimation;

    /**
     * Carries message 0, which hides the save and view-all buttons; dismissToolsDelayed schedules
     * it and removeToolDismissMessage cancels it.
     */
    protected BrowserHandler mHandler = new BrowserHandler();

    /**
     * Created as a field initializer with the no-argument Handler constructor, so it posts to the
     * Looper of the thread that builds the fragment.
     */
    public class BrowserHandler extends Handler {
        private static transient /* synthetic */ IpChange $ipChange;

        protected BrowserHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (AndroidInstantRuntime.support($ipChange, "12304")) {
                $ipChange.ipc$dispatch("12304", new Object[]{this, msg});
                return;
            }
            // The activity check matters because the message is delayed by five seconds and may
            // arrive after the activity has finished.
            if (msg.what == 0) {
                if (AndTools.isActivityActive(getActivity())) {
                    mSavePics.setVisibility(View.GONE);
                    mViewPics.setVisibility(View.GONE);
                }
            }
        }
    }

    ;

    /**
     * Consulted on tap: if it returns false the activity is finished directly, otherwise the page
     * plays its dismiss animation.
     */
    public interface ShouldDismissAnimationCallback {
        public boolean shouldDismissAnimation();
    }

    protected final LinkedList<View> mPagerCache = new LinkedList<View>();
    /**
     * One context per photo, indexed by page position; onBackPressed, resetCurrentImageSize and
     * updateToolsVisibility read it.
     */
    protected final ArrayList<BasePhotoPagerContext> mPagerContexts = new ArrayList<BasePhotoPagerContext>();

    /**
     * View holder for one pager page. It holds at most one context at a time, and a context in
     * turn holds at most one holder, so views can be reused between photos.
     */
    public static class PhotoPagerHolder {
        private static transient /* synthetic */ IpChange $ipChange;

        private GestureImageView gestureImageView;
        private View loadWaitingView;
        private BasePhotoPagerContext photoContext;

        /**
         * The page view must contain photo_page_view as a GestureImageView and photo_waiting, or
         * the cast or later calls fail.
         */
        public PhotoPagerHolder(View view) {
            gestureImageView = (GestureImageView) view.findViewById(R.id.photo_page_view);
            loadWaitingView = view.findViewById(R.id.photo_waiting);
        }

        /**
         * The old context is unbound first so it releases the shared views, cancels its delayed
         * image load and clears the image before the new context draws. Passing null only unbinds.
         */
        public void bindPhotoContext(BasePhotoPagerContext pagerContext) {
            if (AndroidInstantRuntime.support($ipChange, "12335")) {
                $ipChange.ipc$dispatch("12335", new Object[]{this, pagerContext});
                return;
            }
            unbindPhotoContext();
            if (pagerContext != null) {
                this.photoContext = pagerContext;
                photoContext.bindHolder(this);
            }
        }

        public GestureImageView getGestureImageView() {
            if (AndroidInstantRuntime.support($ipChange, "12431")) {
                return (GestureImageView)
                        $ipChange.ipc$dispatch("12431", new Object[]{this});
            }
            return gestureImageView;
        }

        public View getLoadWaiting() {
            if (AndroidInstantRuntime.support($ipChange, "12475")) {
                return (View) $ipChange.ipc$dispatch("12475", new Object[]{this});
            }
            return loadWaitingView;
        }

        /**
         * The context's unbindHolder acts only when it still points at this holder, so the holder
         * reference is dropped after that call, not before.
         */
        public void unbindPhotoContext() {
            if (AndroidInstantRuntime.support($ipChange, "12511")) {
                $ipChange.ipc$dispatch("12511", new Object[]{this});
                return;
            }
            if (photoContext != null) {
                photoContext.unbindHolder(this);
                photoContext = null;
            }
        }
    }

    /**
     * Called at the end of onCreateView, after every view field has been looked up, so
     * implementations can use them.
     */
    protected abstract void initView();

    public abstract void setGridShow(boolean isGridShow);

    public abstract void setOriginShow(boolean isOriginShow);

    public abstract PhotoObject removeImage();

    public abstract Object getCurrentObject();

    public abstract int getCurrentIndex();

    protected abstract void onShallowPagerSelected(int index);

    protected abstract void onDeepPagerSelected(int index);

    public abstract String getOriginUrl(int index);

    public abstract Bitmap getShowBitmap(int index);

    public abstract void saveImageCallback(int index, boolean loadOriginIfNeed, com.alibaba.wukong.Callback<String> callback);

    public abstract void saveImage(int index, boolean loadOriginIfNeed);

    public abstract void saveImage(int index);

    public abstract void saveImageCallback(int index,
                                           boolean loadOriginIfNeed,
                                           com.alibaba.wukong.Callback<String> callback,
                                           String fileName);

    public abstract void refreshPhotos(Bundle bundle);

    public abstract void setOnBrowserListener(OnBrowserListener listener);

    /**
     * onLongClick fires only from the main-pager context and only once the big or origin image has
     * finished loading.
     */
    public interface OnBrowserListener {
        void onLongClick(PhotoObject photoObject);

        void onGridClick(View view, int position, PhotoObject photoObject);
    }

    ;

    /**
     * Cancels any pending hide first, so repeated calls restart the five-second timer. No message
     * is scheduled when both buttons are already gone.
     */
    protected void dismissToolsDelayed() {
        if (AndroidInstantRuntime.support($ipChange, "12586")) {
            $ipChange.ipc$dispatch("12586", new Object[]{this});
            return;
        }
        removeToolDismissMessage();
        if (mSavePics.getVisibility() == View.VISIBLE || mViewPics.getVisibility() == View.VISIBLE) {
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Returns true when the current page handled Back by starting its dismiss; false lets the
     * caller handle it. Example: with three contexts and mLastShallowIndex 2, context 2 runs
     * onDismiss; with mLastShallowIndex 3 the method returns false.
     */
    public boolean onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "12708")) {
            return (boolean)
                    $ipChange.ipc$dispatch("12708", new Object[]{this});
        }
        if (0 <= mLastShallowIndex && mLastShallowIndex < mPagerContexts.size()) {
            BasePhotoPagerContext context = mPagerContexts.get(mLastShallowIndex);
            if (context != null) {
                context.onDismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Without arguments every flag keeps its Java default of false, so save and view-all stay
     * enabled and swipe-to-dismiss stays off.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "12720")) {
            $ipChange.ipc$dispatch("12720", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        mIsDisableSave = args.getBoolean(ARGUMENT_IS_DISABLE_SAVE);
        // Only-preview overrides the save argument: a preview never shows the save button,
        // whatever ARGUMENT_IS_DISABLE_SAVE said.
        mIsOnlyPreview = args.getBoolean(Constant.INTENT_KEY_ONLY_PREVIEW, false);
        if (mIsOnlyPreview) {
            mIsDisableSave = true;
        }

        mIsDisableViewAll = args.getBoolean(ARGUMENT_IS_DISABLE_VIEW_ALL);
        // Uses a literal key rather than one of the ARGUMENT_ constants above.
        mIsEnableSwipeToDismiss = args.getBoolean("intent_key_enable_swipe_to_dismiss");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "12797")) {
            return (View)
                    $ipChange.ipc$dispatch(
                            "12797",
                            new Object[]{this, inflater, container, savedInstanceState});
        }
        View view = inflater.inflate(R.layout.fragment_layout_browser, container, false);
        mPhotoContainer = view.findViewById(R.id.rl_container);
        mPhotoViewPager = (PhotoViewPager) view.findViewById(R.id.photo_browser_pager);
        mDownloadOrigin = (TextView) view.findViewById(R.id.photo_page_download_origin);
        mDownloadOriginProcess = (TextView) view.findViewById(R.id.photo_page_downloading_origin);
        mDownloadErrorTip = (TextView) view.findViewById(R.id.photo_page_error);
        mViewPics = view.findViewById(R.id.iv_pic_list);
        mSavePics = view.findViewById(R.id.iv_pic_save);
        mToolsView = view.findViewById(R.id.tools);
        mBackgroundView = view.findViewById(R.id.background);

        mToolsView.setVisibility(View.VISIBLE);

        initView();

        return view;
    }

    /**
     * Unregistering stops the image service from calling into this fragment's contexts after
     * destruction. The pending hide message is removed so the handler does not touch the views
     * later.
     */
    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "12852")) {
            $ipChange.ipc$dispatch("12852", new Object[]{this});
            return;
        }
        if (imageMagician != null) {
            imageMagician.unregisterEventListener(imageEventListener);
        }
        removeToolDismissMessage();
        super.onDestroy();
    }

    /**
     * dismissToolsDelayed runs before updateToolsVisibility, so whether the hide timer starts
     * depends on the buttons' visibility before this update.
     */
    @Override
    public void onStart() {
        if (AndroidInstantRuntime.support($ipChange, "12865")) {
            $ipChange.ipc$dispatch("12865", new Object[]{this});
            return;
        }
        super.onStart();
        dismissToolsDelayed();
        updateToolsVisibility();

    }

    protected void removeToolDismissMessage() {
        if (AndroidInstantRuntime.support($ipChange, "12916")) {
            $ipChange.ipc$dispatch("12916", new Object[]{this});
            return;
        }
        mHandler.removeMessages(0);
    }

    /**
     * Resets the zoom of the current page through its context. Nothing happens when there are no
     * contexts, when the index is out of range, or when the stored context is null.
     */
    public void resetCurrentImageSize() {
        if (AndroidInstantRuntime.support($ipChange, "13022")) {
            $ipChange.ipc$dispatch("13022", new Object[]{this});
            return;
        }
        if (mPagerContexts == null || mPagerContexts.isEmpty()) {
            return;
        }

        if (0 <= mLastShallowIndex && mLastShallowIndex < mPagerContexts.size()) {
            BasePhotoPagerContext currentPhotoPagerContext = mPagerContexts.get(mLastShallowIndex);
            if (currentPhotoPagerContext == null) {
                return;
            }
            currentPhotoPagerContext.resetImage();
        }
    }

    /**
     * Read in onInitShow, so it takes effect for the next main page that shows.
     */
    public void setIsDisableInitAnimation(boolean isDisableInitAnimation) {
        if (AndroidInstantRuntime.support($ipChange, "13078")) {
            $ipChange.ipc$dispatch(
                    "13078", new Object[]{this, Boolean.valueOf(isDisableInitAnimation)});
            return;
        }
        mIsDisableInitAnimation = isDisableInitAnimation;
    }

    /**
     * Read on each tap of the main image in BasePhotoPagerContext.onClick.
     */
    public void setIsDisableTapToClose(boolean isDisableTapToClose) {
        if (AndroidInstantRuntime.support($ipChange, "13149")) {
            $ipChange.ipc$dispatch(
                    "13149", new Object[]{this, Boolean.valueOf(isDisableTapToClose)});
            return;

        }
        mIsDisableTapToClose = isDisableTapToClose;
    }

    /**
     * Only stored here; nothing else in this class calls it.
     */
    public void setOnPageChangeListener(PhotoViewPager.OnPageChangeListener onPageChangeListener) {
        if (AndroidInstantRuntime.support($ipChange, "13196")) {
            $ipChange.ipc$dispatch("13196", new Object[]{this, onPageChangeListener});
            return;
        }
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public void setShouldDismissAnimationCallback(ShouldDismissAnimationCallback shouldDismissAnimationCallback) {
        if (AndroidInstantRuntime.support($ipChange, "13220")) {
            $ipChange.ipc$dispatch(
                    "13220", new Object[]{this, shouldDismissAnimationCallback});
            return;
        }
        this.mShouldDismissAnimationCallback = shouldDismissAnimationCallback;
    }

    /**
     * The view-all button needs three things: not disabled, more than one context, and grid mode
     * on. Example: two photos with mIsGridShow false give GONE. The save button depends on
     * mIsDisableSave alone.
     */
    protected void updateToolsVisibility() {
        if (AndroidInstantRuntime.support($ipChange, "13272")) {
            $ipChange.ipc$dispatch("13272", new Object[]{this});
            return;
        }
        if (!mIsDisableViewAll && mPagerContexts.size() > 1 && mIsGridShow) {
            mViewPics.setVisibility(View.VISIBLE);
        } else {
            mViewPics.setVisibility(View.GONE);
        }

        if (mIsDisableSave) {
            mSavePics.setVisibility(View.GONE);
        } else {
            mSavePics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Per-photo controller. It holds the load state for one PhotoObject, derives and caches its
     * small, big and origin URLs, starts pre-downloads, and reacts to image-service events routed
     * by URL, gesture-view decode events, clicks, long clicks and swipe callbacks. Its state
     * persists across holders, so rebinding a page skips the cache probes.
     */
    public class BasePhotoPagerContext
            implements ImageEventListener, View.OnClickListener, View.OnLongClickListener, GestureImageView.OnImageEventListener, SwipeToDismissTouchListener.Callback {
        private static transient /* synthetic */ IpChange $ipChange;

        // load states
        private static final int STATUS_NO_CACHE = 0;
        /**
         * checkCacheAndPreload moves STATUS_NO_CACHE to a loading or complete state. A type 3
         * event moves LOADING to COMPLETE and onError moves it to ERROR. startOriginDownload moves
         * to STATUS_ORIGIN_LOADING, and clicks on the progress or error views fall back to
         * STATUS_BIG_COMPLETE.
         */
        private static final int STATUS_BIG_LOADING = 1;
        private static final int STATUS_BIG_COMPLETE = 2;
        private static final int STATUS_BIG_ERROR = 3;
        private static final int STATUS_ORIGIN_LOADING = 4;
        private static final int STATUS_ORIGIN_COMPLETE = 5;
        private static final int STATUS_ORIGIN_ERROR = 6;

        /**
         * Starts at 0, STATUS_NO_CACHE, the only state in which checkCacheAndPreload probes the
         * caches.
         */
        private int loadStatus;
        /**
         * True while the gesture view decodes the big or origin image; the decode callbacks clear
         * it, and together with cachedReady it keeps the spinner visible.
         */
        protected boolean mIsDecoding;
        /**
         * Last percent reported for the origin URL, shown by updateOriginButtons as text such as
         * 42%.
         */
        private int downloadProgress;
        /**
         * Result of the last small-URL cache probe; null until tryShowImage has probed. Only an
         * explicit false combined with mIsDecoding shows the spinner.
         */
        private Boolean cachedReady;
        /**
         * Posts the delayed setImageUrl calls. pendingRunnable holds at most one such call; it is
         * removed before a new one is posted and on unbind, so a stale URL is never set on a
         * reused view.
         */
        private Handler handler = new Handler();
        private Runnable pendingRunnable;
        /**
         * Created lazily on the first bind with swipe enabled and reused for every later holder.
         */
        private SwipeToDismissTouchListener swipeListener;
        /**
         * 100 * 1024 = 102400. In checkCacheAndPreload a picSize above this, with a big URL that
         * differs from the origin URL, loads the big image first; a picSize at or below it, such
         * as 51200, pre-downloads the origin directly.
         */
        public static final long ORIGIN_AUTO_DOWNLOAD_SIZE = 100 * 1024L;
        /**
         * Reused for every save report, so fields set by an earlier save, such as errorCode, stay
         * in place unless overwritten.
         */
        private MonitorInfo monitorInfo = new MonitorInfo();

        /**
         * Set by saveImage and read by saveCallback to measure how long the save took.
         */
        private long startTime;

        /**
         * Set when a save had to start the origin download first. The origin completion handler
         * consumes it and saves; cancelling or failing the origin download clears it.
         */
        protected boolean mSaveAfterDownloaded;
        protected final PhotoObject mPhotoObj;
        /**
         * Only the main pager updates the shared origin views, registers its gesture view with the
         * pager, receives click and long-click events and may play the entry animation.
         */
        protected boolean mIsMainPager;
        protected PhotoPagerHolder mPhotoPagerHolder;

        /**
         * Default save callback used by saveImage. On success it reports size and speed to
         * IIMMonitor and shows a toast; on failure it reports the error code.
         */
        private com.alibaba.wukong.Callback<String> saveCallback = new com.alibaba.wukong.Callback<String>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSuccess(String filePath) {
                if (AndroidInstantRuntime.support($ipChange, "6550")) {
                    $ipChange.ipc$dispatch("6550", new Object[]{this, filePath});
                    return;
                }
                // getString needs an attached fragment, so a result that arrives after detach is
                // dropped, including its monitor report.
                if (!isAdded()) {
                    return;
                }
                // Speed is kilobytes per second. Example: a 2048-byte file saved in 500 ms gives
                // fileSize 2.0 and 2.0 / 0.5 = 4.0. With an elapsedTime of 0 the float division
                // yields Infinity instead of throwing.
                long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                File file = new File(filePath);
                if (file.exists()) {
                    float fileSize = file.length() / 1024f;

                    double speed = fileSize / (elapsedTime / 1000f);
                    monitorInfo.size = file.length();
                    monitorInfo.netWorkProtocol = "https";
                    monitorInfo.speed = String.valueOf(speed);
                    IMModule.getInstance().getService(IIMMonitor.class)
                            .onTrackPoint(
                                    "transfer",
                                    "1.0.0",
                                    "download",
                                    elapsedTime,
                                    true,
                                    monitorInfo);
                }

                AndTools.showToast(getString(R.string.st_saved_to_album));
            }

            @Override
            public void onProgress(String fileUrl, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "6459")) {
                    $ipChange.ipc$dispatch(
                            "6459",
                            new Object[]{this, fileUrl, Integer.valueOf(progress)});
                    return;
                }
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "6446")) {
                    $ipChange.ipc$dispatch(
                            "6446", new Object[]{this, errorCode, reason});
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // A failure is reported with size 0 and the received error code; elapsed time
                // still comes from startTime.
                long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                monitorInfo.size = 0;
                monitorInfo.netWorkProtocol = "https";
                monitorInfo.errorCode = errorCode;
                IMModule.getInstance().getService(IIMMonitor.class)
                        .onTrackPoint(
                                "transfer",
                                "1.0.0",
                                "download",
                                elapsedTime,
                                false,
                                monitorInfo);
                AndTools.showToast(getString(R.string.pic_save_fail));
            }

        };

        /**
         * Besides storing the photo, this also reassigns the enclosing fragment's imageMagician
         * from the same Doraemon lookup.
         */
        public BasePhotoPagerContext(PhotoObject pictureObject) {
            mPhotoObj = pictureObject;
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }

        /**
         * A non-null smallUrl on the photo is used as is; otherwise a variant is derived from url
         * through TFSImageStrategy with 450 and the configured expected height, with the last flag
         * false only for a .gif extension. The result is kept in smallUrlCache and reused while it
         * is non-empty. If url is also empty the method returns null.
         */
        private String getSmallUrl() {
            if (AndroidInstantRuntime.support($ipChange, "9087")) {
                return (String)
                        $ipChange.ipc$dispatch("9087", new Object[]{this});
            }
            if (TextUtils.isEmpty(smallUrlCache)) {
                if (mPhotoObj.smallUrl != null) {
                    smallUrlCache = mPhotoObj.smallUrl;
                } else if (!TextUtils.isEmpty(mPhotoObj.url)) {
                    boolean isJpgUrl = true;
                    if (".gif".equals(ImageFormatUtil.getUrlExtension(mPhotoObj.url))) {
                        isJpgUrl = false;
                    }
                    smallUrlCache = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(mPhotoObj.url,
                            450,
                            PhotoFunctionConfig.getExpectHeight(),
                            isJpgUrl);
                }
            }
            return smallUrlCache;
        }

        /**
         * Falls back to the photo's shared urlHeader when no small-specific header is set; the
         * params and the big and origin variants below follow the same rule.
         */
        private HashMap<String, String> getSmallUrlHeader() {
            if (AndroidInstantRuntime.support($ipChange, "9148")) {
                return (HashMap<String, String>)
                        $ipChange.ipc$dispatch("9148", new Object[]{this});
            }
            if (mPhotoObj.smallUrlHeader == null) {
                return mPhotoObj.urlHeader;
            }
            return mPhotoObj.smallUrlHeader;
        }

        private HashMap<String, String> getSmallUrlParams() {
            if (AndroidInstantRuntime.support($ipChange, "9219")) {
                return (HashMap<String, String>)
                        $ipChange.ipc$dispatch("9219", new Object[]{this});
            }
            if (mPhotoObj.smallUrlParams == null) {
                return mPhotoObj.urlParams;
            }
            return mPhotoObj.smallUrlParams;
        }

        /**
         * Same scheme as getSmallUrl but derived with 790 instead of 450. Here url only has to be
         * non-null, and a .gif passes false as the last flag while every other extension passes
         * true.
         */
        public String getBigUrl() {
            if (AndroidInstantRuntime.support($ipChange, "8315")) {
                return (String)
                        $ipChange.ipc$dispatch("8315", new Object[]{this});
            }
            if (TextUtils.isEmpty(bigUrlCache)) {
                if (mPhotoObj.bigUrl != null) {
                    bigUrlCache = mPhotoObj.bigUrl;
                } else if (mPhotoObj.url != null) {
                    if (".gif".equals(ImageFormatUtil.getUrlExtension(mPhotoObj.url))) {
                        bigUrlCache = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(mPhotoObj.url,
                                790,
                                PhotoFunctionConfig.getExpectHeight(),
                                false);
                    } else {
                        bigUrlCache = TFSImageStrategy.getInstance().adapte2PhoneFromWidthPixel(mPhotoObj.url,
                                790,
                                PhotoFunctionConfig.getExpectHeight(),
                                true);
                    }
                }
            }
            return bigUrlCache;
        }

        private HashMap<String, String> getBigUrlHeader() {
            if (AndroidInstantRuntime.support($ipChange, "8580")) {
                return (HashMap<String, String>)
                        $ipChange.ipc$dispatch("8580", new Object[]{this});
            }
            if (mPhotoObj.bigUrlHeader == null) {
                return mPhotoObj.urlHeader;
            }
            return mPhotoObj.bigUrlHeader;
        }

        private HashMap<String, String> getBigUrlParams() {
            if (AndroidInstantRuntime.support($ipChange, "8636")) {
                return (HashMap<String, String>)
                        $ipChange.ipc$dispatch("8636", new Object[]{this});
            }
            if (mPhotoObj.bigUrlParams == null) {
                return mPhotoObj.urlParams;
            }
            return mPhotoObj.bigUrlParams;
        }

        /**
         * Lazily filled URL caches. Each getter recomputes only while its cache is null or empty,
         * so the photo's URL fields are effectively read once.
         */
        private String originUrlCache;
        private String bigUrlCache;
        private String smallUrlCache;

        /**
         * Prefers originUrl and falls back to url, then replaces every space with %20, for example
         * a b.jpg becomes a%20b.jpg. The encoded string is what gets registered and
         * pre-downloaded, so event URLs must match this form to be recognised.
         */
        public String getOriginUrl() {
            if (AndroidInstantRuntime.support($ipChange, "8675")) {
                return (String)
                        $ipChange.ipc$dispatch("8675", new Object[]{this});
            }
            if (TextUtils.isEmpty(originUrlCache)) {
                if (mPhotoObj.originUrl != null) {
                    originUrlCache = mPhotoObj.originUrl;
                } else {
                    originUrlCache = mPhotoObj.url;
                }

                if (originUrlCache != null) {
                    originUrlCache = originUrlCache.replaceAll(" ", "%20");
                }
            }

            return originUrlCache;
        }

        private HashMap<String, String> getOriginUrlHeader() {
            if (AndroidInstantRuntime.support($ipChange, "8708")) {
                return (HashMap<String, String>)
                        $ipChange.ipc$dispatch("8708", new Object[]{this});
            }
            if (mPhotoObj.originUrlHeader == null) {
                return mPhotoObj.urlHeader;
            }
            return mPhotoObj.originUrlHeader;
        }

        private HashMap<String, String> getOriginUrlParams() {
            if (AndroidInstantRuntime.support($ipChange, "8819")) {
                return (HashMap<String, String>)
                        $ipChange.ipc$dispatch("8819", new Object[]{this});
            }
            if (mPhotoObj.originUrlParams == null) {
                return mPhotoObj.urlParams;
            }
            return mPhotoObj.originUrlParams;
        }

        /**
         * Turns the drawing cache on and leaves it on, then returns the cached bitmap. It returns
         * null when no holder is bound, when the view is missing or when getDrawingCache throws.
         * recycleAll destroys this cache.
         */
        public Bitmap getShowBitmap() {
            if (AndroidInstantRuntime.support($ipChange, "8883")) {
                return (Bitmap)
                        $ipChange.ipc$dispatch("8883", new Object[]{this});
            }
            if (mPhotoPagerHolder != null) {
                ImageView imageView = mPhotoPagerHolder.getGestureImageView();
                if (imageView != null) {
                    if (!imageView.isDrawingCacheEnabled()) {
                        imageView.setDrawingCacheEnabled(true);
                    }
                    try {
                        return imageView.getDrawingCache();
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            return null;
        }

        /**
         * Requires both that the photo reports an origin and that the fragment has origin display
         * enabled.
         */
        public boolean canShowOrigin() {
            if (AndroidInstantRuntime.support($ipChange, "8188")) {
                return (boolean)
                        $ipChange.ipc$dispatch("8188", new Object[]{this});
            }
            return mPhotoObj.hasOrigin() && mIsOriginShow;
        }

        /**
         * Rebinding the same holder is a no-op. Otherwise the swipe listener, tile color and
         * main-view hooks are attached first; then the cache probe runs, the chosen image is
         * shown, and only then are the spinner and entry animation updated. The photo id is passed
         * as the timestamp for onInitShow.
         */
        public void bindHolder(PhotoPagerHolder holder) {
            if (AndroidInstantRuntime.support($ipChange, "7972")) {
                $ipChange.ipc$dispatch("7972", new Object[]{this, holder});
                return;
            }
            if (mPhotoPagerHolder == holder) {
                return;
            }
            mPhotoPagerHolder = holder;
            bindTouchListener();
            bindTileBackgroundColor();
            bindMainGestureView();

            checkCacheAndPreload(new DoneCallback() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onDone() {
                    if (AndroidInstantRuntime.support($ipChange, "7040")) {
                        $ipChange.ipc$dispatch("7040", new Object[]{this});
                        return;
                    }
                    tryShowImage(new DoneCallback() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onDone() {
                            if (AndroidInstantRuntime.support($ipChange, "6980")) {
                                $ipChange.ipc$dispatch("6980", new Object[]{this});
                                return;
                            }
                            updateLoadingIndicator();
                            onInitShow(mPhotoObj == null ? 0L : mPhotoObj.id);
                        }

                    });
                }
            });
        }

        /**
         * Only the main page hands its gesture view to the pager and takes the click and
         * long-click listeners, so taps on other pages do not reach this context.
         */
        private void bindMainGestureView() {
            if (AndroidInstantRuntime.support($ipChange, "11814")) {
                $ipChange.ipc$dispatch("11814", new Object[]{this});
                return;
            }
            if (mIsMainPager && mPhotoPagerHolder != null) {
                mPhotoViewPager.setMainGestureImageView(mPhotoPagerHolder.getGestureImageView());
                mPhotoPagerHolder.getGestureImageView().setOnClickListener(this);
                mPhotoPagerHolder.getGestureImageView().setOnLongClickListener(this);
            }
        }

        /**
         * Uses getResources, so the fragment must be attached when a holder is bound.
         */
        protected void bindTileBackgroundColor() {
            if (AndroidInstantRuntime.support($ipChange, "8045")) {
                $ipChange.ipc$dispatch("8045", new Object[]{this});
                return;
            }
            if (mPhotoPagerHolder != null) {
                int bgTextRes = R.color.photokit_photo_background;
                int color = getResources().getColor(bgTextRes);
                mPhotoPagerHolder.getGestureImageView().setTileBackgroundColor(color);
            }
        }

        /**
         * Returns early unless swipe-to-dismiss was enabled through the arguments; the same
         * listener object serves every holder this context is bound to.
         */
        protected void bindTouchListener() {

            if (AndroidInstantRuntime.support($ipChange, "8112")) {
                $ipChange.ipc$dispatch("8112", new Object[]{this});
                return;
            }
            if (!mIsEnableSwipeToDismiss) {
                return;
            }
            if (mPhotoPagerHolder != null) {
                if (swipeListener == null) {
                    swipeListener = new SwipeToDismissTouchListener(getActivity(), this);
                }
                mPhotoPagerHolder.getGestureImageView().setSwipeToDismissTouchListener(swipeListener);
            }
        }

        protected void unbindTouchListener() {
            if (AndroidInstantRuntime.support($ipChange, "12248")) {
                $ipChange.ipc$dispatch("12248", new Object[]{this});
                return;
            }
            if (mPhotoPagerHolder != null) {
                mPhotoPagerHolder.getGestureImageView().setSwipeToDismissTouchListener(null);
            }
        }

        /**
         * Only runs in STATUS_NO_CACHE; otherwise it calls back at once. With origin enabled it
         * first asks whether the origin is cached, which gives STATUS_ORIGIN_COMPLETE. Otherwise
         * it either checks the big image or pre-downloads the origin, following the size rule of
         * ORIGIN_AUTO_DOWNLOAD_SIZE. Without origin only the big image is checked or
         * pre-downloaded. Every path calls callback.onDone exactly once, after the state is set.
         */
        private void checkCacheAndPreload(final DoneCallback callback) {
            if (AndroidInstantRuntime.support($ipChange, "11931")) {
                $ipChange.ipc$dispatch("11931", new Object[]{this, callback});
                return;
            }
            if (loadStatus != STATUS_NO_CACHE) {
                callback.onDone();
                return;
            }
            final String originUrl = getOriginUrl();

            if (originUrl != null && canShowOrigin()) {
                imageMagician.hasImageCache(originUrl, new ISupplyListener<Boolean>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onGet(Boolean isCache) {
                        if (AndroidInstantRuntime.support($ipChange, "7137")) {
                            $ipChange.ipc$dispatch("7137", new Object[]{this, isCache});
                            return;
                        }
                        if (isCache != null && isCache) {
                            loadStatus = STATUS_ORIGIN_COMPLETE;
                            callback.onDone();
                            return;
                        }
                        final String bigUrl = getBigUrl();
                        // check big first
                        if (mPhotoObj.picSize > ORIGIN_AUTO_DOWNLOAD_SIZE && (bigUrl == null || !bigUrl.equals(originUrl))) {

                            imageMagician.hasImageCache(bigUrl, new ISupplyListener<Boolean>() {
                                private static transient /* synthetic */ IpChange $ipChange;

                                @Override
                                public void onGet(Boolean isCache) {
                                    if (AndroidInstantRuntime.support($ipChange, "7059")) {
                                        $ipChange.ipc$dispatch("7059", new Object[]{this, isCache});
                                        return;
                                    }
                                    if (isCache != null && isCache) {
                                        loadStatus = STATUS_BIG_COMPLETE;
                                        callback.onDone();
                                        return;
                                    }

                                    // The URL is registered before the download starts so that
                                    // progress, completion and errors routed through
                                    // mUrlPagerContextsMap reach this context.
                                    loadStatus = STATUS_BIG_LOADING;
                                    registerUrlContext(bigUrl);
                                    imageMagician.preDownloadImage(bigUrl, "BrowserFragment_BIG", true,
                                            getBigUrlParams(),
                                            getBigUrlHeader());

                                    callback.onDone();
                                }
                            });
                        } else {
                            // The origin path registers originUrl, so completion arrives as an
                            // event matching getOriginUrl and sets STATUS_ORIGIN_COMPLETE.
                            loadStatus = STATUS_ORIGIN_LOADING;
                            registerUrlContext(originUrl);
                            imageMagician.preDownloadImage(originUrl,
                                    "BrowserFragment_Orgin",
                                    true,
                                    getOriginUrlParams(),
                                    getOriginUrlHeader());
                            callback.onDone();
                        }

                    }
                });

            } else {
                // Without origin display, only the big image is considered: cached means complete,
                // otherwise it is pre-downloaded and marked loading.
                final String bigUrl = getBigUrl();

                imageMagician.hasImageCache(bigUrl, new ISupplyListener<Boolean>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onGet(Boolean isCache) {
                        if (AndroidInstantRuntime.support($ipChange, "7217")) {
                            $ipChange.ipc$dispatch("7217", new Object[]{this, isCache});
                            return;
                        }
                        if (isCache != null && isCache) {
                            loadStatus = STATUS_BIG_COMPLETE;
                            callback.onDone();
                            return;
                        }

                        loadStatus = STATUS_BIG_LOADING;
                        registerUrlContext(bigUrl);
                        imageMagician.preDownloadImage(bigUrl,
                                "BrowserFragment_BIG",
                                true,
                                getBigUrlParams(),
                                getBigUrlHeader());
                        callback.onDone();
                    }
                });

            }
        }

        /**
         * Creates the list for a URL on first use and adds this context once, so repeated calls do
         * not multiply events. A null URL is ignored.
         */
        private void registerUrlContext(String url) {
            if (AndroidInstantRuntime.support($ipChange, "11555")) {
                $ipChange.ipc$dispatch("11555", new Object[]{this, url});
                return;
            }
            if (url != null) {
                ArrayList<BasePhotoPagerContext> list = mUrlPagerContextsMap.get(url);
                if (list == null) {
                    list = new ArrayList<BasePhotoPagerContext>();
                    mUrlPagerContextsMap.put(url, list);
                }
                if (!list.contains(this)) {
                    list.add(this);
                }
            }
        }

        /**
         * The spinner shows while the big image downloads, or while decoding is in progress and
         * the small placeholder is known to be missing. Example: STATUS_BIG_COMPLETE with
         * cachedReady false and mIsDecoding true shows it until onReady or onImageLoaded clears
         * mIsDecoding.
         */
        private void updateLoadingIndicator() {
            if (AndroidInstantRuntime.support($ipChange, "10638")) {
                $ipChange.ipc$dispatch("10638", new Object[]{this});
                return;
            }
            if (mPhotoPagerHolder == null) {
                return;
            }
            if (loadStatus == STATUS_BIG_LOADING) {
                mPhotoPagerHolder.getLoadWaiting().setVisibility(View.VISIBLE);
            } else {
                if (cachedReady != null && cachedReady == false && mIsDecoding) {
                    mPhotoPagerHolder.getLoadWaiting().setVisibility(View.VISIBLE);
                } else {
                    mPhotoPagerHolder.getLoadWaiting().setVisibility(View.GONE);
                }
            }
        }

        /**
         * Applies only on the main pager, since the three views are shared by every page. Each
         * state sets all three. The origin button shows the formatted picSize and starts the
         * origin download on click; the progress text cancels it; the error tip is clickable only
         * after an origin failure. STATUS_NO_CACHE changes nothing.
         */
        private void updateOriginButtons() {
            if (AndroidInstantRuntime.support($ipChange, "10680")) {
                $ipChange.ipc$dispatch("10680", new Object[]{this});
                return;
            }
            if (!mIsMainPager) {
                return;
            }
            if (loadStatus == STATUS_BIG_LOADING) {
                mDownloadOrigin.setVisibility(View.GONE);
                mDownloadOriginProcess.setVisibility(View.GONE);
                mDownloadErrorTip.setVisibility(View.GONE);
            } else if (loadStatus == STATUS_BIG_COMPLETE) {
                if (canShowOrigin()) {
                    mDownloadOrigin.setVisibility(View.VISIBLE);
                    mDownloadOrigin.setText(getString(R.string.view_origin_pic, FileUtil.getFormattedFileSize(mPhotoObj.picSize)));
                    mDownloadOrigin.setOnClickListener(this);

                    mDownloadOriginProcess.setVisibility(View.GONE);
                    mDownloadErrorTip.setVisibility(View.GONE);
                } else {
                    mDownloadOrigin.setVisibility(View.GONE);
                    mDownloadOriginProcess.setVisibility(View.GONE);
                    mDownloadErrorTip.setVisibility(View.GONE);
                }
            } else if (loadStatus == STATUS_BIG_ERROR) {
                mDownloadOrigin.setVisibility(View.GONE);
                mDownloadOriginProcess.setVisibility(View.GONE);
                mDownloadErrorTip.setVisibility(View.VISIBLE);
                mDownloadErrorTip.setText(R.string.pic_download_failed);
                mDownloadErrorTip.setOnClickListener(null);
            } else if (loadStatus == STATUS_ORIGIN_LOADING) {
                mDownloadOrigin.setVisibility(View.GONE);
                mDownloadOriginProcess.setVisibility(View.VISIBLE);
                mDownloadOriginProcess.setText(downloadProgress + "%");
                mDownloadOriginProcess.setOnClickListener(this);
                mDownloadErrorTip.setVisibility(View.GONE);
            } else if (loadStatus == STATUS_ORIGIN_COMPLETE) {
                mDownloadOrigin.setVisibility(View.GONE);
                mDownloadOriginProcess.setVisibility(View.GONE);
                mDownloadErrorTip.setVisibility(View.GONE);
            } else if (loadStatus == STATUS_ORIGIN_ERROR) {
                mDownloadOrigin.setVisibility(View.GONE);
                mDownloadOriginProcess.setVisibility(View.GONE);
                mDownloadErrorTip.setVisibility(View.VISIBLE);
                mDownloadErrorTip.setText(R.string.pic_download_origin_failed);
                mDownloadErrorTip.setOnClickListener(this);
            }
        }

        /**
         * Shows the small image as a placeholder. A .gif passes 2 as the fourth argument and
         * anything else passes 0. Callers must have a bound holder.
         */
        private void showCachedImage() {
            if (AndroidInstantRuntime.support($ipChange, "11680")) {
                $ipChange.ipc$dispatch("11680", new Object[]{this});
                return;
            }
            final String url = getSmallUrl();
            HashMap<String, String> params = getSmallUrlParams();
            HashMap<String, String> header = getSmallUrlHeader();
            if (".gif".equals(ImageFormatUtil.getUrlExtension(url))) {
                imageMagician.setImageDrawable(mPhotoPagerHolder.getGestureImageView(), url, null, 2,
                        false, false, params, header);
            } else {
                imageMagician.setImageDrawable(mPhotoPagerHolder.getGestureImageView(), url, null, 0,
                        false, false, params, header);
            }
        }

        /**
         * Chooses what to display for the current state and calls the callback exactly once per
         * matching branch, possibly from an asynchronous cache answer. In STATUS_NO_CACHE no
         * branch matches and the callback is not invoked; bindHolder always runs
         * checkCacheAndPreload first, which leaves that state before this is called.
         */
        private void tryShowImage(final DoneCallback callback) {
            if (AndroidInstantRuntime.support($ipChange, "12097")) {
                $ipChange.ipc$dispatch("12097", new Object[]{this, callback});
                return;
            }
            PKLog.traceInfo(TAG,
                    "tryShowImage:" + PKLog.getDesensitizationUrl(mPhotoObj.url));
            // An unbound context has nothing to draw into, so it only signals completion.
            if (mPhotoPagerHolder == null) {
                callback.onDone();
                return;
            }
            if (loadStatus == STATUS_BIG_LOADING) {
                // While the big image downloads, the small image is shown if cached, else the view
                // is cleared. The answer is stored in cachedReady for the spinner.
                imageMagician.hasImageCache(getSmallUrl(), new ISupplyListener<Boolean>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onGet(Boolean isCached) {
                        if (AndroidInstantRuntime.support($ipChange, "7308")) {
                            $ipChange.ipc$dispatch("7308", new Object[]{this, isCached});
                            return;
                        }
                        cachedReady = isCached;
                        if (isCached != null && isCached) {
                            showCachedImage();
                        } else {
                            clearImage();
                        }
                        callback.onDone();
                    }
                });
            } else if (loadStatus == STATUS_BIG_COMPLETE) {
                PKLog.traceInfo(TAG,
                        "tryShowImage->STATUS_BIG_COMPLETE:" + PKLog.getDesensitizationUrl(getBigUrl()));

                // Static big images without origin mode go through the gesture view's own decoder;
                // GIFs and origin-enabled photos use the display path in the else branch.
                if (!canShowOrigin() && isStaticImageUrl(getBigUrl())) {
                    imageMagician.hasImageCache(getSmallUrl(), new ISupplyListener<Boolean>() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onGet(Boolean isCached) {
                            if (AndroidInstantRuntime.support($ipChange, "7515")) {
                                $ipChange.ipc$dispatch("7515", new Object[]{this, isCached});
                                return;
                            }
                            cachedReady = isCached;
                            // The cache answer is asynchronous and the page may have been unbound
                            // meanwhile, so the holder is checked again before it is used.
                            if (mPhotoPagerHolder == null) {
                                callback.onDone();
                                return;
                            }
                            if (isCached != null && isCached) {
                                showCachedImage();
                            }
                            // Marked before the load starts so updateLoadingIndicator keeps the
                            // spinner up until a decode callback arrives; the view reports back to
                            // this context through setOnImageEventListener.
                            mIsDecoding = true;

                            mPhotoPagerHolder.getGestureImageView().setOnImageEventListener(BasePhotoPagerContext.this);

                            imageMagician.clearMemoryCache(0.75f);

                            // Drops any earlier delayed load so two setImageUrl calls cannot race
                            // on the same view.
                            if (pendingRunnable != null) {
                                handler.removeCallbacks(pendingRunnable);
                                pendingRunnable = null;
                            }

                            // When SwitcherConfig.isGlide is true, the big URL goes through
                            // displayImage; otherwise setImageUrl is posted 50 ms later with
                            // orientation 0, and the runnable checks for a bound holder before
                            // running.
                            if (SwitcherConfig.isGlide()) {
                                displayImage(getBigUrl(), false, getBigUrlParams(), getBigUrlHeader());
                            } else {
                                pendingRunnable = new Runnable() {
                                    private static transient /* synthetic */ IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        if (AndroidInstantRuntime.support($ipChange, "7382")) {
                                            $ipChange.ipc$dispatch("7382", new Object[]{this});
                                            return;
                                        }
                                        pendingRunnable = null;
                                        if (mPhotoPagerHolder != null) {
                                            mPhotoPagerHolder.getGestureImageView().setImageUrl(getBigUrl(), 0);
                                        }
                                    }

                                };
                                handler.postDelayed(pendingRunnable, 50);
                            }
                            callback.onDone();
                        }
                    });

                } else {
                    // The big URL is displayed through the image service and the gesture view's
                    // original mode is switched off.
                    displayImage(getBigUrl(), false, getBigUrlParams(), getBigUrlHeader());
                    mPhotoPagerHolder.getGestureImageView().setOriginalMode(false);
                    callback.onDone();
                }

            } else if (loadStatus == STATUS_BIG_ERROR) {

                // After a failed big download, the small image is the best remaining choice;
                // without it the view is cleared.
                imageMagician.hasImageCache(getSmallUrl(), new ISupplyListener<Boolean>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onGet(Boolean isCached) {
                        if (AndroidInstantRuntime.support($ipChange, "7653")) {
                            $ipChange.ipc$dispatch("7653", new Object[]{this, isCached});
                            return;
                        }
                        cachedReady = isCached;

                        if (isCached != null && isCached) {
                            showCachedImage();
                        } else {
                            clearImage();
                        }

                        PKLog.traceInfo(TAG,
                                "tryShowImage->STATUS_BIG_ERROR:" + PKLog.getDesensitizationUrl(getSmallUrl()));
                        callback.onDone();
                    }
                });


            } else if (loadStatus == STATUS_ORIGIN_COMPLETE) {
                // A static origin image is decoded by the gesture view with the photo's
                // orientation, always after a 50 ms delay, whatever SwitcherConfig says. A
                // non-static origin, such as a .gif, falls back to displaying the big URL.
                if (isStaticImageUrl(getOriginUrl())) {
                    imageMagician.hasImageCache(getSmallUrl(), new ISupplyListener<Boolean>() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onGet(Boolean isCached) {
                            if (AndroidInstantRuntime.support($ipChange, "6727")) {
                                $ipChange.ipc$dispatch("6727", new Object[]{this, isCached});
                                return;
                            }
                            cachedReady = isCached;
                            if (mPhotoPagerHolder == null) {
                                callback.onDone();
                                return;
                            }
                            if (isCached != null && isCached) {
                                showCachedImage();
                            }
                            mIsDecoding = true;
                            mPhotoPagerHolder.getGestureImageView().setOnImageEventListener(BasePhotoPagerContext.this);
                            imageMagician.clearMemoryCache(0.75f);
                            if (pendingRunnable != null) {
                                handler.removeCallbacks(pendingRunnable);
                                pendingRunnable = null;
                            }

                            pendingRunnable = new Runnable() {
                                private static transient /* synthetic */ IpChange $ipChange;

                                @Override
                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange, "6624")) {
                                        $ipChange.ipc$dispatch("6624", new Object[]{this});
                                        return;
                                    }
                                    pendingRunnable = null;
                                    if (mPhotoPagerHolder != null) {
                                        mPhotoPagerHolder.getGestureImageView().setImageUrl(getOriginUrl(), mPhotoObj.orientation);
                                    }
                                }

                            };
                            handler.postDelayed(pendingRunnable, 50);
                            callback.onDone();
                        }
                    });


                } else {
                    displayImage(getBigUrl(), false, getBigUrlParams(), getBigUrlHeader());
                    callback.onDone();
                }
            } else if (loadStatus == STATUS_ORIGIN_LOADING) {
                // show bigUrl first
                imageMagician.hasImageCache(getBigUrl(), new ISupplyListener<Boolean>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onGet(Boolean isCached) {
                        if (AndroidInstantRuntime.support($ipChange, "7783")) {
                            $ipChange.ipc$dispatch("7783", new Object[]{this, isCached});
                            return;
                        }
                        // While the origin downloads, a cached big image stays on screen; if it is
                        // not cached, the view is cleared rather than showing the small image.
                        if (isCached != null && isCached) {
                            displayImage(getBigUrl(), false, getBigUrlParams(), getBigUrlHeader());
                        } else {
                            clearImage();
                        }
                        callback.onDone();
                    }
                });

            } else if (loadStatus == STATUS_ORIGIN_ERROR) {
                imageMagician.hasImageCache(getBigUrl(), new ISupplyListener<Boolean>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void onGet(Boolean isCached) {
                        if (AndroidInstantRuntime.support($ipChange, "6838")) {
                            $ipChange.ipc$dispatch("6838", new Object[]{this, isCached});
                            return;
                        }
                        // After a failed origin download, the cached big image is shown if
                        // present, else the view is cleared.
                        if (isCached != null && isCached) {
                            displayImage(getBigUrl(), false, getBigUrlParams(), getBigUrlHeader());
                        } else {
                            clearImage();
                        }
                        PKLog.traceInfo(TAG,
                                "tryShowImage->STATUS_ORIGIN_LOADING:" + PKLog.getDesensitizationUrl(getBigUrl()));
                        callback.onDone();
                    }
                });

            }
        }

        /**
         * When SwitcherConfig.isGlide is true the drawable is set to null directly; otherwise the
         * image service is asked to show a null URL. Both paths need a bound holder.
         */
        private void clearImage() {
            if (AndroidInstantRuntime.support($ipChange, "10967")) {
                $ipChange.ipc$dispatch("10967", new Object[]{this});
                return;
            }
            if (SwitcherConfig.isGlide()) {
                mPhotoPagerHolder.getGestureImageView().setImageDrawable(null);
            } else {
                displayImage(null, false, null, null);
            }
        }

        /**
         * A null URL is passed straight to the image service to clear the view. A .gif uses mode 2
         * without original loading; other URLs use 8 or 6 and pass isOrigin through as the sixth
         * argument. Every call in this class passes false for isOrigin.
         */
        private void displayImage(String url, boolean isOrigin, HashMap<String, String> params, HashMap<String, String> headers) {
            if (AndroidInstantRuntime.support($ipChange, "11491")) {
                $ipChange.ipc$dispatch(
                        "11491", new Object[]{this, url, Boolean.valueOf(isOrigin), params, headers});
                return;
            }
            if (url == null) {
                imageMagician.setImageDrawable(mPhotoPagerHolder.getGestureImageView(), url, null);
                return;
            }

            if (".gif".equals(ImageFormatUtil.getUrlExtension(url))) {
                imageMagician.setImageDrawable(mPhotoPagerHolder.getGestureImageView(), url, null, 2,
                        false, false, params, headers);
            } else {
                imageMagician.setImageDrawable(mPhotoPagerHolder.getGestureImageView(), url, null, isOrigin ? 8 : 6,
                        false, isOrigin, params, headers);
            }
            StringUtils.getAppendString("setImageDrawable=", PKLog.getDesensitizationUrl(url), ", isOrigin=", String.valueOf(isOrigin));
        }

        /**
         * Only .jpg, .png and .webp as returned by getUrlExtension count as static. Example: .jpeg
         * or .gif returns false, so such URLs go through displayImage instead of the gesture
         * view's decoder.
         */
        private boolean isStaticImageUrl(String url) {
            if (AndroidInstantRuntime.support($ipChange, "9267")) {
                return (boolean)
                        $ipChange.ipc$dispatch("9267", new Object[]{this, url});
            }
            String extension = ImageFormatUtil.getUrlExtension(url);
            return ".jpg".equals(extension) || ".png".equals(extension) || ".webp".equals(extension);
        }

        /**
         * Ignores a holder it is not bound to. Otherwise it cancels the delayed load, detaches the
         * swipe listener, hides the spinner, stops decode callbacks, recycles the view and clears
         * the image. All of this runs before mPhotoPagerHolder is nulled because clearImage needs
         * it. loadStatus is kept, so a later bind resumes without new cache probes.
         */
        public void unbindHolder(PhotoPagerHolder holder) {
            if (AndroidInstantRuntime.support($ipChange, "12187")) {
                $ipChange.ipc$dispatch("12187", new Object[]{this, holder});
                return;
            }
            if (holder != mPhotoPagerHolder) {
                return;
            }
            if (mPhotoPagerHolder != null) {
                if (pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }
                unbindTouchListener();

                mPhotoPagerHolder.getLoadWaiting().setVisibility(View.GONE);
                mPhotoPagerHolder.getGestureImageView().setOnImageEventListener(null);
                mPhotoPagerHolder.getGestureImageView().recycle();

                clearImage();
                mIsDecoding = false;
            }
            mPhotoPagerHolder = null;
        }

        /**
         * Cancels both pre-downloads but leaves loadStatus and the URL registrations unchanged, so
         * a context in a loading state stays there.
         */
        public void cancelAll() {
            if (AndroidInstantRuntime.support($ipChange, "8243")) {
                $ipChange.ipc$dispatch("8243", new Object[]{this});
                return;
            }
            imageMagician.cancelPreDownloadImage(getBigUrl(), true);
            imageMagician.cancelPreDownloadImage(getOriginUrl(), true);
        }

        /**
         * Releases the drawing cache created by getShowBitmap and the view's decoded image without
         * unbinding the holder.
         */
        public void recycleAll() {
            if (AndroidInstantRuntime.support($ipChange, "10708")) {
                $ipChange.ipc$dispatch("10708", new Object[]{this});
                return;
            }
            if (mPhotoPagerHolder != null) {
                mPhotoPagerHolder.getGestureImageView().destroyDrawingCache();
                mPhotoPagerHolder.getGestureImageView().recycle();
            }
        }

        public void resetImage() {
            if (AndroidInstantRuntime.support($ipChange, "10864")) {
                $ipChange.ipc$dispatch("10864", new Object[]{this});
                return;
            }
            if (mPhotoPagerHolder != null) {
                mPhotoPagerHolder.getGestureImageView().reset();
            }
        }

        /**
         * Routes clicks by view id. The origin button starts the origin download. The progress
         * text cancels it and returns to the big image, dropping any pending save. The error tip
         * returns to the big image. A tap on the photo closes unless disabled, finishing the
         * activity outright when the dismiss callback returns false.
         */
        @Override
        public void onClick(View v) {
            if (AndroidInstantRuntime.support($ipChange, "9337")) {
                $ipChange.ipc$dispatch("9337", new Object[]{this, v});
                return;
            }
            if (v.getId() == R.id.photo_page_download_origin) {
                startOriginDownload();
            } else if (v.getId() == R.id.photo_page_downloading_origin) {
                mSaveAfterDownloaded = false;
                loadStatus = STATUS_BIG_COMPLETE;
                imageMagician.cancelPreDownloadImage(getOriginUrl(), true);
                updateLoadingIndicator();
                updateOriginButtons();
                updateToolsVisibility();
            } else if (v.getId() == R.id.photo_page_error) {
                loadStatus = STATUS_BIG_COMPLETE;
                updateLoadingIndicator();
                updateOriginButtons();

            } else if (v.getId() == R.id.photo_page_view) {
                if (!mIsDisableTapToClose) {
                    // A null callback or a true answer leads to the animated onDismiss; only an
                    // explicit false finishes the activity without animation.
                    if (mShouldDismissAnimationCallback != null && !mShouldDismissAnimationCallback.shouldDismissAnimation()) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        onDismiss();
                    }
                }
            }
        }

        /**
         * Returns false without changing anything when there is no origin URL, which lets the save
         * methods fall back to the big image. Otherwise it registers the URL before starting the
         * pre-download so progress and completion reach this context.
         */
        private boolean startOriginDownload() {
            if (AndroidInstantRuntime.support($ipChange, "8265")) {
                return (boolean)
                        $ipChange.ipc$dispatch("8265", new Object[]{this});
            }
            String url = getOriginUrl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            loadStatus = STATUS_ORIGIN_LOADING;
            registerUrlContext(url);
            imageMagician.preDownloadImage(
                    getOriginUrl(), "BrowserFragment_Orgin", true, getOriginUrlParams(), getOriginUrlHeader());
            updateLoadingIndicator();
            updateOriginButtons();
            return true;
        }


        /**
         * Switching to the current value is a no-op. After the flag changes, the main-view hooks
         * are reapplied and the cache check runs, then the shared buttons and entry animation are
         * updated. No image is redrawn here.
         */
        public void setMainPager(boolean mainPager) {
            if (AndroidInstantRuntime.support($ipChange, "11619")) {
                $ipChange.ipc$dispatch(
                        "11619", new Object[]{this, Boolean.valueOf(mainPager)});
                return;
            }
            if (mIsMainPager == mainPager) {
                return;
            }
            mIsMainPager = mainPager;
            bindMainGestureView();
            checkCacheAndPreload(new DoneCallback() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onDone() {
                    if (AndroidInstantRuntime.support($ipChange, "6961")) {
                        $ipChange.ipc$dispatch("6961", new Object[]{this});
                        return;
                    }
                    updateOriginButtons();
                    onInitShow(mPhotoObj == null ? 0L : mPhotoObj.id);
                }
            });

        }

        /**
         * Returns true only when the main page, with a bound holder and animation not disabled,
         * plays the entry animation for the first time in this fragment; mInitShowAnimation is
         * outer state shared by all contexts. Every other case makes the background visible at
         * once. Example: the second page to become main returns false.
         */
        protected boolean onInitShow(long timeStamp) {
            if (AndroidInstantRuntime.support($ipChange, "10073")) {
                return (boolean)
                        $ipChange.ipc$dispatch("10073", new Object[]{this, Long.valueOf(timeStamp)});
            }
            boolean isAnimation = true;
            if (mIsMainPager && mPhotoPagerHolder != null && !mIsDisableInitAnimation) {
                if (mInitShowAnimation) {
                    isAnimation = false;
                } else {
                    mInitShowAnimation = true;

                    SwipeViewHolder swipeHolder = new SwipeViewHolder(mPhotoPagerHolder.getGestureImageView(), mBackgroundView);
                    swipeHolder.show(getActivity(), timeStamp);
                }
            } else {
                isAnimation = false;
            }

            if (!isAnimation) {
                mBackgroundView.setVisibility(View.VISIBLE);
            }

            return isAnimation;

        }

        /**
         * Always consumes the long click. The listener hears about it only on the main page and
         * only in STATUS_ORIGIN_COMPLETE or STATUS_BIG_COMPLETE.
         */
        @Override
        public boolean onLongClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "10122")) {
                return (boolean)
                        $ipChange.ipc$dispatch("10122", new Object[]{this, view});
            }
            if (mIsMainPager && mOnBrowserListener != null) {
                if (loadStatus == STATUS_ORIGIN_COMPLETE || loadStatus == STATUS_BIG_COMPLETE) {
                    mOnBrowserListener.onLongClick(mPhotoObj);
                }
            }
            return true;
        }

        /**
         * Plays the exit animation on this page's view and background and hides the shared tools.
         * Without a bound holder nothing happens, and onBackPressed still returns true.
         */
        protected void onDismiss(long timeStamp) {
            if (AndroidInstantRuntime.support($ipChange, "9453")) {
                $ipChange.ipc$dispatch(
                        "9453", new Object[]{this, Long.valueOf(timeStamp)});
                return;
            }
            if (mPhotoPagerHolder != null) {
                SwipeViewHolder swipeHolder =
                        new SwipeViewHolder(mPhotoPagerHolder.getGestureImageView(), mBackgroundView);

                swipeHolder.dismiss(getActivity(), timeStamp);
                mToolsView.setVisibility(View.GONE);
            }
        }

        /**
         * Shared entry point for taps, Back and the swipe callback; the photo id, or 0 without a
         * photo, is used as the timestamp.
         */
        @Override
        public void onDismiss() {
            if (AndroidInstantRuntime.support($ipChange, "9401")) {
                $ipChange.ipc$dispatch("9401", new Object[]{this});
                return;
            }
            onDismiss(mPhotoObj == null ? 0L : mPhotoObj.id);
        }

        /**
         * Builds a fresh SwipeViewHolder for each move event and moves the view and background to
         * the reported position.
         */
        @Override
        public void onMove(float cX, float cY) {
            if (AndroidInstantRuntime.support($ipChange, "10260")) {
                $ipChange.ipc$dispatch(
                        "10260", new Object[]{this, Float.valueOf(cX), Float.valueOf(cY)});
                return;
            }
            if (mPhotoPagerHolder != null) {

                GestureImageView gestureImageView = mPhotoPagerHolder.getGestureImageView();
                SwipeViewHolder swipeHolder = new SwipeViewHolder(gestureImageView, mBackgroundView);
                swipeHolder.move(cX, cY);
            }

        }

        /**
         * Decoding has finished, so the spinner is hidden unless the big image is still
         * downloading.
         */
        @Override
        public void onReady() {
            if (AndroidInstantRuntime.support($ipChange, "10476")) {
                $ipChange.ipc$dispatch("10476", new Object[]{this});
                return;
            }
            mIsDecoding = false;
            updateLoadingIndicator();
        }

        @Override
        public void onImageLoaded() {
            if (AndroidInstantRuntime.support($ipChange, "9922")) {
                $ipChange.ipc$dispatch("9922", new Object[]{this});
                return;
            }
            mIsDecoding = false;
            updateLoadingIndicator();
        }

        @Override
        public void onPreviewLoadError(Exception e) {
            if (AndroidInstantRuntime.support($ipChange, "10366")) {
                $ipChange.ipc$dispatch("10366", new Object[]{this, e});
                return;
            }
            mIsDecoding = false;
            updateLoadingIndicator();
        }

        /**
         * When the gesture view cannot load the image, decoding stops and the big URL is shown
         * through the image service instead.
         */
        @Override
        public void onImageLoadError(Exception e) {
            if (AndroidInstantRuntime.support($ipChange, "9819")) {
                $ipChange.ipc$dispatch("9819", new Object[]{this, e});
                return;
            }
            mIsDecoding = false;
            updateLoadingIndicator();

            if (mPhotoPagerHolder != null) {
                displayImage(getBigUrl(), false, getBigUrlParams(), getBigUrlHeader());
            }
        }

        /**
         * Handled like onImageLoadError: decoding stops and the big URL is displayed as a
         * fallback.
         */
        @Override
        public void onTileLoadError(Exception e) {
            if (AndroidInstantRuntime.support($ipChange, "10570")) {
                $ipChange.ipc$dispatch("10570", new Object[]{this, e});
                return;
            }
            mIsDecoding = false;
            updateLoadingIndicator();

            if (mPhotoPagerHolder != null) {
                displayImage(getBigUrl(), false, getBigUrlParams(), getBigUrlHeader());
            }
        }

        /**
         * Returns false when no callback is set.
         */
        @Override
        public boolean shouldDismissAnimation() {
            if (AndroidInstantRuntime.support($ipChange, "11826")) {
                return (boolean)
                        $ipChange.ipc$dispatch("11826", new Object[]{this});
            }
            if (mShouldDismissAnimationCallback != null) {
                return mShouldDismissAnimationCallback.shouldDismissAnimation();
            }
            return false;
        }

        /**
         * Only completion events change state, and only for the URL this context is loading. A
         * finished big download moves to STATUS_BIG_COMPLETE and redraws. A finished origin
         * download counts only when the event has no view; it redraws and then runs a pending
         * save.
         */
        @Override
        public void onImageProcessListener(int type, View view, String url, long timestamp) {
            if (AndroidInstantRuntime.support($ipChange, "9949")) {
                $ipChange.ipc$dispatch(
                        "9949",
                        new Object[]{this, Integer.valueOf(type), view, url, Long.valueOf(timestamp)});
                return;
            }
            if (url == null) {
                return;
            }

            // 3: download finished
            if (type == 3) {
                // Example: in STATUS_BIG_LOADING an event of type 3 for the big URL sets
                // STATUS_BIG_COMPLETE, tryShowImage draws it, then the spinner and buttons
                // refresh. The same event in STATUS_ORIGIN_LOADING is ignored.
                if (loadStatus == STATUS_BIG_LOADING && url.equals(getBigUrl())) {
                    loadStatus = STATUS_BIG_COMPLETE;
                    tryShowImage(new DoneCallback() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onDone() {
                            if (AndroidInstantRuntime.support($ipChange, "6888")) {
                                $ipChange.ipc$dispatch("6888", new Object[]{this});
                                return;
                            }
                            updateLoadingIndicator();
                            updateOriginButtons();
                        }
                    });

                } else if (loadStatus == STATUS_ORIGIN_LOADING && url.equals(getOriginUrl()) && view == null) {
                    loadStatus = STATUS_ORIGIN_COMPLETE;
                    tryShowImage(new DoneCallback() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void onDone() {
                            if (AndroidInstantRuntime.support($ipChange, "6940")) {
                                $ipChange.ipc$dispatch("6940", new Object[]{this});
                                return;
                            }
                            updateLoadingIndicator();
                            updateOriginButtons();
                            // The flag is cleared before saveImage(true) runs; in
                            // STATUS_ORIGIN_COMPLETE that call saves the origin and cannot start
                            // another download.
                            if (mSaveAfterDownloaded) {
                                mSaveAfterDownloaded = false;
                                saveImage(true);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Progress for the big URL is ignored; only origin progress is shown, through
         * updateOriginButtons on the main pager.
         */
        @Override
        public void onDownloadProgressListener(View view, int precent, String url) {
            if (AndroidInstantRuntime.support($ipChange, "9668")) {
                $ipChange.ipc$dispatch(
                        "9668",
                        new Object[]{this, view, Integer.valueOf(precent), url});
                return;
            }
            if (url == null) {
                return;
            }
            if (url.equals(getOriginUrl())) {
                downloadProgress = precent;
                updateOriginButtons();
            }
        }

        /**
         * Logs every error, then changes state only when the URL matches the download now in
         * progress. An origin failure also cancels a pending save so nothing is saved later.
         */
        @Override
        public void onError(int type, String msg, final String url, View view) {
            if (AndroidInstantRuntime.support($ipChange, "9728")) {
                $ipChange.ipc$dispatch(
                        "9728",
                        new Object[]{this, Integer.valueOf(type), msg, url, view});
                return;
            }
            PKLog.traceError("img", StringUtils.getAppendString("onError, errCode=", String.valueOf(type), ", errDes=", msg, ", url=", url));
            if (url == null) {
                return;
            }

            if (loadStatus == STATUS_BIG_LOADING && url.equals(getBigUrl())) {
                loadStatus = STATUS_BIG_ERROR;
                updateLoadingIndicator();
                updateOriginButtons();

            } else if (loadStatus == STATUS_ORIGIN_LOADING && url.equals(getOriginUrl())) {
                mSaveAfterDownloaded = false;
                loadStatus = STATUS_ORIGIN_ERROR;
                updateLoadingIndicator();
                updateOriginButtons();
            }
        }

        @Override
        public void onMemoryOverflow(long size, long needSize, String[] urlList) {
            if (AndroidInstantRuntime.support($ipChange, "10212")) {
                $ipChange.ipc$dispatch(
                        "10212", new Object[]{this, Long.valueOf(size), Long.valueOf(needSize), urlList});
            }
        }

        /**
         * Records the start time for saveCallback's report, then saves by state.
         * STATUS_ORIGIN_COMPLETE saves the origin. STATUS_BIG_COMPLETE with loadOriginIfNeed first
         * starts the origin download and defers the save through mSaveAfterDownloaded, or saves
         * the big image when there is no origin URL. Any other state shows a failure toast.
         */
        public void saveImage(boolean loadOriginIfNeed) {
            if (AndroidInstantRuntime.support($ipChange, "11012")) {
                $ipChange.ipc$dispatch(
                        "11012", new Object[]{this, Boolean.valueOf(loadOriginIfNeed)});
                return;
            }
            startTime = SystemClock.elapsedRealtime();

            if (loadStatus == STATUS_ORIGIN_COMPLETE) {
                String originUrl = getOriginUrl();
                if (originUrl != null) {
                    PhotoMagician.getMessageShower().saveOriginImage2File(originUrl, null, mPhotoObj.filename,
                            saveCallback);
                }
            } else if (loadStatus == STATUS_BIG_COMPLETE) {
                if (loadOriginIfNeed && startOriginDownload()) {
                    mSaveAfterDownloaded = true;
                } else {
                    String url = getBigUrl();
                    if (url != null) {
                        PhotoMagician.getMessageShower().saveOriginImage2File(url, null, mPhotoObj.filename,
                                saveCallback);

                    }
                }
            } else {
                if (isAdded()) {
                    AndTools.showToast(R.string.pic_save_no_download_fail);
                }

            }
        }

        /**
         * Same as the three-argument form with a null file name.
         */
        public void saveImageCallback(boolean loadOriginIfNeed, com.alibaba.wukong.Callback<String> callback) {
            if (AndroidInstantRuntime.support($ipChange, "11248")) {
                $ipChange.ipc$dispatch(
                        "11248", new Object[]{this, Boolean.valueOf(loadOriginIfNeed), callback});
                return;
            }
            saveImageCallback(loadOriginIfNeed, callback, null);
        }

        /**
         * Follows the same state rules as saveImage, but passes the caller's callback and
         * fileName. A save deferred until the origin finishes goes through saveImage(true) with
         * saveCallback, not through this callback. In other states the callback receives
         * onProgress with an empty string and 0, and a detached fragment gets nothing.
         */
        public void saveImageCallback(boolean loadOriginIfNeed, com.alibaba.wukong.Callback<String> callback, String fileName) {
            if (AndroidInstantRuntime.support($ipChange, "11337")) {
                $ipChange.ipc$dispatch(
                        "11337",
                        new Object[]{this, Boolean.valueOf(loadOriginIfNeed), callback, fileName});
                return;
            }
            if (loadStatus == STATUS_ORIGIN_COMPLETE) {
                String originUrl = getOriginUrl();
                if (originUrl != null) {
                    PhotoMagician.getMessageShower().saveOriginImage2File(originUrl, fileName, mPhotoObj.filename,
                            callback);
                }
            } else if (loadStatus == STATUS_BIG_COMPLETE) {
                if (loadOriginIfNeed && startOriginDownload()) {
                    mSaveAfterDownloaded = true;
                } else {
                    String url = getBigUrl();
                    if (url != null) {
                        PhotoMagician.getMessageShower().saveOriginImage2File(url, fileName, mPhotoObj.filename,
                                callback);
                    }
                }
            } else {
                if (!isAdded()) {
                    return;
                }
                if (callback != null) {
                    callback.onProgress("", 0);
                }
            }
        }


    }

}
