package com.alibaba.lightapp.runtime.miniapp.res;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alipay.mobile.nebula.util.H5UrlHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.AppContextHolder;
import unnamed.CacheDirResolver;
import unnamed.LocalResStorage;
import unnamed.LogFormatter;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;

/**
 * 文件资源管理器。
 */

public final class LocalResManager {

    /**
     * Each type carries a lowercase name that is stored as LocalResModel.fileType and used as the
     * extension in file names and resource URLs.
     */
    public enum FileType {
        IMAGE("image"), VIDEO("video"), AUDIO("audio"), FILE("file");

        private String extName;

        FileType(String ext) {
            extName = ext;
        }

        public final String getExtName() {
            return extName;
        }
    }

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls produce
     * a single instance.
     */
    static LocalResManager instance;

    public static synchronized LocalResManager getInstance() {
        if (instance == null) {
            instance = new LocalResManager();
        }
        return instance;
    }

    /**
     * add file resource.
     * <p/>
     * if filePath not exists or is a directory, throws FileNotFoundException<br>
     * otherwise if filePath already added, return the stored model<br>
     * else return a new LocalResModel, or null if it could not be stored.
     */
    public final LocalResModel addFile(String filePath, FileType type) throws FileNotFoundException {
        if (!FileUtils.isExist(filePath)) {
            MiniLogger.logModule("mini_data", "LocalResManager", new Object[]{"filePath=", filePath, "not exists"});
            throw new FileNotFoundException(filePath + " not exists");
        }
        File f = new File(filePath);
        if (f.isDirectory()) {
            MiniLogger.logArgs("LocalResManager", "filePath=", filePath, "is a directory");
            throw new FileNotFoundException(filePath + " is a directory");
        }
        LocalResModel model = LocalResStorage.getInstance().getLocalResDao().queryByFilePath(filePath);
        // An existing record for this path is returned unchanged, and the type passed in is
        // ignored.
        if (model != null) {
            MiniLogger.logArgs("LocalResManager", "filePath=", filePath, model);
        } else {
            if (type == null) {
                type = FileType.FILE;
            }
            model = new LocalResModel();
            // The id is the MD5 of the path with a fixed suffix appended, so registering the same
            // path always yields the same 32-character hex id.
            model.localId = md5(filePath + "injektto");
            model.filePath = filePath;
            model.fileType = type.getExtName();
            boolean success = LocalResStorage.getInstance().getLocalResDao().insert(model);
            MiniLogger.logArgs("LocalResManager", "success=", success, "filePath=", filePath, "model=", model);
            // A failed insert is logged and turned into a null result rather than an exception.
            if (!success) {
                model = null;
            }
        }
        return model;
    }

