/*
 * Connects Muses to the Doraemon ImageMagician engine and keeps process-wide image failure state.
 * init configures Muses with this package's loader and strategy factories, then posts a task that
 * creates the one ImageEventAdapterListener and registers it with the engine. Engine callbacks
 * pass through that listener to the ImageEventAdapter attached with eventListener. Errors are also
 * traced, counted and alarmed. For codes -3, -9 and -10 the URL is recorded, failure listeners are
 * notified and the cached image is removed. All state is static, so it is shared by every caller.
 */
package com.alibaba.android.uc.base.muses.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.model.STCloudSetting;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.callback.IMusesListener;
import com.alibaba.android.uc.base.muses.callback.MusesEventFail;
import com.alibaba.android.uc.base.muses.strategy.IStrategyChain;
import com.alibaba.android.uc.base.muses.strategy.IStrategyChainFactory;
import com.alibaba.android.uc.base.stastistic.alarm.STAlarmManager;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.ut.StatImageError;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.image.imageknife.config.SwitcherConfig;
import com.alibaba.doraemon.impl.image.imageknife.glide.ImageLoadType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ImageMagicianHelper {

    private static transient IpChange $ipChange;
    /**
     * This stays null until the task posted by init runs. eventListener and
     * removeImageEventListener do nothing before then, so an adapter attached too early is
     * dropped.
     */
    private static ImageEventAdapterListener eventAdapterListener;
    /**
     * Holds URLs that failed with a handled code. This class only adds to it, so a URL stays
     * marked for the life of the process.
     */
    private static Set<String> failedImageUrls = new CopyOnWriteArraySet<>();
    private static List<IMusesListener<MusesEventFail>> failureListeners = new CopyOnWriteArrayList<>();
    /**
     * A lazily filled cache of the engine artifact; only getImageMagician writes it, and only on
     * the UI thread.
     */
    private static ImageMagician imageMagician;

    /**
     * Only one adapter is held at a time, so a second call replaces the first.
     */
    public static void eventListener(ImageEventAdapter eventAdapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11660")) {
            ipChange.ipc$dispatch("11660", new Object[]{eventAdapter});
        } else if (eventAdapterListener != null) {
            eventAdapterListener.setImageEventListener(eventAdapter);
        }
    }

    public static ImageMagician getImageMagician() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11731")) {
            return (ImageMagician) ipChange.ipc$dispatch("11731", new Object[0]);
        }
        // This check also covers the unsynchronised lazy initialisation of the static field below.
        AssertUtil.mustInUiThread();
        if (imageMagician == null) {
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }
        return imageMagician;
    }

    public static void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11742")) {
            ipChange.ipc$dispatch("11742", new Object[]{context});
            return;
        }
        // Loaders come from an ImageLoaderFactory bound to the given context.
        Muses.init(context).setImageLoaderFactory(new ImageLoaderFactory(context)).setStrategyFactory(new IStrategyChainFactory() {
            private static transient IpChange $ipChange;
            IStrategyChain strategy;

            @Override
            public IStrategyChain get(Class<? extends IStrategyChain> cls) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "10920")) {
                    return (IStrategyChain) ipChange.ipc$dispatch("10920", new Object[]{this, cls});
                } else if (!cls.equals(ImageMagicianStrategy.class)) {
                    return null;
                } else {
                    if (this.strategy == null) {
                        this.strategy = new ImageMagicianStrategy();
                    }
                    return this.strategy;
                }
            }
        }).create();
        // Registration runs in a posted task, so init returns before eventAdapterListener exists.
        // The task looks up the artifact directly instead of calling getImageMagician, which
        // asserts the UI thread, and it does not fill the cached field.
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "10936")) {
                    ipChange.ipc$dispatch("10936", new Object[]{this});
                    return;
                }
                ImageMagicianHelper.eventAdapterListener = new ImageEventAdapterListener();
                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                imageMagician.registerEventListener(ImageMagicianHelper.eventAdapterListener);
            }
        });
    }

    /**
     * This is true only for URLs added by handleFailure; failures with other codes never mark a
     * URL.
     */
    public static boolean isFailedImageUrl(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11776")) {
            return ((Boolean) ipChange.ipc$dispatch("11776", new Object[]{str})).booleanValue();
        }
        return failedImageUrls.contains(str);
    }

    /**
     * Null is ignored. A listener added twice is stored twice and notified twice per failure; each
     * unregister call removes one occurrence.
     */
    public static void registerFailureListener(IMusesListener<MusesEventFail> iMusesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11909")) {
            ipChange.ipc$dispatch("11909", new Object[]{iMusesListener});
        } else if (iMusesListener != null) {
            failureListeners.add(iMusesListener);
        }
    }

    /**
     * After this, engine callbacks still produce traces, statistics, alarms and failure handling,
     * but no adapter events.
     */
    public static void removeImageEventListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11962")) {
            ipChange.ipc$dispatch("11962", new Object[0]);
        } else if (eventAdapterListener != null) {
            eventAdapterListener.setImageEventListener(null);
        }
    }

    /**
     * This acts only when the load type is DORAEMON. It clears the drawable before unbinding, and
     * through getImageMagician it must run on the UI thread.
     */
    public static void unBindView(ImageView imageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12034")) {
            ipChange.ipc$dispatch("12034", new Object[]{imageView});
        } else if (SwitcherConfig.getInstance().getImageLoadType() == ImageLoadType.DORAEMON) {
            getImageMagician().setImageDrawable(imageView, null, null);
            getImageMagician().unBindView(imageView);
        }
    }

    public static void unregisterFailureListener(IMusesListener<MusesEventFail> iMusesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12117")) {
            ipChange.ipc$dispatch("12117", new Object[]{iMusesListener});
        } else if (iMusesListener != null) {
            failureListeners.remove(iMusesListener);
        }
    }

    /**
     * The single bridge registered with the engine. Each callback forwards to the current adapter
     * when one is set, and onError also does the process-wide error work.
     */
    public static class ImageEventAdapterListener implements ImageEventListener {

        private static transient IpChange $ipChange;
        private ImageEventAdapter adapter;

        ImageEventAdapterListener() {
        }

        /**
         * Only codes -3, -9 and -10 are handled, and only while the cloud setting handle_img_error
         * equals "1", which is also its default. The URL is recorded first, so isFailedImageUrl is
         * already true when listeners run. Each listener gets its own MusesEventFail with only the
         * URL and code set. Removing the cached image for the view and URL is then posted through
         * ThreadManager.
         */
        private void handleFailure(int i, String str, View view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "11124")) {
                ipChange.ipc$dispatch("11124", new Object[]{this, Integer.valueOf(i), str, view});
            } else if (i == -3 || i == -9 || i == -10) {
                String string = STCloudSetting.getString("handle_img_error", "1");
                if (TextUtils.equals(string, "1")) {
                    ImageMagicianHelper.failedImageUrls.add(str);
                    // The loop runs over a copy, so listeners added or removed during the loop do
                    // not change this round.
                    for (IMusesListener iMusesListener : new ArrayList<>(ImageMagicianHelper.failureListeners)) {
                        MusesEventFail musesEventFail = new MusesEventFail();
                        musesEventFail.setImageUrl(str);
                        musesEventFail.setFailCode(String.valueOf(i));
                        iMusesListener.onHappen(musesEventFail);
                    }
                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "11019")) {
                                ipChange.ipc$dispatch("11019", new Object[]{this});
                                return;
                            }
                            ImageMagicianHelper.getImageMagician().removeImageCacheAsync(view, str);
                        }
                    });
                }
            }
        }

        @Override
        public void onDownloadProgressListener(View view, int i, String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "11176")) {
                ipChange.ipc$dispatch("11176", new Object[]{this, view, Integer.valueOf(i), str});
            } else if (this.adapter != null) {
                this.adapter.onDownloadProgressListener(view, i, str);
            }
        }

        @Override
        public void onError(int i, String str, String str2, View view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "11269")) {
                ipChange.ipc$dispatch("11269", new Object[]{this, Integer.valueOf(i), str, str2, view});
                return;
            }
            // The order is: trace log, statistics, adapter callback, alarm, then failure handling.
            // Any throwable from failure handling is caught and handed to AssertUtil.fail.
            STFeedsTraceUtils.error("ImageMagician", TOCTrackerMsgBean.builder().addInvokeArgs("url", str2).setCode(String.valueOf(i)).setMsg(str).build());
            StatImageError statImageError = new StatImageError();
            statImageError.code = String.valueOf(i);
            statImageError.message = str;
            statImageError.imgUrl = str2;
            STStatistics.commitStat(statImageError);
            if (this.adapter != null) {
                this.adapter.onError(i, str, str2, view);
            }
            STAlarmManager.alarmImageError(String.valueOf(i), str2);
            try {
                // The URL str2 is passed on as the key; the message str is not.
                handleFailure(i, str2, view);
            } catch (Throwable throwable) {
                AssertUtil.fail(throwable);
            }
        }

        @Override
        public void onImageProcessListener(int i, View view, String str, long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "11413")) {
                ipChange.ipc$dispatch("11413", new Object[]{this, Integer.valueOf(i), view, str, Long.valueOf(j)});
            } else if (this.adapter != null) {
                // Stage codes are passed on unchanged; the adapter acts only on 2 and 3.
                this.adapter.onImageProcessListener(i, view, str, j);
            }
        }

        @Override
        public void onMemoryOverflow(long j, long j2, String[] strArr) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "11478")) {
                ipChange.ipc$dispatch("11478", new Object[]{this, Long.valueOf(j), Long.valueOf(j2), strArr});
            } else if (this.adapter != null) {
                this.adapter.onMemoryOverflow(j, j2, strArr);
            }
        }

        /**
         * This is reached through eventListener and removeImageEventListener; passing null
         * detaches the adapter.
         */
        public void setImageEventListener(ImageEventAdapter imageEventAdapter) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "11558")) {
                ipChange.ipc$dispatch("11558", new Object[]{this, imageEventAdapter});
                return;
            }
            this.adapter = imageEventAdapter;
        }
    }
}
