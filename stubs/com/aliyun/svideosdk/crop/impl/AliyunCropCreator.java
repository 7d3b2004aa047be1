/*
 * Stand-in for com.aliyun.svideosdk.crop.impl.AliyunCropCreator (the maker's short-video SDK with a
 * native transcoder; not served). Media engine host: the stand-in cropper does not re-encode; it
 * writes the input video unchanged to the output path on a worker thread, reporting progress as
 * it copies, then onComplete with the duration (from MediaMetadataRetriever, 0 when unknown).
 * A missing input or an unwritable output ends in onError; cancel() stops the copy and reports
 * onCancelComplete. Callbacks come on the main thread.
 */
package com.aliyun.svideosdk.crop.impl;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropCallback;
import com.aliyun.svideosdk.crop.CropParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Imitates the cropper with a plain file copy. startCrop checks that a CropParam with input and
 * output paths is set. A worker thread then copies the input to the output path in 64 KiB blocks,
 * posting percent progress on the main thread, and ends with onComplete giving the output's
 * duration in ms, or 0 when MediaMetadataRetriever cannot read it. The SDK transcodes, but this
 * stub applies none of CropParam's other settings, so the output is the input file byte for byte.
 */
public final class AliyunCropCreator {
    public static final int ERROR_INVALID_PARAM = -20003001;
    public static final int ERROR_INPUT_NOT_FOUND = -20003002;
    public static final int ERROR_WRITE_FAILED = -20003003;

    private AliyunCropCreator() {
    }

    public static AliyunICrop createCropInstance(Context context) {
        return new Cropper();
    }

    private static final class Cropper implements AliyunICrop {
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private volatile CropParam mParam;
        private volatile CropCallback mCallback;
        private volatile boolean mCancelled;
        private volatile Thread mWorker;

        @Override
        public void setCropParam(CropParam param) {
            mParam = param;
        }

        @Override
        public void setCropCallback(CropCallback callback) {
            mCallback = callback;
        }

        @Override
        public synchronized int startCrop() {
            final CropParam param = mParam;
            if (param == null || param.getInputPath() == null || param.getOutputPath() == null) {
                error(ERROR_INVALID_PARAM);
                return ERROR_INVALID_PARAM;
            }
            mCancelled = false;
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    copy(param);
                }
            }, "AliyunCrop");
            mWorker.start();
            return 0;
        }

        private void copy(CropParam param) {
            File in = new File(param.getInputPath());
            if (!in.isFile()) {
                error(ERROR_INPUT_NOT_FOUND);
                return;
            }
            File out = new File(param.getOutputPath());
            File parent = out.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = Math.max(1, in.length());
            long done = 0;
            int lastProgress = -1;
            try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    if (mCancelled) {
                        break;
                    }
                    output.write(buffer, 0, n);
                    done += n;
                    // Progress counts bytes copied, not media time: after the first 65536 bytes of
                    // a 262144-byte file it is 25.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(progress);
                    }
                }
            } catch (IOException e) {
                out.delete();
                error(ERROR_WRITE_FAILED);
                return;
            }
            if (mCancelled) {
                out.delete();
                final CropCallback callback = mCallback;
                if (callback != null) {
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancelComplete();
                        }
                    });
                }
                return;
            }
            final long duration = durationOf(out);
            final CropCallback callback = mCallback;
            if (callback != null) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(duration);
                    }
                });
            }
        }

        private static long durationOf(File file) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return value == null ? 0 : Long.parseLong(value.trim());
            } catch (RuntimeException e) {
                return 0;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing held
                }
            }
        }

        private void progress(final int progress) {
            final CropCallback callback = mCallback;
            if (callback != null) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress);
                    }
                });
            }
        }

        private void error(final int code) {
            final CropCallback callback = mCallback;
            if (callback != null) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code);
                    }
                });
            }
        }

        @Override
        public void cancel() {
            mCancelled = true;
        }

        @Override
        public void dispose() {
            mCancelled = true;
            mCallback = null;
        }
    }
}
