/*
 * Builds the paths of the log, crash and temp picture files, all under "log/<package name>" on
 * external storage, and bundles the existing logs into log.zip. getSDPath feeds getLogPath, and
 * each name getter appends a fixed file name to that path. The getters return "" if the lookup
 * throws. The "WithCheck" variants also create the file or folder on disk.
 */
package com.alibaba.alimei.framework.utils;

import android.content.Context;
import android.os.Environment;

import com.alibaba.alimei.framework.AlimeiFramework;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileLogUtils {
    /**
     * Creates any missing parent directories and then the empty file. An existing file is left
     * untouched, and an IOException is only printed.
     */
    public static void createNewFile(String path) {
        File f = new File(path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            if(!f.exists()){
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void createNewFolder(String path){
        File f = new File(path);
        // Creates the folder and any missing parents unless a directory is already at the path.
        if(!f.exists() || !f.isDirectory()){
            f.mkdirs();
        }
    }

    public static String getBackLog1FileName() {
        try {
            String file = getLogPath() + "/log.txt.1";
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBackLog2FileName() {
        try {
            String file = getLogPath() + "/log.txt.2";
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCrashBackLog1FileName(){
        try {
            String file = getLogPath() + "/crash.txt.1";
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCrashFileName() {
        try {
            String file = getLogPath() + "/crash.txt";
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCrashFileNameWithCheck() {
        try {
            String file = getLogPath() + "/crash.txt";
            // Creating the file here gives callers a path that already exists, provided the parent
            // directory could be made.
            createNewFile(file);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLogFileName() {
        try {
            String fileName = getLogPath() + "/log.txt";
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLogFileNameWithCheck() {
        try {
            String fileName = getLogPath() + "/log.txt";
            createNewFile(fileName);
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Exceptions from the context lookup or from getSDPath reach the caller, which is why each
     * name getter wraps this call in try/catch.
     */
    public static String getLogPath() throws Exception {
        String logPath = "";
        Context appContext = AlimeiFramework.getAppContext();
        String packageName = appContext.getPackageName();
        try {
            logPath = getSDPath() + "/log" + File.separator + packageName;
            return logPath;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns "" when external storage is not mounted, so paths built from it start with "/log/"
     * instead of the storage root.
     */
    public static String getSDPath() throws Exception {
        String sdPath = "";

        try {
            boolean sdCardExist = Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState());// 判断sd卡是否存在
            if (sdCardExist) {
                sdPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            }
            return sdPath;
        } catch (Exception e) {
            throw e;
        }
    }

    public static String getTempPicFolderWithCheck(){
        try{
            String file = getLogPath() + "/temp_pic";
            createNewFolder(file);
            return file;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Collects whichever of log.txt, log.txt.1, log.txt.2, crash.txt and crash.txt.1 exist. A
     * getter that failed returns "", whose File does not exist, so that file is skipped.
     */
    public static String zipFileLog(){
        List<File> files = new ArrayList<File>();
        File file = new File(getLogFileName());
        if(file.exists()){
            files.add(file);
        }
        file = new File(getBackLog1FileName());
        if(file.exists()){
            files.add(file);
        }
        file = new File(getBackLog2FileName());
        if(file.exists()){
            files.add(file);
        }
        file = new File(getCrashFileName());
        if(file.exists()){
            files.add(file);
        }
        file = new File(getCrashBackLog1FileName());
        if(file.exists()){
            files.add(file);
        }
        try {
            File zipFile = new File(getLogPath(),"log.zip");
            if(zipFile.exists()){
                zipFile.delete();
            }
            ZipUtil.zipFiles(files,zipFile);
            // Returns the archive's absolute path, or null when getting the log path or zipping
            // throws.
            return zipFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
