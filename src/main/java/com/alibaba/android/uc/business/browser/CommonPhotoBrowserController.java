/*
 * Drives a photo browser window. Window events arrive in handleEvent. Images load through
 * STPhotoBrowserPhotoLoadModel, and bitmaps or GIFs are saved through
 * STPhotoBrowserPhotoSaveModel. Load and save results go back to the bound STPhotoBrowserWindow as
 * numeric commands on its processCommand, each carrying a pooled EventParams that is recycled
 * right after the call. onWindowStateChange registers activity broadcasts on state 8 and tears
 * everything down on state 9. onReceiveEvent reacts to resume, pause, stop and push-window
 * broadcasts by toggling the floating audio service and closing or popping the window. Each method
 * except the constructor first checks AndroidInstantRuntime.support and forwards to
 * $ipChange.ipc$dispatch when it reports true.
 */
package com.alibaba.android.uc.business.browser;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.browser.model.STPhotoBrowserPhotoLoadModel;
import com.alibaba.android.uc.business.browser.model.STPhotoBrowserPhotoSaveModel;
import com.alibaba.android.uc.business.browser.model.STPhotoImageLoadCallback;
import com.alibaba.android.uc.business.browser.model.STPhotoSaveCallBack;
import com.alibaba.android.uc.business.browser.util.EventParamsKey;
import com.alibaba.android.uc.business.browser.util.STPhotoBrowserUt;
import com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;

public class CommonPhotoBrowserController extends AbstractController implements IObserver, IProcessor, STPhotoImageLoadCallback, STPhotoSaveCallBack, IEventReceiver {
    private static transient IpChange $ipChange;
    /**
     * Built once in initModels. The state-9 teardown calls clear() on it but keeps the reference,
     * so later loads still go through the same instance.
     */
    private STPhotoBrowserPhotoLoadModel loadModel;
    private STPhotoBrowserPhotoSaveModel saveModel;
    /**
     * Set only by bindView with a non-null window. The callbacks that report results back to the
     * UI check it and drop the report while it is null.
     */
    private STPhotoBrowserWindow window;

    /**
     * The models are built here, before any window is bound, so the load and save paths exist
     * independently of bindView.
     */
    public CommonPhotoBrowserController(STActivityContext activityContext) {
        super(activityContext);
        initModels();
    }

