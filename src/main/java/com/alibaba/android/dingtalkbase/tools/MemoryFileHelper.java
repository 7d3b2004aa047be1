/*
 * Moves a Java-serialized object between holders of a file descriptor through Android shared
 * memory. The writer side serializes the object into a new MemoryFile sized by ConvertUtil's byte
 * count. It then exposes that region's descriptor either as a ParcelFileDescriptor or as a raw int
 * fd plus length in FileDescriptorWrapper. The reader side takes a descriptor and rebuilds a
 * MemoryFile around it through reflection on MemoryFile's private fields and its native_mmap
 * method. It then deserializes one object and closes the stream, descriptor and mapping. The
 * length given to the reader is the size of the mapping, so it should match the length the writer
 * reports.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 基于MemoryFile做数据通信
 */
public class MemoryFileHelper {

    public final static int SIZE_1M = 1 * 1024 * 1024;

    private static final String TAG = "MemoryFileHelper";

    /**
     * Passed unchanged as the mode argument of native_mmap in openMemoryFile; readMemoryFile uses
     * READ.
     */
    public static final int READ = 1;
    public static final int WRITE = 2;

    /**
     * Returns null instead of throwing when the region cannot be allocated, so every caller checks
     * the result.
     */
    public static MemoryFile createMemoryFile(String name, int length) {
        MemoryFile memoryFile = null;
        try {
            memoryFile = new MemoryFile(name, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return memoryFile;
    }

    public static FileDescriptor getFileDescriptor(MemoryFile memoryFile) {
        if (memoryFile == null) {
            return null;
        }
        FileDescriptor fileDescriptor = null;
        try {
            // Calls the non-public getFileDescriptor by reflection; any reflection failure is
            // printed and yields null.
            fileDescriptor = (FileDescriptor) ReflectUtils.invokeMethod(memoryFile, "getFileDescriptor", null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fileDescriptor;
    }

    public static ParcelFileDescriptor getParcelFileDescriptor(MemoryFile memoryFile) {
        if (memoryFile == null) {
            return null;
        }
        FileDescriptor fileDescriptor = getFileDescriptor(memoryFile);
        // Creates the android.os.ParcelFileDescriptor reflectively from the raw FileDescriptor of
        // the MemoryFile.
        return (ParcelFileDescriptor) ReflectUtils.getInstance("android.os.ParcelFileDescriptor", fileDescriptor);
    }

    public static MemoryFile openMemoryFile(ParcelFileDescriptor parcelFileDescriptor, int length, int mode) {
        if (parcelFileDescriptor == null) {
            return null;
        }
        return openMemoryFile(parcelFileDescriptor.getFileDescriptor(), length, mode);
    }

    public static MemoryFile openMemoryFile(FileDescriptor fileDescriptor, int length, int mode) {
        MemoryFile memoryFile = null;
        try {
            // A one-byte MemoryFile is created and closed only to get an instance whose private
            // fields can then be pointed at the caller's descriptor and length.
            memoryFile = new MemoryFile("tem", 1);
            memoryFile.close();

            Method nativeMmap = null;
            // Finds native_mmap by name rather than by exact signature; if several declared
            // methods share that name, the last one in the array is used.
            Method[] methods = MemoryFile.class.getDeclaredMethods();
            for (int i = 0; methods != null && i < methods.length; i++) {
                if ("native_mmap".equals(methods[i].getName())) {
                    nativeMmap = methods[i];
                }
            }
            ReflectUtils.setProperty(memoryFile, "mFD", fileDescriptor);
            ReflectUtils.setProperty(memoryFile, "mLength", length);
            nativeMmap.setAccessible(true);
            // Maps length bytes of the descriptor with the given mode, and the returned address is
            // stored in mAddress.
            long v = (Long) nativeMmap.invoke(null, fileDescriptor, length, mode);
            ReflectUtils.setProperty(memoryFile, "mAddress", v);
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("openMemoryFile ", e.toString()));
            memoryFile = null;
        }
        return memoryFile;
    }

    public static MemoryFile writeMemoryFile(String name, Object object) {
        if (TextUtils.isEmpty(name) || object == null) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("writeMemoryFile ", "name is null or object is null"));
            return null;
        }

        // A zero or negative count stops here before any shared memory is allocated.
        int byteCount = ConvertUtil.getObjectByteCount(object);
        if (byteCount <= 0) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("writeMemoryFile ", "byte count <= 0"));
            return null;
        }

