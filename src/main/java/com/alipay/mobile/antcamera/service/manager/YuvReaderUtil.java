/*
 * Reads raw frame bytes from a fixed file under external storage and reopens the file at its end,
 * so the recorded data is read over and over. openStream must run before readBytes returns file
 * data; until then, readBytes hands the buffer back unchanged.
 */
package com.alipay.mobile.antcamera.service.manager;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;

public class YuvReaderUtil {
    /**
     * The single open stream. openStream replaces it, and closeStream closes it without clearing
     * the reference.
     */
    FileInputStream fos;

    /**
     * 关闭流
     */
    public final void closeStream() {
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            new StringBuilder("readClose , IOException ").append(e.toString());
        }
    }

    /**
     * 打开 yuv 文件流
     */
    public final void openStream() {
        try {
            // The new stream is opened before the old one is closed, so a failed open leaves the
            // previous stream in place.
            FileInputStream stream = new FileInputStream(Environment.getExternalStorageDirectory() + "/cameraDate.yuv");
            closeStream();
            fos = stream;
        } catch (IOException e) {
            e.printStackTrace();
            new StringBuilder("readInit , IOException ").append(e.toString());
        }
    }

    /**
     * 获取数据字节，读到结尾时重新打开文件再读
     */
    public final byte[] readBytes(byte[] fix) {
        // The caller's buffer is filled in place and returned. A short read near the file end
        // leaves trailing bytes from the previous call in the buffer.
        try {
            if (fos != null) {
                int len = fos.read(fix);
                "readDateBytes , len   ".concat(String.valueOf(len));
                // A result of -1 means end of file; the file is then reopened and read from the
                // start into the same buffer.
                if (len != -1) {
                    return fix;
                } else {
                    closeStream();
                    openStream();
                    fos.read(fix);
                    "readDateBytes ,  re read  len   ".concat(String.valueOf(len));
                    return fix;
                }
            } else {
                return fix;
            }

        } catch (IOException e) {
            e.printStackTrace();
            new StringBuilder("readDateBytes , IOException ").append(e.toString());
        }
        // Null is returned only after an IOException.
        return null;
    }
}
