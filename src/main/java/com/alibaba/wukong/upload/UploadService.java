/*
 * Process-wide front for IUploadService that forwards each call unchanged to a replaceable
 * delegate, which starts as a DefaultUploadService. getInstance lazily builds one shared instance,
 * and setUploadServiceImpl swaps the delegate. While the delegate is null, each call does nothing
 * and reports nothing to the observer, listener or controller.
 */
package com.alibaba.wukong.upload;

import com.alibaba.wukong.auth.DefaultUploadService;

import java.io.File;

public class UploadService implements IUploadService {
    /**
     * Created on the first getInstance call. The constructor is public, so other instances with
     * their own delegates can still exist beside this one.
     */
    public static UploadService sInstance;
    /**
     * Target of every forwarding method; replacing it affects calls made after the swap, including
     * calls on the shared instance.
     */
    public IUploadService mRealUploadService;

    public UploadService() {
        super();
        mRealUploadService = new DefaultUploadService();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance.
     */
    public static synchronized UploadService getInstance() {
        if (sInstance == null) {
            sInstance = new UploadService();
        }
        return sInstance;
    }

    @Override
    @Deprecated
    public void doUploadFile(String message, UploadObserver observer) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadFile(message, observer);
        }
    }

    @Override
    @Deprecated
    public void doUploadStreamingFile(String message, String bizType, UploadObserver observer,
            UploadController controller) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadStreamingFile(message, bizType, observer, controller);
        }
    }

    /**
     * The first argument is named message here but fills the interface's uuid parameter; it is
     * passed through as is.
     */
    @Override
    public void onUploadFinished(String message, Runnable runnable) {
        if (mRealUploadService != null) {
            mRealUploadService.onUploadFinished(message, runnable);
        }
    }

    @Override
    public void reset() {
        if (mRealUploadService != null) {
            mRealUploadService.reset();
        }
    }

    /**
     * Accepts null, which makes every forwarding method do nothing until a non-null delegate is
     * set again.
     */
    public void setUploadServiceImpl(IUploadService uploadService) {
        mRealUploadService = uploadService;
    }

    @Override
    @Deprecated
    public void doUploadFile(File file, UploadObserver observer) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadFile(file, observer);
        }
    }

    @Override
    public void doUploadStreamingFile(UploadParams params, UploadListener<UploadResponse> listener,
            UploadController controller) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadStreamingFile(params, listener, controller);
        }
    }

    @Override
    @Deprecated
    public void doUploadFile(UploadParams params, UploadObserver observer) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadFile(params, observer);
        }
    }

    @Override
    @Deprecated
    public void doUploadFile(UploadParams params, UploadObserver observer, UploadController controller) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadFile(params, observer, controller);
        }
    }

    @Override
    public void doUploadFile(String message, UploadListener<UploadResponse> listener) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadFile(message, listener);
        }
    }

    @Override
    public void doUploadFile(UploadParams params, UploadListener<UploadResponse> listener) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadFile(params, listener);
        }
    }

    @Override
    public void doUploadFile(UploadParams params, UploadListener<UploadResponse> listener,
            UploadController controller) {
        if (mRealUploadService != null) {
            mRealUploadService.doUploadFile(params, listener, controller);
        }
    }
}
