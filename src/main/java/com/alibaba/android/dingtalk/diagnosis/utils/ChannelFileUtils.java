/*
 * Reads and writes whole text files through NIO file channels, defaulting to UTF-8. Reads return
 * an empty string for a null or missing path, a directory, or an I/O error. Writes report success
 * as a boolean.
 */
package com.alibaba.android.dingtalk.diagnosis.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ChannelFileUtils {
    public static String readFile(File file) {
        return readFile(file, "UTF-8");
    }

    public static boolean writeFile(String fileName, String content) {
        return writeFile(fileName, content, "UTF-8");
    }

    public static String readFile(File file, String encode) {
        // A null, nonexistent or non-regular file skips reading and falls through to the empty
        // string.
        if (file != null && file.exists() && file.isFile()) {
            try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) {
                try (FileChannel fc = fis.getChannel()) {
                    // The buffer is sized to the file's current length, and the string is decoded
                    // from the buffer's whole backing array.
                    ByteBuffer byteBuffer = ByteBuffer.allocate((int) file.length());
                    fc.read(byteBuffer);
                    return new String(byteBuffer.array(), encode);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static boolean writeFile(String fileName, String content, String encode) {
        // An empty name fails at once. Null or empty content is written as an empty file,
        // truncating any existing one.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            GeneralFileUtils.makeDirs(fileName);

            try (FileOutputStream fos = new FileOutputStream(fileName)) {
                try (FileChannel fc = fos.getChannel()) {
                    byte[] contentByte = content.getBytes(encode);
                    ByteBuffer byteBuffer = ByteBuffer.allocate(contentByte.length);
                    byteBuffer.put(contentByte);
                    // flip resets position to 0 and sets limit to the byte count; without it,
                    // write would see no remaining bytes.
                    byteBuffer.flip();
                    fc.write(byteBuffer);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