        MemoryFile memoryFile = createMemoryFile(name, byteCount);
        if (memoryFile == null) {
            return null;
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            // The stream header and the object both go into a region of exactly byteCount bytes,
            // so a count smaller than the full serialized form makes the write fail and the method
            // return null.
            objectOutputStream = new ObjectOutputStream(memoryFile.getOutputStream());
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("writeMemoryFile ", e.toString()));
            // On a failed write the region is closed here, so a caller never receives a partly
            // written MemoryFile.
            memoryFile.close();
            memoryFile = null;
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("writeMemoryFile close stream ", e.toString()));
                }
            }
        }
        // The returned MemoryFile stays open and belongs to the caller.
        return memoryFile;
    }

    /**
     * Takes ownership of parcelFileDescriptor: whenever it is non-null the finally block closes
     * it, even when length is rejected, together with the stream and the mapped MemoryFile. Any
     * error gives null.
     */
    public static Object readMemoryFile(ParcelFileDescriptor parcelFileDescriptor, int length) {
        Object result = null;
        MemoryFile memoryFile = null;
        ObjectInputStream objectInputStream = null;
        try {
            if (parcelFileDescriptor == null || length <= 0) {
                TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("readMemoryFile ", "descriptor is null or length <= 0"));
                return null;
            }

            // Mapped with READ only; length should be the writer's MemoryFile length, for example
            // the value carried in FileDescriptorWrapper.
            memoryFile = openMemoryFile(parcelFileDescriptor, length, READ);
            if (memoryFile == null) {
                return null;
            }
            objectInputStream = new ObjectInputStream(memoryFile.getInputStream());
            result = objectInputStream.readObject();
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("readMemoryFile ", e.toString()));
            result = null;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Exception e) {
                    TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("readMemoryFile close stream ", e.toString()));
                }
            }

            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("readMemoryFile close descriptor ", e.toString()));
                }
            }

            if (memoryFile != null) {
                memoryFile.close();
            }
        }
        return result;
    }

    public static Object readMemoryFile(int fd, int length) {
        // Only positive fds and lengths are accepted, so fd 0 is rejected as well.
        if (fd <= 0 || length <= 0) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("readMemoryFile ", "fd <= 0 or length <= 0"));
            return null;
        }
        // adoptFd makes the ParcelFileDescriptor own the int, so the overload above closes the raw
        // fd when it finishes.
        return readMemoryFile(ParcelFileDescriptor.adoptFd(fd), length);
    }

    /**
     * Produces the fd and length that readMemoryFile(int, int) expects. The MemoryFile is not
     * handed back to the caller.
     */
    public static FileDescriptorWrapper writeMemoryFileForFd(String name, Object object) {
        MemoryFile memoryFile = writeMemoryFile(name, object);
        if (memoryFile == null) {
            return null;
        }

        ParcelFileDescriptor parcelFileDescriptor = getParcelFileDescriptor(memoryFile);
        if (parcelFileDescriptor == null) {
            memoryFile.close();
            return null;
        }

        try {
            // detachFd takes the int out of the ParcelFileDescriptor so closing that wrapper no
            // longer closes it, and the caller now owns fd.
            int fd = parcelFileDescriptor.detachFd();
            return new FileDescriptorWrapper(fd, memoryFile.length());
        } catch (Exception e) {
            // On failure both the descriptor wrapper and the region are closed, and null is
            // returned.
            try { parcelFileDescriptor.close(); } catch (IOException e1) {}
            memoryFile.close();
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("writeMemoryFileForFd ", e.toString()));
        }
        return null;
    }

    /**
     * Pairs a detached fd with the number of bytes mapped behind it.
     */
    public static class FileDescriptorWrapper {
        private int fd;
        private int length;

        public FileDescriptorWrapper(int fd, int length) {
            this.fd = fd;
            this.length = length;
        }

        public int getFd() {
            return fd;
        }

        public int getLength() {
            return length;
        }
    }
}
