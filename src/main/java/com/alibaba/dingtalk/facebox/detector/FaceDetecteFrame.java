/*
 * Carries one detected face frame across a Parcel: the image bytes, their size, format, rotation
 * and mirror flag, the face rectangle, and two quality scores. writeToParcel does not copy the
 * image bytes into the Parcel. It puts them into a MemoryFile and sends the byte length plus a
 * duplicated file descriptor. The Parcel constructor reads that length, opens the descriptor and
 * copies the bytes back. Both sides keep one order: two floats, width, height, length (followed by
 * a descriptor only when positive), format, angle, mirror byte, rectangle.
 */
package com.alibaba.dingtalk.facebox.detector;

import android.graphics.Rect;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import unnamed.StringUtils;
import unnamed.AppLogger;

/**
 * 人脸检测帧
 */
public class FaceDetecteFrame implements Parcelable {
    /**
     * 人脸位置
     */
    public Rect       faceSize;
    public byte[]   imageData;
    public int      imageWidth;
    public int      imageHeight;
    public float    faceQuality;    //人脸质量
    public float    landmarkScore;  //人脸关键点得分
    public int      imageAngle;  //图像旋转角度
    public int      imaegFormat;//图像格式
    public boolean  isMirror;   //是否为镜像图像

    /**
     * Shared memory holding the last written image. It stays open after writeToParcel returns and
     * is closed only by recycle() or by the next write.
     */
    private MemoryFile mImageDataMemoryFile;

    /**
     * 清理内存
     */
    public void recycle() {
        // Does nothing when no image has been written, so it may be called more than once.
        if (mImageDataMemoryFile != null) {
            mImageDataMemoryFile.close();
            mImageDataMemoryFile = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeFloat(faceQuality);
        dest.writeFloat(landmarkScore);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);

        // A null or empty image is sent as length 0 with no descriptor, which the reader treats as
        // no image, leaving imageData null.
        if (imageData != null && imageData.length > 0) {
            try {
                // Closes the MemoryFile from any earlier write, so writing the same frame twice
                // does not leave two regions open.
                recycle();

                // 图像数据通过共享内存的文件描述符传递
                mImageDataMemoryFile = new MemoryFile("", imageData.length);
                mImageDataMemoryFile.writeBytes(imageData, 0, 0, imageData.length);
                // The MemoryFile's descriptor is reached by reflection on its declared
                // getFileDescriptor method. Any exception from this lookup or the invoke lands in
                // the catch below.
                Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                FileDescriptor fd = (FileDescriptor) method.invoke(mImageDataMemoryFile);
                ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd);

                // The length goes before the descriptor. For example, a 460800-byte image writes
                // 460800, then the descriptor, and the reader allocates a 460800-byte array.
                dest.writeInt(imageData.length);
                dest.writeFileDescriptor(pfd.getFileDescriptor());
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // On failure the error is logged and a length of 0 is written, which the reader
                // takes as no image.
                dest.writeInt(0);
                AppLogger.log("facebox", "FaceDetecteFrame",
                        StringUtils.concat(new String[]{"Error pack image data:",
                        StringUtils.getStackTraceString(e)}));
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(imaegFormat);
        dest.writeInt(imageAngle);
        dest.writeByte(isMirror ? (byte) 1 : (byte) 0);
        dest.writeParcelable(faceSize, flags);
    }

    public FaceDetecteFrame() {
    }

    protected FaceDetecteFrame( Parcel in ) {
        faceQuality = in.readFloat();
        landmarkScore = in.readFloat();
        imageWidth = in.readInt();
        imageHeight = in.readInt();

        FileInputStream fis = null;
        try {
            // A positive length means a descriptor follows. Zero or less means none was written,
            // so nothing more is read here.
            int imageDataLen = in.readInt();
            if (imageDataLen > 0) {
                ParcelFileDescriptor pfd = in.readFileDescriptor();
                if (pfd != null && pfd.getFileDescriptor() != null) {
                    fis = new FileInputStream(pfd.getFileDescriptor());

                    imageData = new byte[imageDataLen];
                    fis.read(imageData);
                }
            }
        } catch (Exception e) {
            // Errors in the image block are only logged, and reading goes on with the fields that
            // follow it.
            AppLogger.log("facebox", "FaceDetecteFrame", StringUtils.concat(new String[]{
                    "Error unpack image data:", StringUtils.getStackTraceString(e)}));
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        imaegFormat = in.readInt();
        imageAngle = in.readInt();
        // Any non-zero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        isMirror = in.readByte() == 0x00 ? false : true;
        faceSize = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<FaceDetecteFrame> CREATOR = new Creator<FaceDetecteFrame>() {
        @Override
        public FaceDetecteFrame createFromParcel( Parcel in ) {
            return new FaceDetecteFrame(in);
        }

        @Override
        public FaceDetecteFrame[] newArray( int size ) {
            return new FaceDetecteFrame[size];
        }
    };
}
