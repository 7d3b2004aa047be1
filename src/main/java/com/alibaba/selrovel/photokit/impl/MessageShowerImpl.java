/*
 * Saves an image, given as a URL or a local file path, into a directory on a background thread,
 * then reports the saved path or an error code through a callback. The main path starts in
 * saveOriginImage2File. It opens a stream from the image cache or from disk and reads the header
 * to find the format. WebP images are transcoded to JPEG or PNG; every other image is copied byte
 * for byte through writeStreamToFile. After a successful write, insertImageIntoGallery adds a
 * MediaStore row and asks the media scanner to index the file. saveOriginImage2File1 is a simpler
 * path that takes the suffix from the URL and copies the stream in chunks.
 */
package com.alibaba.selrovel.photokit.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.selrovel.photokit.MessageShower;
import com.alibaba.selrovel.photokit.imageformat.ImageFormat;
import com.alibaba.selrovel.photokit.imageformat.ImageFormatChecker;
import com.alibaba.selrovel.photokit.nativecode.WebpTranscoder;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MessageShowerImpl implements MessageShower {

    /**
     * Used to resolve the default image directory, and to reach the content resolver and send the
     * scanner broadcast.
     */
    private Context                       context;

    /**
     * Supplies cached image streams keyed by URL, fetched from the registry under "IMAGE".
     */
    private ImageMagician imageMagician;

    public static final int               GIF_IMAGE           = 2;

    public MessageShowerImpl(Context context) {
        this.context = context;
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * Called once per save request. It fetches a thread artifact, puts it in a group named after
     * MessageShower, sets that group's concurrency to 1 and its priority to immediate. Both save
     * methods start their task on the returned thread.
     */
    private Thread getSaveThread() {
        Thread saveThread = (Thread) Doraemon.getArtifact("THREAD");
        saveThread.addThread2Group(MessageShower.class.getSimpleName());
        saveThread.setGroupConcurrents(1);
        saveThread.setPriority(Priority.IMMEDIATE);
        return saveThread;
    }

    @Override
    public void setBrowserAnchor(Rect rect) {
        // No-op.
    }

    /**
     * Tries the image cache first. Only a non-http(s) URL then falls back to opening the string as
     * a local file path. A remote URL that is not cached gives null. A failure to open the file is
     * printed and also gives null, so callers only need a null check.
     */
    private InputStream openImageStream(String url) {
        InputStream is = null;
        is = imageMagician.getImageCache(url);
        if (is == null && url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                is = new FileInputStream(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Only the empty-URL check runs on the caller's thread, and it reports "100001" at once.
     * Everything else runs later on the save thread, so the callback arrives there.
     */
    @Override
    public void saveOriginImage2File(String imageUrl, String path, String fileName,
                                     final Callback<String> callbackServer) {
        PKLog.traceInfo("saveImage", "start save image path:" + PKLog.getDesensitizationUrl(path));
        if (TextUtils.isEmpty(imageUrl)) {
            PKLog.traceError("saveImage", "save fail cause empty url");
            CallbackUtils.onException(callbackServer, "100001", "");
            return;
        }
        final String url = imageUrl;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // An empty path or one starting with http(s) is replaced by the default image
                // directory. File names are appended to the directory by plain string
                // concatenation, so the directory must already end with a separator.
                String rPath = path;
                if (TextUtils.isEmpty(rPath) || path.startsWith("http://") || path.startsWith("https://")) {
                    rPath = FileUtil.getImageDir(context);
                    PKLog.traceInfo("saveImage", "use default path:" + PKLog.getDesensitizationUrl(rPath));
                }

                // "100002" means no usable directory could be found.
                if (TextUtils.isEmpty(rPath)) {
                    CallbackUtils.onException(callbackServer, "100002", "");
                    return;
                }
                // "100004" means neither the cache nor the file system gave a stream.
                InputStream is = openImageStream(url);
                if (is == null) {
                    PKLog.traceError("saveImage", "save fail cause cache inputStream is null");
                    CallbackUtils.onException(callbackServer, "100004", "");
                    return;
                }
                ImageFormat imageFormat = null;
                try {
                    // Reading the format consumes header bytes. A file stream is therefore closed
                    // and reopened so that the later copy or transcode starts at the first byte.
                    imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(is);
                    if (is instanceof FileInputStream) {
                        is.close();
                        is = openImageStream(url);
                        if (is == null) {
                            PKLog.traceError("saveImage", "save fail cause cache inputStream is null");
                            CallbackUtils.onException(callbackServer, "100004", "");
                            return;
                        }
                    }
                    // Formats accepted by ImageFormat.isWebp are transcoded. All other detected
                    // formats are written as they are, with an extension chosen from the format.
                    if (ImageFormat.isWebp(imageFormat)) {
                        transcodeWebpAndSave(is, imageFormat, rPath, fileName, callbackServer);
                    } else {
                        saveImageByFormat(is, imageFormat, rPath, fileName, callbackServer);
                    }

                } catch (IOException e) {
                    // If format detection throws, the extension comes from the URL's file-name
                    // suffix instead.
                    saveImageWithFileSuffix(is, url, rPath, fileName, callbackServer);
                }
            }
        };
        Thread saveThread = getSaveThread();
        saveThread.start(task);
    }

    /**
     * Lossy and extended WebP become a JPEG at quality 100 with a .jpg name; lossless WebP and
     * WebP with alpha become a PNG. Without fileName, the name is a random UUID with its dashes
     * removed, which is 32 hex characters plus the extension.
     */
    private void transcodeWebpAndSave(InputStream is, ImageFormat imageFormat, String filePath, String fileName,
                                      Callback<String> callbackServer) {
        String extension;
        switch (imageFormat) {
            case WEBP_SIMPLE:
            case WEBP_EXTENDED:
                extension = "jpg";
                break;
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED_WITH_ALPHA:
                extension = "png";
                break;
            default:
                extension = "";
                break;
        }
        String path = null;
        if (TextUtils.isEmpty(fileName)) {
            path = UUID.randomUUID().toString() + "." + extension;
            path = path.replaceAll("-", "");
        } else {
            // Any extension in the caller's fileName is dropped and replaced by the one chosen
            // above. For example, "cat.webp" becomes "cat.jpg".
            String pre = fileName;
            int separator = fileName.lastIndexOf('.');
            if (separator >= 0) {
                pre = fileName.substring(0, separator);
            }
            String realFileName = pre;
            int suffix = 0;
            // Avoids overwriting: if "cat.jpg" exists the name tries "cat(1).jpg", then
            // "cat(2).jpg", and so on until the name is free.
            while (new File(filePath + realFileName + "." + extension).exists()) {
                suffix++;
                realFileName = pre + "(" + suffix + ")";
            }
            path = realFileName + "." + extension;
        }

        OutputStream os = null;
        try {
            String destPath = "";
            switch (imageFormat) {
                case WEBP_SIMPLE:
                case WEBP_EXTENDED:
                    destPath = filePath + path;
                    os = new FileOutputStream(new File(destPath));
                    WebpTranscoder.transcodeWebpToJpeg(is, os, 100);
                    break;
                case WEBP_LOSSLESS:
                case WEBP_EXTENDED_WITH_ALPHA:
                    destPath = filePath + path;
                    os = new FileOutputStream(new File(destPath));
                    WebpTranscoder.transcodeWebpToPng(is, os);
                    break;
            }
            PKLog.traceInfo("saveImage", "save 2->" + PKLog.getDesensitizationUrl(destPath));
            // The gallery insert comes before the success callback, but its boolean result is
            // ignored. A gallery failure still reports success with destPath. Any exception while
            // opening or transcoding reports "100000".
            insertImageIntoGallery(context, destPath, extension);
            CallbackUtils.onSuccess(callbackServer, destPath);

        } catch (Exception e) {
            PKLog
                    .traceError("saveImage", "save fail cause transcode and save webp exception error; imageFormat:" + imageFormat + "; message:" + e.getMessage());
            CallbackUtils.onException(callbackServer, "100000", "");
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the detected format to a file extension. A format not listed leaves type null, and
     * writeStreamToFile then treats it as empty.
     */
    private void saveImageByFormat(InputStream is, ImageFormat imageFormat, String filePath, String fileName,
                                   Callback<String> callbackServer) {
        String type = null;
        switch (imageFormat) {
            case WEBP_SIMPLE:
            case WEBP_LOSSLESS:
            case WEBP_EXTENDED:
            case WEBP_EXTENDED_WITH_ALPHA:
            case WEBP_ANIMATED:
                type = "webp";
                break;
            case JPEG:
                type = "jpg";
                break;
            case PNG:
                type = "png";
                break;
            case GIF:
                type = "gif";
                break;
            case BMP:
                type = "bmp";
                break;
        }
        writeStreamToFile(is, type, filePath, fileName, callbackServer);
    }

    /**
     * Fallback used when format detection failed; the extension is whatever
     * FileUtil.getFileNameSuffix extracts from the URL.
     */
    private void saveImageWithFileSuffix(InputStream is, String url, String fileDir, String fileName, Callback<String> callbackServer) {
        String fileType = FileUtil.getFileNameSuffix(url);
        writeStreamToFile(is, fileType, fileDir, fileName, callbackServer);
    }

    /**
     * Picks a name, writes the whole stream, registers the file in the gallery and reports the
     * result. It also owns the input stream and closes it in every case.
     */
    private void writeStreamToFile(InputStream is, String fileType, String fileDir, String fileName, final Callback<String> callbackServer) {
        // An empty type is only logged here; the defaults applied below decide the final
        // extension.
        if (TextUtils.isEmpty(fileType)) {
            PKLog.traceError("saveImage", "save fail cause empty fileType");
        }

        String path = null;
        // Without fileName, the name is a dashless UUID with the type, or with "jpg" when the type
        // is empty.
        if (TextUtils.isEmpty(fileName)) {
            if (TextUtils.isEmpty(fileType)) {
                fileType = "jpg";
            }
            path = UUID.randomUUID().toString() + "." + fileType;
            path = path.replaceAll("-", "");
        } else {
            String pre = fileName;
            // When fileName has a dot, the base is the text before the last dot. An empty type is
            // then taken from fileName, so "cat.gif" with no type gives "gif". If that is still
            // empty, as with "cat.", "jpg" is used.
            int separator = fileName.lastIndexOf('.');
            if (separator >= 0) {
                pre = fileName.substring(0, separator);
                if (TextUtils.isEmpty(fileType)) {
                    if (fileName.length() > separator + 1) {
                        fileType = fileName.substring(separator + 1);
                    }
                }
                if (TextUtils.isEmpty(fileType)) {
                    fileType = "jpg";
                }
            }
            fileName = pre;
            String realFileName = fileName;
            int suffix = 0;
            // Same collision scheme as the WebP path: "name(1).ext", "name(2).ext", and so on
            // until no file exists.
            while (new File(fileDir + realFileName + "." + fileType).exists()) {
                suffix++;
                realFileName = fileName + "(" + suffix + ")";
            }
            path = realFileName + "." + fileType;
        }

        try {
            String destPath = fileDir + path;
            // The whole image is held in memory as one byte array before FileUtils.writeBytes
            // stores it. A false result from writeBytes, or any exception, reports "100000".
            byte[] bs = IOUtil.readFullBytes(is);
            if (FileUtils.writeBytes(fileDir, path, bs)) {
                PKLog.traceInfo("saveImage", "save 2->" + PKLog.getDesensitizationUrl(destPath));
                insertImageIntoGallery(context, destPath, fileType);
                CallbackUtils.onSuccess(callbackServer, destPath);
            } else {
                PKLog.traceError("saveImage", "save image fail");
                CallbackUtils.onException(callbackServer, "100000", "");
            }
        } catch (Exception e) {
            PKLog.traceError("saveImage", "save fail cause exception error; message:" + e.getMessage());
            CallbackUtils.onException(callbackServer, "100000", "");
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Variant without format detection. The suffix must come from the URL, otherwise "100003" is
     * reported. The file name is always a random dashless UUID, and the stream is copied in chunks
     * instead of being read whole.
     */
    public void saveOriginImage2File1(String imageUrl, String path, final Callback<String> callbackServer) {
        if (TextUtils.isEmpty(imageUrl)) {
            CallbackUtils.onException(callbackServer, "100001", "");
            return;
        }
        final String url = imageUrl;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String rPath = path;
                if (TextUtils.isEmpty(rPath) || path.startsWith("http://") || path.startsWith("https://")) {
                    rPath = FileUtil.getImageDir(context);
                }

                if (TextUtils.isEmpty(rPath)) {
                    CallbackUtils.onException(callbackServer, "100002", "");
                    return;
                }
                String fileSuffix = FileUtil.getFileNameSuffix(url);
                if (TextUtils.isEmpty(fileSuffix)) {
                    CallbackUtils.onException(callbackServer, "100003", "");
                    return;
                }
                String fileName = UUID.randomUUID().toString() + "." + fileSuffix;
                fileName = fileName.replaceAll("-", "");

                InputStream is = openImageStream(url);
                if (is == null) {
                    CallbackUtils.onException(callbackServer, "100004", "");
                    return;
                }
                byte[] bs = null;
                try {
                    String destPath = rPath + fileName;
                    File desFile = new File(destPath);
                    // A 300 KB buffer is taken from the shared pool. The finally block hands it
                    // back after the stream is closed.
                    bs = ByteArrayPool.getBuf(300 * 1024);
                    int readedSize = -1;
                    while ((readedSize = is.read(bs)) != -1) {
                        // Append mode makes each chunk land after the previous one. For example, a
                        // 700 KB image is written as three reads of 300, 300 and 100 KB.
                        FileUtil.saveBytesToFile(bs, 0, readedSize, desFile, true);
                    }
                    insertImageIntoGallery(context, destPath, fileSuffix);
                    CallbackUtils.onSuccess(callbackServer, destPath);
                } catch (Exception e) {
                    CallbackUtils.onException(callbackServer, "100000", "");
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bs != null) {
                        ByteArrayPool.returnBuf(bs);
                    }
                }
            }
        };
        Thread saveThread = getSaveThread();
        saveThread.start(task);
    }

    private static boolean insertImageIntoGallery(Context ctx, String path, String fileType) {
        try {
            ContentResolver resolver = ctx.getContentResolver();
            String mimeType = "image/jpeg";
            if ("gif".equals(fileType)) {
                mimeType = "image/gif";
            } else if ("png".equals(fileType)) {
                mimeType = "image/png";
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }


}
