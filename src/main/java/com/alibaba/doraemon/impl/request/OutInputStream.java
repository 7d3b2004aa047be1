/*
 * Wraps a delegate InputStream held in mInputStream together with a declared byte count in
 * mLength, and forwards every stream method to that delegate. The static factories build instances
 * from a byte array, an arbitrary stream, a local file path or a pooled byte buffer, and return
 * null on null or empty input. The file-backed variants replace BufferedInputStream's reset, so a
 * stream with no valid mark reopens the file at its first byte instead of failing. toBytes marks
 * before a full read and resets afterwards, so the stream can still be read after its content has
 * been copied out.
 */
package com.alibaba.doraemon.impl.request;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OutInputStream extends RequestInputStream implements Cloneable {
    public static final int MAX_BUFFER_STREAM_SIZE = 1024;
    public static final int MaxBufferedSize = 1024 * 8;

    /**
     * Reads a pooled byte buffer through PooledByteBufferInputStream; the implicit super
     * constructor leaves mInputStream null and mLength 0 until this constructor assigns the
     * stream.
     */
    public static class ByteBufferInputStream extends OutInputStream {
        public ByteBufferInputStream(PooledByteBuffer pooledByteBuffer) {
            this.mInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
        }

        /**
         * Returns a PooledByteBufferInputStream, not an OutInputStream, over a new pooled buffer
         * the pool factory builds from mInputStream; if that build throws IOException the error is
         * printed and null is returned.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            PooledByteBufferInputStream originInputStream = null;
            try {
                originInputStream = new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this.mInputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return originInputStream;
        }

        /**
         * Releases the underlying pooled buffer through closeByteBuffer rather than the generic
         * stream close.
         */
        @Override
        public void close() throws IOException {
            ((PooledByteBufferInputStream) mInputStream).closeByteBuffer();
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }
    }

    /**
     * Streams a file through a BufferedInputStream and takes mLength from the file size; if
     * opening fails, the constructor prints the error and leaves mInputStream null, which
     * fromLocalFile checks.
     */
    public static class LocalFileInputStream extends OutInputStream {

        private final File file;
        private FileInputStream fileInputStream;

        public LocalFileInputStream(final File file) {
            this.file = file;
            fileInputStream = null;
            try {
                createLocalFileInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Closes any earlier buffered and raw streams first, so a repeat call starts reading again
         * at the file's first byte.
         */
        private void createLocalFileInputStream() throws IOException {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
                mLength = 0;
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            // The long file size is cast to int, so mLength matches the size only while it fits in
            // an int.
            mLength = (int) file.length();
            fileInputStream = new FileInputStream(file);
            mInputStream = new BufferedInputStream(fileInputStream) {
                // On API 18 and above the mark limit is clamped to the buffer length, so
                // mark(20000) on the default 8192-byte buffer becomes mark(8192); below 18 the
                // buffer length is always used. With the limit equal to the buffer size, fill
                // never enlarges the buffer to keep a mark, and reading past it drops the mark.
                public synchronized void mark(int readlimit) {
                    if (Build.VERSION.SDK_INT >= 18) {
                        super.mark(readlimit > buf.length ? buf.length : readlimit);
                    } else {
                        super.mark(buf.length);
                    }
                }

                // With no valid mark (markpos is -1) BufferedInputStream would throw; this instead
                // clears the buffer state and opens a new FileInputStream on the same file, so
                // reset rewinds to byte 0.
                @Override
                public synchronized void reset() throws IOException {
                    if (markpos == -1) {
                        pos = 0;
                        count = marklimit = markpos = 0;
                        if (in != null) {
                            in.close();
                        }
                        in = new FileInputStream(file);
                    } else {
                        super.reset();
                    }
                }
            };
        }

        /**
         * Each clone opens its own FileInputStream with the same clamped mark and reopening reset,
         * so its position is independent of this stream; the result is null if the file cannot be
         * opened.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            BufferedInputStream originInputStream = null;
            try {
                originInputStream = new BufferedInputStream(new FileInputStream(file)) {
                    public synchronized void mark(int readlimit) {
                        if (Build.VERSION.SDK_INT >= 18) {
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            super.mark(buf.length);
                        }
                    }

                    @Override
                    public synchronized void reset() throws IOException {
                        if (markpos == -1) {
                            pos = 0;
                            count = marklimit = markpos = 0;
                            in.close();
                            in = new FileInputStream(file);
                        } else {
                            super.reset();
                        }
                    }
                };
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return originInputStream;
        }

        @Override
        public void close() throws IOException {
            mInputStream.close();
            fileInputStream.close();
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }
    }

    /**
     * Otherwise wraps a ByteArrayInputStream whose clone returns a new OutInputStream reading the
     * same array from its start.
     */
    public static OutInputStream fromBytes(final byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes) {
            @Override
            public Object clone() throws CloneNotSupportedException {
                return new OutInputStream(new ByteArrayInputStream(bytes), bytes.length);
            }
        };
        return new OutInputStream(inputStream, bytes.length);
    }

    /**
     * A stream that supports mark is wrapped directly; any other stream is buffered so mark and
     * reset can cover its declared content.
     */
    public static OutInputStream fromInputStream(final InputStream inputStream, final long length) {
        if (inputStream == null) {
            return null;
        }
        if (inputStream.markSupported()) {
            return new OutInputStream(inputStream, (int) length) {
                @Override
                public Object clone() throws CloneNotSupportedException {
                    return new OutInputStream(inputStream, (int) length);
                }
            };
        }
        // The buffer size is length cast to int, so length must be positive: BufferedInputStream
        // rejects a size of zero or less.
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, (int) length){
            @Override
            public Object clone() throws CloneNotSupportedException {
                return new OutInputStream(new BufferedInputStream(inputStream, (int) length), (int) length);
            }

            @Override
            public synchronized void mark(int readlimit) {
                if (Build.VERSION.SDK_INT >= 18) {
                    super.mark(readlimit > buf.length ? buf.length : readlimit);
                } else {
                    super.mark(buf.length);
                }
            }

            @Override
            public synchronized void reset() throws IOException {
                if (markpos == -1) {
                    pos = 0;
                    count = marklimit = markpos = 0;
                    in.close();
                    in = new BufferedInputStream(inputStream, (int) length);
                } else {
                    super.reset();
                }
            }
        };
        return new OutInputStream(bufferedInputStream, (int) length);
    }

    /**
     * Returns null for an empty path, a missing file, or a file that could not be opened, the last
     * detected by a null mInputStream.
     */
    public static OutInputStream fromLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            LocalFileInputStream localFileInputStream = new LocalFileInputStream(file);
            if (localFileInputStream.mInputStream != null) {
                return localFileInputStream;
            }
        }
        return null;
    }

    /**
     * The caller's length goes on the outer OutInputStream; the inner ByteBufferInputStream keeps
     * mLength 0.
     */
    public static OutInputStream fromPooledByteBuffer(PooledByteBuffer pooledByteBuffer, long length){
        if (pooledByteBuffer == null){
            return null;
        }
        ByteBufferInputStream byteBufferInputStream = new ByteBufferInputStream(pooledByteBuffer);
        return new OutInputStream(byteBufferInputStream, (int) length);
    }

    /**
     * Delegate that receives every forwarded call; subclasses assign it directly in their
     * constructors.
     */
    protected InputStream mInputStream = null;
    /**
     * Declared total byte count fixed at construction; reads do not change it, and toBytes copies
     * exactly this many bytes.
     */
    protected int mLength;

    protected OutInputStream() {
        this(null, 0);
    }

    protected OutInputStream(InputStream inputStream, int length) {
        mInputStream = inputStream;
        mLength = length;
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    /**
     * Delegates to the wrapped stream's clone, which requires that stream to be an OutInputStream,
     * as it is when built by fromPooledByteBuffer.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return ((OutInputStream)this.mInputStream).clone();
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }

    @Override
    public int length() {
        return mLength;
    }

    @Override
    public void mark(int readlimit) {
        mInputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return mInputStream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return mInputStream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return mInputStream.read(buffer, byteOffset, byteCount);
    }

    @Override
    public synchronized void reset() throws IOException {
        mInputStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return mInputStream.skip(byteCount);
    }

    @Override
    public byte[] toBytes() {
        // Returns null when mLength is 0 or less or above 500 KiB (512000 bytes), so a 600000-byte
        // stream is never copied.
        if (mLength > 500 * 1024 || mLength <= 0){
            return null;
        }
        byte[] temp = null;
        PooledByteBuffer pooledByteBuffer = null;
        try {
            // Marking first lets the reset in finally rewind to the current position; for a
            // 1000-byte stream this is mark(1000) and a 1000-byte result array.
            mark(mLength);
            pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this,mLength);
            temp = new byte[mLength];
            pooledByteBuffer.read(0, temp, 0, pooledByteBuffer.size());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PooledByteBuffer.ClosedException e) {
            e.printStackTrace();
        }finally {
            // Runs on success and failure alike: the stream is rewound and the pooled buffer
            // released, while a failed copy returns null if the pooled buffer was never created.
            try {
                reset();
                if (pooledByteBuffer != null){
                    pooledByteBuffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }
}