    private void initModels() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76155")) {
            this.saveModel = new STPhotoBrowserPhotoSaveModel();
            this.loadModel = new STPhotoBrowserPhotoLoadModel();
            this.loadModel.setOnMemoryOverflowListener(new STPhotoBrowserPhotoLoadModel.OnMemoryOverflowListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onMemoryOverflowEvent(long start, long end, String[] details) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76132")) {
                        ipChange.ipc$dispatch("76132", new Object[]{this, Long.valueOf(start), Long.valueOf(end), details});
                    }
                }
            });
        }
    }

    /**
     * Reads the bitmap name, the window type (default 0) and the local flag (default false) from
     * the event. It passes this controller as the save callback, so the result arrives in
     * savePhotoSuccess or savePhotoFailure. Nothing happens if saveModel is null.
     */
    private void saveGifToGallery(EventParams event) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76183")) {
            STPhotoBrowserPhotoSaveModel model = this.saveModel;
            if (model != null) {
                model.saveGif2Gallery((Activity) getContext(), (String) event.get(EventParamsKey.PHOTO_BROWSER_BITMAP_NAME_KEY), event.get(EventParamsKey.PHOTO_BROWSER_WINDOW_TYPE_KEY, 0).intValue(), event.get(EventParamsKey.PHOTO_BROWSER_BITMAP_IS_LOCAL_KEY, false).booleanValue(), this);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76183", new Object[]{this, event});
    }

    /**
     * Subscribes to activity resume, pause and stop and to the push-schema-window event on the
     * activity's BroadcastEventCenter. It does nothing without an activity context or hub.
     * unregisterBroadcast must list the same four ids, or receivers stay registered after state 9.
     */
    private void registerBroadcast() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76180")) {
            STActivityContext context = this.mActivityContext;
            if (context != null) {
                BroadcastEventCenter videoPlayerBroadCast = BroadcastHub.get(context.getActivity());
                if (videoPlayerBroadCast != null) {
                    videoPlayerBroadCast.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
                    videoPlayerBroadCast.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
                    videoPlayerBroadCast.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
                    videoPlayerBroadCast.register(this, BroadcastEventId.ApplicationId.ON_PUSH_SCHEMA_WINDOW);
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76180", new Object[]{this});
    }

    private void unregisterBroadcast() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76192")) {
            STActivityContext context = this.mActivityContext;
            if (context != null) {
                BroadcastEventCenter videoPlayerBroadCast = BroadcastHub.get(context.getActivity());
                if (videoPlayerBroadCast != null) {
                    videoPlayerBroadCast.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
                    videoPlayerBroadCast.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
                    videoPlayerBroadCast.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
                    videoPlayerBroadCast.unregister(this, BroadcastEventId.ApplicationId.ON_PUSH_SCHEMA_WINDOW);
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76192", new Object[]{this});
    }

    /**
     * Stores the window and installs this controller as its window callbacks and its observer. A
     * null argument is ignored and keeps any earlier binding.
     */
    public void bindView(STPhotoBrowserWindow window2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76148") && window2 != null) {
            this.window = window2;
            window2.setWindowCallBacks(this);
            window2.setObserver(this);
        } else if (!AndroidInstantRuntime.support(ipChange, "76148")) {
        } else {
            ipChange.ipc$dispatch("76148", new Object[]{this, window2});
        }
    }

    /**
     * The local path handles no commands and reports false for every id.
     */
    @Override
    public boolean processCommand(int commandId, EventParams params, EventParams result) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76177")) {
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("76177", new Object[]{this, Integer.valueOf(commandId), params, result})).booleanValue();
    }

    /**
     * The local path always returns false. 1011 goes back through the host Activity when the
     * context is one, otherwise through this controller's onBackPressed. 1012 loads a photo. 1017
     * saves a GIF and 1019 saves a bitmap. 1028 passes true to onWindowExitEvent only when
     * WindowSwitchHelper.isWindow2() is false. Any other id is ignored.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams param, EventParams result) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76151")) {
            switch (eventId) {
                case 1011:
                    if (!(getContext() instanceof Activity)) {
                        onBackPressed();
                        break;
                    } else {
                        ((Activity) getContext()).onBackPressed();
                        break;
                    }
                case 1012:
                    STPhotoItem mediaItem = (STPhotoItem) param.get(EventParamsKey.PHOTO_BROWSER_PHOTO_ITEM_KEY);
                    // The flag is unboxed directly, so a 1012 event without
                    // PHOTO_BROWSER_PHOTO_VIEW_IS_RELOAD throws NullPointerException.
                    boolean isReload = ((Boolean) param.get(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_IS_RELOAD)).booleanValue();
                    View obj = (View) param.get(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY);
                    // A view that is not an ImageView, null included, is skipped with no report to
                    // the window.
                    if (obj instanceof ImageView) {
                        // Passing this as the listener routes progress, success, error and
                        // thumbnail results to the callback overrides below.
                        loadPhotoImage((ImageView) obj, mediaItem, isReload, this);
                        break;
                    }
                    break;
                case 1017:
                    saveGifToGallery(param);
                    break;
                case 1019:
                    savePhoto2Gallery(param);
                    break;
                case 1028:
                    onWindowExitEvent(!WindowSwitchHelper.isWindow2());
                    break;
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("76151", new Object[]{this, Integer.valueOf(eventId), param, result})).booleanValue();
    }

    @Override
    public void savePhotoSuccess(File fileName) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76191")) {
            FileUtils.delete(fileName);
            if (this.window != null) {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.PHOTO_BROWSER_BITMAP_SAVE_STATE_KEY, ResHelper.getString(R.string.st_feeds_photo_save_succeed));
                this.window.processCommand(1010, eventParams, null);
                eventParams.recycle();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76191", new Object[]{this, fileName});
    }

    @Override
    public void savePhotoFailure(File fileName) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76189")) {
            FileUtils.delete(fileName);
            if (this.window != null) {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.PHOTO_BROWSER_BITMAP_SAVE_STATE_KEY, ResHelper.getString(R.string.st_feeds_photo_save_fail));
                this.window.processCommand(1010, eventParams, null);
                eventParams.recycle();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76189", new Object[]{this, fileName});
    }

    @Override
    public void loadThumbnailFinished(View phView, String photoId, boolean success) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76158") && this.window != null) {
            EventParams param = EventParams.obtain();
            param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY, phView);
            param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_THUMBNAIL_LOAD_RESULT, Boolean.valueOf(success));
            this.window.processCommand(1030, param, null);
            param.recycle();
        } else if (!AndroidInstantRuntime.support(ipChange, "76158")) {
        } else {
            ipChange.ipc$dispatch("76158", new Object[]{this, phView, photoId, Boolean.valueOf(success)});
        }
    }

    @Override
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76160")) {
            onWindowExitEvent(true);
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("76160", new Object[]{this})).booleanValue();
    }

    @Override
    public void onPhotoLoadError(View phView, String photoId) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76161")) {
            if (this.window != null) {
                EventParams param = EventParams.obtain();
                param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_URL_KEY, photoId);
                param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY, phView);
                this.window.processCommand(1013, param, null);
                param.recycle();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76161", new Object[]{this, phView, photoId});
    }

    @Override
    public void onPhotoLoadProgressChanged(View phView, String photoId, int progress) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76163") && this.window != null) {
            EventParams param = EventParams.obtain();
            param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY, phView);
            param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_URL_KEY, photoId);
            param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_LOAD_PROGRESS_KEY, Integer.valueOf(progress));
            this.window.processCommand(1015, param, null);
            param.recycle();
        } else if (!AndroidInstantRuntime.support(ipChange, "76163")) {
        } else {
            ipChange.ipc$dispatch("76163", new Object[]{this, phView, photoId, Integer.valueOf(progress)});
        }
    }

    @Override
    public void onPhotoLoadSuccess(View phView, String photoId) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76166")) {
            if (this.window != null) {
                EventParams param = EventParams.obtain();
                param.put(EventParamsKey.PHOTO_BROWSER_PHOTO_VIEW_KEY, phView);
                this.window.processCommand(1016, param, null);
                param.recycle();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76166", new Object[]{this, phView, photoId});
    }

    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76168")) {
            if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
                Services.get(IAudioFloatingService.class).hide();
                this.window.processCommand(1022, null, null);
            } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
                this.window.processCommand(1029, null, null);
            } else if (eventId == BroadcastEventId.ApplicationId.ON_PUSH_SCHEMA_WINDOW && this.window.isArticlePictureWindow()) {
                AbsWindowManager manager = STAppContext.getWindowManager(getContext());
                if (manager != null) {
                    AbsWindow current = manager.getCurrentWindow();
                    STPhotoBrowserWindow photoWindow = this.window;
                    // Reference comparison: only this exact window instance being current takes
                    // the exit path.
                    if (current == photoWindow) {
                        onWindowExitEvent(true);
                    } else {
                        manager.popBackgroudWindow(photoWindow);
                    }
                }
            } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_STOP) {
                Services.get(IAudioFloatingService.class).show();
                if (Window2Helper.newShellActivityCovered((Activity) this.window.getContext()) && this.window.isArticlePictureWindow()) {
                    onWindowExitEvent(true);
                }
            }
        } else {
            ipChange.ipc$dispatch("76168", new Object[]{this, Integer.valueOf(eventId), msg});
        }
    }

    /**
     * Before every load, copies the bound window's HD long-picture setting onto the shared load
     * model. It passes a null activity when the context or its activity is missing, and does
     * nothing if loadModel is null.
     */
    public void loadPhotoImage(ImageView view, STPhotoItem item, boolean isReload, STPhotoImageLoadCallback listener) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76157")) {
            STPhotoBrowserPhotoLoadModel model = this.loadModel;
            if (model != null) {
                STPhotoBrowserWindow photoWindow = this.window;
                if (photoWindow != null) {
                    model.setUseHDLongPic(photoWindow.isUseHDLongPic());
                }
                STActivityContext activityContext = this.mActivityContext;
                if (activityContext == null || activityContext.getActivity() == null) {
                    this.loadModel.loadImage(null, view, item, isReload, listener);
                } else {
                    this.loadModel.loadImage(this.mActivityContext.getActivity(), view, item, isReload, listener);
                }
            }
        } else {
            ipChange.ipc$dispatch("76157", new Object[]{this, view, item, Boolean.valueOf(isReload), listener});
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window2, byte state) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76174")) {
            switch (state) {
                case 1:
                    STPhotoBrowserWindow photoWindow = this.window;
                    if (photoWindow != null) {
                        photoWindow.setBehindView(onGetViewBehind(photoWindow));
                        return;
                    }
                    return;
                case 2:
                case 4:
                case 6:
                case 7:
                default:
                    return;
                case 3:
                case 5:
                    if (!WindowSwitchHelper.isWindow2() && this.window != null) {
                        // The break leaves the switch to reach photoStateStop below; every other
                        // case returns, so only states 3 and 5 get there.
                        break;
                    } else {
                        return;
                    }
                case 8:
                    registerBroadcast();
                    return;
                case 9:
                    STPhotoBrowserWindow closingWindow = this.window;
                    if (closingWindow != null) {
                        closingWindow.photoStateDestory();
                        unregisterBroadcast();
                        // This teardown runs only when a window is bound; with no window, state 9
                        // leaves broadcasts and caches in place.
                        this.loadModel.clear();
                        STPhotoBrowserUt.clear();
                        return;
                    }
                    return;
            }
            this.window.photoStateStop();
        } else {
            ipChange.ipc$dispatch("76174", new Object[]{this, window2, Byte.valueOf(state)});
        }
    }

    /**
     * Same argument extraction and defaults as saveGifToGallery, but it calls saveBmp2Gallery. The
     * result comes back through the same savePhotoSuccess and savePhotoFailure callbacks.
     */
    public void savePhoto2Gallery(EventParams event) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76187")) {
            STPhotoBrowserPhotoSaveModel model = this.saveModel;
            if (model != null) {
                model.saveBmp2Gallery((Activity) getContext(), (String) event.get(EventParamsKey.PHOTO_BROWSER_BITMAP_NAME_KEY), event.get(EventParamsKey.PHOTO_BROWSER_WINDOW_TYPE_KEY, 0).intValue(), event.get(EventParamsKey.PHOTO_BROWSER_BITMAP_IS_LOCAL_KEY, false).booleanValue(), this);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("76187", new Object[]{this, event});
    }
}
