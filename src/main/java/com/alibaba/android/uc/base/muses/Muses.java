/*
 * Holds the app's image-loading configuration in one lazily created singleton and exposes static
 * entry points around it. Configuration comes in through init, which returns a MusesCreator; its
 * create method copies the settings into the singleton's package-private fields. The with method
 * then fetches loaders from the stored factory, so create must run before with. Cache clearing,
 * view unbinding and failure-listener removal are handed to ImageMagician and ImageMagicianHelper
 * and do not touch the singleton's fields.
 */
package com.alibaba.android.uc.base.muses;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.android.uc.base.muses.adapter.ImageMagicianHelper;
import com.alibaba.android.uc.base.muses.callback.IMusesListener;
import com.alibaba.android.uc.base.muses.callback.MusesEventFail;
import com.alibaba.android.uc.base.muses.decoder.ImageDecoder;
import com.alibaba.android.uc.base.muses.loader.AbsImageLoader;
import com.alibaba.android.uc.base.muses.loader.IImageLoaderFactory;
import com.alibaba.android.uc.base.muses.loader.ImageDownloader;
import com.alibaba.android.uc.base.muses.strategy.IStrategyChainFactory;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Muses主类
 *
 */
public class Muses {
    private static transient IpChange $ipChange;

    /**
     * Package-private so MusesCreator.create can assign them directly; they stay null or 0 until
     * create runs.
     */
    IStrategyChainFactory strategyFactory;
    IImageLoaderFactory imageLoaderFactory;
    ImageDownloader imageDownloader;
    ImageDecoder imageDecoder;
    int memoryCacheSize;
    Context applicationContext;

    /**
     * 清理一半图片缓存
     */
    public static void clearImageCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8627")) {
            ipChange.ipc$dispatch("8627", new Object[0]);
            return;
        }
        // 在主线程释放一半内存缓存
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "8615")) {
                    ipChange.ipc$dispatch("8615", new Object[]{this});
                    return;
                }
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).clearMemoryCache(0.5f);
            }
        });
    }

    /**
     * Leaves the singleton untouched; nothing changes until create is called on the returned
     * creator.
     */
    public static MusesCreator init(Context applicationContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8887")) {
            return (MusesCreator) ipChange.ipc$dispatch("8887", new Object[]{applicationContext});
        }
        return new MusesCreator(applicationContext);
    }

    public static Muses instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8918")) {
            return (Muses) ipChange.ipc$dispatch("8918", new Object[0]);
        }
        // The singleton exists even before init, with its fields null or 0.
        return InstanceHolder.instance;
    }

    public static void unBind(ImageView imageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8959")) {
            ipChange.ipc$dispatch("8959", new Object[]{imageView});
        } else if (imageView != null) {
            ImageMagicianHelper.unBindView(imageView);
        }
    }

    public static void unregisterFailureListener(IMusesListener<MusesEventFail> musesListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8972")) {
            ipChange.ipc$dispatch("8972", new Object[]{musesListener});
        } else {
            ImageMagicianHelper.unregisterFailureListener(musesListener);
        }
    }

    /**
     * Looks up the loader for cls from the factory that create stored. Before create runs, that
     * field is null and this call throws a NullPointerException.
     */
    public static <T extends AbsImageLoader> T with(Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9033")) {
            return (T) ((AbsImageLoader) ipChange.ipc$dispatch("9033", new Object[]{cls}));
        }
        return InstanceHolder.instance.imageLoaderFactory.get(cls);
    }

    public Context getApplicationContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8683")) {
            return (Context) ipChange.ipc$dispatch("8683", new Object[]{this});
        }
        return this.applicationContext;
    }

    public ImageDecoder getImageDecoder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8700")) {
            return (ImageDecoder) ipChange.ipc$dispatch("8700", new Object[]{this});
        }
        return this.imageDecoder;
    }

    public ImageDownloader getImageDownloader() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8754")) {
            return (ImageDownloader) ipChange.ipc$dispatch("8754", new Object[]{this});
        }
        return this.imageDownloader;
    }

    public IImageLoaderFactory getImageLoaderFactory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8762")) {
            return (IImageLoaderFactory) ipChange.ipc$dispatch("8762", new Object[]{this});
        }
        return this.imageLoaderFactory;
    }

    /**
     * Returns 0 when the creator never set a size.
     */
    public int getMemoryCacheSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8768")) {
            return ((Integer) ipChange.ipc$dispatch("8768", new Object[]{this})).intValue();
        }
        return this.memoryCacheSize;
    }

    public IStrategyChainFactory getStrategyFactory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8816")) {
            return (IStrategyChainFactory) ipChange.ipc$dispatch("8816", new Object[]{this});
        }
        return this.strategyFactory;
    }

    /**
     * Private; callers reach the one instance through instance().
     */
    private Muses() {
    }

    /**
     * Holder idiom: instance is created once, on first access to this class, with thread safety
     * guaranteed by JVM class initialization.
     */
    private static final class InstanceHolder {
        public static final Muses instance = new Muses();

        private InstanceHolder() {
        }
    }
}
