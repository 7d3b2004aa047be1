/*
 * Appends raw byte arrays to fixed files in the external storage root, one file per method. Each
 * call opens its file in append mode, writes the whole array and closes it in finally.
 * IOExceptions are printed as stack traces and never rethrown.
 */
package com.alipay.mediaflow;

import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

public class YuvWriterUtil {

    public static final String TAG = "YuvWriterUtil";


    public static void writeBytes(byte[] data) {
        FileOutputStream os = null;
        try {
            // The true flag appends, so successive calls concatenate their data into one growing
            // camera.yuv, with no size limit or separator.
            os = new FileOutputStream(
                    Environment.getExternalStorageDirectory() + "/" + "camera.yuv", true);
            os.write(data);
        } catch (IOException e) {
            new StringBuilder("writeBytes , IOException ").append(e.toString());
            e.printStackTrace();
        } finally {
            // os stays null when opening the file failed, and then there is nothing to close.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e2) {
                    new StringBuilder("writeBytes , IOException ").append(e2.toString());
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Works like writeBytes but targets cameraDate.yuv, so the two streams stay in separate files.
     */
    public static void writeDateBytes(byte[] data) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(
                    Environment.getExternalStorageDirectory() + "/" + "cameraDate.yuv", true);
            os.write(data);
        } catch (IOException e) {
            new StringBuilder("writeDateBytes , IOException ").append(e.toString());
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e2) {
                    new StringBuilder("writeDateBytes , IOException ").append(e2.toString());
                    e2.printStackTrace();
                }
            }
        }
    }
}