    /**
     * 将输入流存储为本地缓存文件并登记为本地资源
     * @param inputStream 要存储的数据
     * @param fileType 文件类型，为null时按普通文件处理
     * @return 登记后的资源，失败时为null
     */
    public final LocalResModel saveStream(InputStream inputStream, String appId, FileType fileType){
        int mediaLen;
        OutputStream outputStream = null;
        FileOutputStream fileOutput;
        // The file name combines the current time in milliseconds, Math.floor(Math.random() * 100)
        // in its double string form such as "42.0", and the type's extension or "file".
        try {
            //创建文件夹
            String localFileName = LogFormatter.concat(String.valueOf(System.currentTimeMillis()), String.valueOf(Math.floor(Math.random() * 100)), ".", fileType==null?"file":fileType.getExtName());
            File rootDir = CacheDirResolver.getCacheDir(AppContextHolder.getInstance().getContext());
            if(rootDir != null && !rootDir.exists()){
                rootDir.mkdirs();
            }
            // Files are placed under <cache dir>/mini/<appId>/, and the folder "0" is used when
            // appId is null or empty.
            File miniRootDir = new File(rootDir, "mini");
            if(!miniRootDir.exists()){
                miniRootDir.mkdirs();
            }
            String miniAppId = "0";
            if(!TextUtils.isEmpty(appId)){
                miniAppId = appId;
            }
            File miniAppRootDir = new File(miniRootDir, miniAppId);
            if(!miniAppRootDir.exists()){
                miniAppRootDir.mkdirs();
            }
            File localFile = new File(miniAppRootDir, localFileName);
            // If the name already exists, createNewFile returns false without error and the
            // FileOutputStream overwrites that file.
            localFile.createNewFile();

            //存储文件
            fileOutput = new FileOutputStream(localFile);
            // Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            outputStream = fileOutput;
            while ((mediaLen = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, mediaLen);
            }
            // The result comes from addFile, so it is null if the insert fails;
            // FileNotFoundException is an IOException and is caught below.
            LocalResModel localResModel = addFile(localFile.getAbsolutePath(), fileType);
            return  localResModel;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Both streams are closed on every path, including the caller's inputStream, so a
            // caller cannot reuse that stream afterwards.
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an IOException has been caught and printed.
        return null;
    }

    /**
     * 根据localId返回本地资源，文件不存在时返回null
     * @param localId 本地资源id
     * @return 本地资源
     */
    public static LocalResModel getModelByLocalId(String localId){
        LocalResModel storedModel = LocalResStorage.getInstance().getLocalResDao().queryByLocalId(localId);
        LocalResModel model = null;
        boolean exist = false;
        // A record with no path, or whose file has been deleted, yields null even though the
        // record itself stays stored.
        if (storedModel != null && storedModel.filePath != null){
            File file = new File(storedModel.filePath);
            try {
                if (file.exists()){
                    exist = true;
                    model = storedModel;
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        MiniLogger.logArgs("LocalResManager", "localId=", localId, "model=", storedModel == null ? "null" : storedModel, "file exist=", exist );
        return model;
    }

    public static boolean isLocalResUrl(String url) {
        // This is a plain prefix test on the fixed scheme and host, and a null url gives false.
        return url != null && url.startsWith("https://resource/");
    }

    /**
     * 从本地资源Url中解析出localId
     * @param url 本地资源Url
     * @return localId，无法解析时为null
     */
    public static String getLocalIdFromUrl(String url) {
        String localId = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                if (isLocalResUrl(url)) {
                    Uri uri = H5UrlHelper.parseUrl(url);
                    if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                        String[] array = uri.getPath().replace("/", "").split("\\.");

                        if (array != null && array.length > 1) {
                            localId = array[0];
                        }
                    }
                }
            } catch (Throwable e) {
                // Any parsing failure is printed and yields null.
                e.printStackTrace();
            }

        }
        return localId;
    }

    /**
     * 由本地资源转换为资源Url
     * @param model 本地资源
     * @return 资源Url，model为null时为null
     */
    public static String toLocalResUrl(LocalResModel model){
        String url = null;
        if(model != null){
            url = "https://resource/" + model.localId;
            if(!TextUtils.isEmpty(model.fileType)){
                url = LogFormatter.concat(url, ".", model.fileType);
            }
        }
        return url;
    }

    /**
     * String 转 MD5
     *
     * @param str 原字符串
     * @return MD5十六进制串，str为空时为空串
     */
    public static String md5(String str) {
        String md5 = "";
        if(TextUtils.isEmpty(str)){
            return md5;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so any non-ASCII input is hashed in that
            // encoding.
            digest.update(str.getBytes());
            byte[] temp = digest.digest();
            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (byte b : temp) {
                // Each byte is masked to the range 0..255 and written as two lowercase hex digits,
                // so the 16-byte digest gives 32 characters; for example, byte -1 becomes ff.
                stringBuilder.append(String.format("%02x", b & 0xff));
            }
            md5 = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the method returns the empty string.
            e.printStackTrace();
        }
        return md5;
    }
}
