/*
 * Holds the settings of a video cache: the cache directory, how a URL becomes a file name, the
 * disk usage policy, preload info storage, and injectors for HTTP sources and headers. Builder
 * starts from defaults taken from an Android Context, lets package-level setters replace the cache
 * root and the two injectors, and buildConfig passes its current values to the Config constructor.
 * Once built, those six fields are final; only the domain-repair flag can still change. Each
 * non-constructor method first asks AndroidInstantRuntime.support whether $ipChange handles its
 * key, and if so returns that dispatch result instead of running its own body.
 */
package com.calteno.open.video.videocache;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.videocache.cache.VideoCacheStorageUtils;
import com.calteno.open.video.videocache.cache.sourcestorage.PreloadInfoStorage;
import com.calteno.open.video.videocache.cache.sourcestorage.PreloadInfoStorageFactory;
import com.calteno.open.video.videocache.file.DiskUsage;
import com.calteno.open.video.videocache.file.FileNameGenerator;
import com.calteno.open.video.videocache.file.Md5FileNameGenerator;
import com.calteno.open.video.videocache.file.TotalSizeLruDiskUsage;
import com.calteno.open.video.videocache.http.headers.EmptyHeadersInjector;
import com.calteno.open.video.videocache.http.headers.EmptyHttpSourceInjector;
import com.calteno.open.video.videocache.http.headers.HeaderInjector;
import com.calteno.open.video.videocache.http.headers.HttpSourceInjector;
import com.calteno.open.video.videocache.utils.Preconditions;

import java.io.File;

public class Config {
    /**
     * Stays null unless assigned elsewhere; the methods below route through it only when support
     * reports true for their key.
     */
    private static transient IpChange $ipChange;
    /**
     * Starts true and is not set by the constructor or the Builder, so setEnableDomainRepair is
     * the only way to change it.
     */
    private boolean enableDomainRepair = true;
    /**
     * These final fields are stored exactly as passed to the constructor, with no null checks at
     * that point.
     */
    public final DiskUsage mDiskUsage;
    public final FileNameGenerator mFileNameGenerator;
    public final HeaderInjector mHeaderInjector;
    public final HttpSourceInjector mSourceInjector;

    public final File mCacheRoot;

    public final PreloadInfoStorage mPreloadInfoStorage;

    public static class Builder {
        private static transient IpChange $ipChange;
        private File cacheRoot;
        private DiskUsage diskUsage;
        private FileNameGenerator fileNameGenerator;
        private HeaderInjector headerInjector;
        private PreloadInfoStorage preloadInfoStorage;
        private HttpSourceInjector sourceInjector;

        /**
         * A Builder used without any setter yields these defaults: factory-made preload storage,
         * the directory from getIndividualCacheDirectory with true, a TotalSizeLruDiskUsage built
         * with 104857600L (100 × 1024 × 1024), an Md5FileNameGenerator and empty injectors.
         */
        public Builder(Context context) {
            this.preloadInfoStorage = PreloadInfoStorageFactory.newPreloadInfoStorage(context);
            this.cacheRoot = VideoCacheStorageUtils.getIndividualCacheDirectory(context, true);
            this.diskUsage = new TotalSizeLruDiskUsage(104857600L);
            this.fileNameGenerator = new Md5FileNameGenerator();
            this.headerInjector = new EmptyHeadersInjector();
            this.sourceInjector = new EmptyHttpSourceInjector();
        }

        /**
         * Unlike the injector setters this stores null as given; with a null root, new File(null,
         * name) acts like new File(name), so generateCacheFile would return a relative path.
         */
        Builder setCacheRoot(File cacheRoot) {
            if (AndroidInstantRuntime.support($ipChange, "48062")) {
                return (Builder) $ipChange.ipc$dispatch("48062", new Object[]{this, cacheRoot});
            }
            this.cacheRoot = cacheRoot;
            return this;
        }

        Builder setSourceInjector(HttpSourceInjector sourceInjector) {
            if (AndroidInstantRuntime.support($ipChange, "48084")) {
                return (Builder) $ipChange.ipc$dispatch("48084", new Object[]{this, sourceInjector});
            }
            // The stored value is the result of Preconditions.checkNotNull, so a null argument
            // never reaches the field through this setter.
            this.sourceInjector = Preconditions.checkNotNull(sourceInjector);
            return this;
        }

        Builder setHeaderInjector(HeaderInjector headerInjector) {
            if (AndroidInstantRuntime.support($ipChange, "48082")) {
                return (Builder) $ipChange.ipc$dispatch("48082", new Object[]{this, headerInjector});
            }
            this.headerInjector = Preconditions.checkNotNull(headerInjector);
            return this;
        }

        /**
         * Reads the fields at call time, so setters called after a build only affect later builds,
         * and Configs built from one Builder share the same storage, generator and injector
         * objects.
         */
        public Config buildConfig() {
            if (AndroidInstantRuntime.support($ipChange, "48058")) {
                return (Config) $ipChange.ipc$dispatch("48058", new Object[]{this});
            }
            // The constructor takes sourceInjector before headerInjector; keep this order if
            // either signature changes.
            return new Config(this.cacheRoot, this.fileNameGenerator, this.diskUsage, this.preloadInfoStorage, this.sourceInjector, this.headerInjector);
        }
    }

    public Config(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage, PreloadInfoStorage preloadInfoStorage, HttpSourceInjector sourceInjector, HeaderInjector headerInjector) {
        this.mCacheRoot = cacheRoot;
        this.mFileNameGenerator = fileNameGenerator;
        this.mDiskUsage = diskUsage;
        this.mPreloadInfoStorage = preloadInfoStorage;
        this.mHeaderInjector = headerInjector;
        this.mSourceInjector = sourceInjector;
    }

    /**
     * The file sits directly under mCacheRoot, so a url maps to the same File whenever the
     * generator returns the same name for it.
     */
    public File generateCacheFile(String url) {
        if (AndroidInstantRuntime.support($ipChange, "48127")) {
            return (File) $ipChange.ipc$dispatch("48127", new Object[]{this, url});
        }
        return new File(this.mCacheRoot, this.mFileNameGenerator.generate(url));
    }

    /**
     * Returns true until setEnableDomainRepair(false) is called.
     */
    public boolean getEnableDomainRepair() {
        if (AndroidInstantRuntime.support($ipChange, "48136")) {
            return (Boolean) $ipChange.ipc$dispatch("48136", new Object[]{this});
        }
        return this.enableDomainRepair;
    }

    public void setEnableDomainRepair(boolean enableDomainRepair) {
        if (AndroidInstantRuntime.support($ipChange, "48143")) {
            $ipChange.ipc$dispatch("48143", new Object[]{this, enableDomainRepair});
        } else {
            this.enableDomainRepair = enableDomainRepair;
        }
    }
}
