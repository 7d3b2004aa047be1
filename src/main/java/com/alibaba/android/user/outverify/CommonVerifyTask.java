/*
 * Runs one background job that takes a local image, optionally stamps centred watermark text on a
 * shrunken copy, optionally encrypts the result with key and iv, uploads it, and reports a URL or
 * an error to a listener on the main looper. start moves the task from INIT to DOING and runs
 * doVerify on a worker thread. The upload callbacks then finish the task through notifySuccess or
 * notifyFail, which set DONE. The volatile status is shared by the caller, the worker and the
 * upload callbacks: results are delivered only while it is DOING, so cancel, which sets CANCELED,
 * suppresses later callbacks. Intermediate files are tracked and deleted on failure, on cancel or
 * on upload success.
 */
package com.alibaba.android.user.outverify;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.R;
import com.alibaba.selrovel.photokit.rules.LWThumbnailUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonVerifyTask {

    /**
     * Resolved once per task from app resources: the colour tints the watermark text, and the
     * screen width sets the thumbnail target width.
     */
    private final int waterMarkColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.color_water_mark);
    private final int screenWidth = AndTools.getScreenWidth(DingtalkBase.getInstance().getApplication());

    private String waterMarkText;
    private String originPath;
    private byte[] key;
    private byte[] iv;
    // 分钟为单位
    private int expireSeconds;
    /**
     * Written from the caller's thread, the worker and the upload callbacks. It moves from INIT to
     * DOING to DONE, or from INIT or DOING to CANCELED.
     */
    private volatile TaskStatus status;
    private CommonVerifyListener listener;
    /**
     * Set by start and released by cancel. tempFiles below holds every pipeline output other than
     * originPath; it is a copy-on-write list because the worker, the upload callbacks and cancel
     * all touch it.
     */
    private com.alibaba.doraemon.threadpool.Thread workThread;
    // 临时文件
    private List<String> tempFiles;

    public CommonVerifyTask(String originPath, String waterMarkText, byte[] key, byte[] iv, long expireTime) {
        this.originPath = originPath;
        this.waterMarkText = waterMarkText;
        this.key = key;
        this.iv = iv;
        // Integer division truncates: an expireTime of 150000 gives 2, and anything under 60000
        // gives 0, which uploadFile treats as no temporary authorization.
        this.expireSeconds = (int) (expireTime / 60000);
        this.status = TaskStatus.INIT;
        this.tempFiles = new CopyOnWriteArrayList<String>();
    }

    /**
     * 生成带水印的新file，成功返回新file path，没有水印文字时返回原来的file path，处理错误返回null
     */
    private String createWaterMarkImage() {
        // Without watermark text the original file is used unchanged, and doVerify then does not
        // register it as a temp file, so it is never deleted.
        if (TextUtils.isEmpty(waterMarkText)) {
            return originPath;
        }
        if (VerifyFileUtils.isFileExists(originPath)) {
            try {
                // 按照2/3压缩
                int dstWidth = 2 * screenWidth / 3;
                // The thumbnail targets two thirds of the screen width, e.g. 1080 px gives 720 px.
                // A null bitmap means decoding failed.
                Bitmap bitmap = LWThumbnailUtils.compressFileToBitmapThumb(originPath, dstWidth);
                if (null == bitmap) {
                    return null;
                }
                // 设置textsize = 0.6
                int textSize = (int) ((bitmap.getWidth() * 0.6 / (waterMarkText.length() * AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 1.0f))));
                // textSize is in dp: 60% of the bitmap width divided by the character count times
                // px per dp. For example, width 720, 6 chars and 2 px per dp give 36;
                // drawTextToCenter converts that to 72 px, so the line spans roughly 60% of the
                // width. The result is zero when the text is too long for the width.
                if (textSize <= 0) {
                    bitmap.recycle();
                    TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null, "[CommonVerifyTask] addWaterMark draw fail");
                    return null;
                }
                Bitmap newBitmap = WaterMarkUtils.drawTextToCenter(DingtalkBase
                                .getInstance().getApplication().getApplicationContext(),
                                bitmap, waterMarkText, textSize, waterMarkColor);
                // The thumbnail can be recycled here because drawTextToCenter draws on a copy.
                bitmap.recycle();
                // The name comes from the MD5 of the source file, and generateNotExistFilePath
                // adds (n) if that name is taken, so an earlier output is not overwritten.
                String waterMarkName = StringUtils.getAppendString("watermark-", DigestUtils.getFileMD5(originPath));
                String path = VerifyFileUtils.generateNotExistFilePath(waterMarkName, "");
                if (WaterMarkUtils.saveFile(newBitmap, path)) {
                    newBitmap.recycle();
                    return path;
                }
                newBitmap.recycle();
                TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null, "[CommonVerifyTask] addWaterMark save fail");
            } catch (Throwable e) {
                e.printStackTrace();
                TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null,
                                 StringUtils.getAppendString("[CommonVerifyTask] addWaterMark error:", e.toString()));
            }
        }
        return null;
    }


    /**
     * Deletes from a snapshot of the list and then empties the list. deleteFile skips paths that
     * are already gone, so repeated calls delete nothing more.
     */
    private void clearTempFiles() {
        ArrayList<String> arrayList = new ArrayList<String>(tempFiles);
        for (String filePath:arrayList) {
            VerifyFileUtils.deleteFile(filePath);
        }
        tempFiles.clear();
    }

    /**
     * 对输入的文件进行加密，如果加密失败，则返回null，不继续后面的处理
     * @param srcFilePath 需要加密的文件
     * @return 返回加密后的临时文件
     *         如果密钥为空，则返回srcPath
     *         加密失败返回null，此时不能继续处理该文件
     */
    private String encryptIfNeeded(String srcFilePath) {
        // Both key and iv must be non-empty for encryption to run. A missing source file gives
        // null, which doVerify reports as an encrypt error.
        if (key == null || key.length <= 0 || iv == null || iv.length <= 0) {
            return srcFilePath;
        }
        if (!VerifyFileUtils.isFileExists(srcFilePath)) {
            return null;
        }
        // The temp name comes from the MD5 of the path string, not of the file contents.
        String encryptFilePathTemp = VerifyFileUtils.generateNotExistFilePath(StringUtils.getAppendString("encrypted-", DigestUtils.md5Hex(srcFilePath)), "");
        if (AESUtils.encryptFile(srcFilePath, encryptFilePathTemp, key, iv)) {
            return encryptFilePathTemp;
        }
        return null;
    }

    private void notifyFail(final String errorCode, final String errMsg) {
        TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null, StringUtils.getAppendString("[CommonVerifyTask] setError errorCode:", errorCode, ",errMsg:", errMsg));
        // A failure after cancel, or after a result was already delivered, only cleans up. The
        // DOING check keeps the listener from being called twice.
        if (status != TaskStatus.DOING) {
            clearTempFiles();
            return;
        }
        // DONE is set before posting, so a later upload callback or cancel finds the task
        // finished.
        status = TaskStatus.DONE;
        clearTempFiles();
        // listener is read when the runnable runs on the main thread, so whatever listener is set
        // at that moment is the one called.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onFail(CommonVerifyTask.this, errorCode, errMsg);
                }
            }
        });
    }

    private void notifySuccess(final String url) {
        // Reached only from the upload success path after status was checked to be DOING; that
        // path has already cleared the temp files.
        status = TaskStatus.DONE;
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onSuccess(CommonVerifyTask.this, url);
                }
            }
        });
    }
    /**
     * 检查原始文件，加水印，加密，上传，通知结果
     */
    private void doVerify() {
        // Runs on the worker thread. Each step's output is rechecked with isFileExists, which also
        // returns false for a null path returned by a step.
        if (!VerifyFileUtils.isFileExists(originPath)) {
            TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null, "[CommonVerifyTask] file not exist:");
            notifyFail(null, "local file no exist");
            return;
        }

        String stepOneFileName = createWaterMarkImage();
        if (!VerifyFileUtils.isFileExists(stepOneFileName)) {
            TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null, "[CommonVerifyTask] add water error");
            notifyFail(null, "add water error");
            return;
        } else if (!tempFiles.contains(stepOneFileName) && !TextUtils.equals(stepOneFileName, originPath)) {
            // Only a newly written watermark file counts as temp; originPath itself must survive
            // clearTempFiles.
            tempFiles.add(stepOneFileName);
        }

        String stepTwoFileName = encryptIfNeeded(stepOneFileName);
        if (!VerifyFileUtils.isFileExists(stepTwoFileName)) {
            TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null, "[CommonVerifyTask] encrypt file error");
            notifyFail(null, "file encrypt error");
            return;
        } else if (!tempFiles.contains(stepTwoFileName) && !TextUtils.equals(stepOneFileName, stepTwoFileName)) {
            // The encrypted copy is registered unless encryption was skipped and returned its
            // input unchanged.
            tempFiles.add(stepTwoFileName);
        }

        // The task stays DOING after this returns; CheckAuthUploadListener completes it.
        uploadFile(stepTwoFileName);
    }

    private void uploadFile(String filePath) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(filePath);
        boolean needAuth = false;
        // A positive expiry requests a temporary-auth upload lasting expireSeconds and tells the
        // listener to read the auth media ID instead of the plain one.
        if (expireSeconds > 0) {
            uploadParams.setAuthType(UploadParams.AuthType.TEMP_AUTH);
            uploadParams.setExpiredTime(expireSeconds);
            uploadParams.setAuth(true);
            needAuth = true;
        }
        UploadService.getInstance().doUploadFile(uploadParams, new CheckAuthUploadListener(needAuth));
    }

    /**
     * 取消，不会回调结果
     */
    public void cancel(boolean needInterruptThread) {
        // Only an unfinished task can be cancelled. Once status is CANCELED, notifyFail and the
        // upload listener deliver nothing.
        if (status == TaskStatus.DOING || status == TaskStatus.INIT) {
            status = TaskStatus.CANCELED;
            if (workThread != null) {
                // needInterruptThread is passed straight to the thread's cancel.
                workThread.cancel(needInterruptThread);
                workThread = null;
            }
            clearTempFiles();
        }

    }

    public String getOriginPath() {
        return originPath;
    }

    public void setCommonVerifyListener(CommonVerifyListener listener) {
        this.listener = listener;
    }

    /**
     * 开始验证
     */
    public void start() {
        // A second start, or a start after cancel or completion, does nothing.
        if (status == TaskStatus.INIT) {
            status = TaskStatus.DOING;
            workThread = AndTools.createThread("user-thread-common-verify", 3);
            workThread.start(new Runnable() {
                @Override
                public void run() {
                    doVerify();
                }
            });
        }
    }

    /**
     * Carries upload results back into the task. needAuth chooses which media ID from the response
     * becomes the URL.
     */
    public class CheckAuthUploadListener implements UploadListener<UploadResponse> {
        private boolean needAuth;
        private CheckAuthUploadListener(boolean needAuth) {
            this.needAuth = needAuth;
        }

        /**
         * Progress is ignored.
         */
        @Override
        public void onProgress(long current, long total, final int percent) {

        }

        @Override
        public void onSuccess(UploadResponse uploadResponse) {
            // Temp files are deleted first, whatever the status or response. A null response or a
            // status other than DOING then ends with no callback.
            clearTempFiles();
            if (uploadResponse != null && status == TaskStatus.DOING) {
                try {
                    String url;
                    if (needAuth) {
                        url = MediaIdManager.convertToUrl(uploadResponse.getAuthMediaId());
                    } else {
                        url = MediaIdManager.convertToUrl(uploadResponse.getMediaId());
                    }
                    notifySuccess(url);
                } catch (MediaIdEncodingException e) {
                    // A media ID that cannot be converted is still reported through notifyFail.
                    e.printStackTrace();
                    TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null, StringUtils.getAppendString("[CommonVerifyTask] upload mediaId 2 url error:", e.toString()));
                    notifyFail(null, "file upload error");
                }
            }
        }

        @Override
        public void onException(int code, String message) {
            // The raw code and message go to the trace, while the listener gets the message
            // returned by the app's error converter.
            if (status == TaskStatus.DOING) {
                String msg = DingtalkBase.getInstance().getErrorConverter().processError(String.valueOf(code), message);
                TraceUtils.trace(OutVerifyUtils.TRACE_TAG, null,
                                 StringUtils.getAppendString("[CommonVerifyTask] upload errorCode:", String.valueOf(code), ",errorMsg:" + message));
                notifyFail(String.valueOf(code), msg);

            }
        }
    }
}
