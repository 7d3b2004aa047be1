/*
 * Presents either a request stream or a pooled byte buffer as one image input stream, and forwards
 * each stream call to whichever source the chosen constructor set. The request stream is always
 * checked first, and each method falls back to a neutral value (0, false or null) when neither
 * source is present. The stored length sets a 512000-byte limit, above which the stream refuses to
 * become a byte array; isTooLarge2Bytes lets callers check this before calling read2Bytes.
 */
package com.alibaba.doraemon.impl.image;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.IOException;
import java.util.Arrays;

/**
 * 图片数据流抽象
 * 
 *
 */
public class ImageInputStreamImpl extends ImageInputStream {

    /**
     * Set only by the first constructor, and the pooled stream only by the second, so each
     * instance forwards to exactly one source.
     */
    private RequestInputStream mRequestInputStream;
    private PooledByteBufferInputStream mPooledByteBufferInputStream;
    /**
     * The caller's len or the buffer's size; it is used for the size limit and to size the array
     * in read2Bytes.
     */
    private int mLen;
    public ImageInputStreamImpl(RequestInputStream requestInputStream, int len) {
        this.mRequestInputStream = requestInputStream;
        mLen = len;
    }
    public ImageInputStreamImpl(PooledByteBuffer pooledByteBuffer) {
        mPooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
        mLen = pooledByteBuffer.size();
    }
    @Override
    public int available() throws IOException {
        if(mRequestInputStream!=null) {
            return mRequestInputStream.available();
        }
        if(mPooledByteBufferInputStream!=null) {
            return mPooledByteBufferInputStream.available();
        }
        return 0;
    }
    
    @Override
    public void close() throws IOException {
        if(mRequestInputStream!=null) {
            mRequestInputStream.close();
        }
        if(mPooledByteBufferInputStream!=null) {
            mPooledByteBufferInputStream.closeByteBuffer();
        }
    }
    
    @Override
    public boolean isTooLarge2Bytes() {
        // For example, 512000 bytes gives false and 512001 gives true, the same limit read2Bytes
        // applies before reading.
        return mLen>512000; // 超过500K时不要用read2Bytes方法
    }
    
    @Override
    public int length() {
        return mLen;
    }
    
    @Override
    public void mark(int readlimit) {
        if(mRequestInputStream!=null) {
            mRequestInputStream.mark(readlimit);
        }
        if(mPooledByteBufferInputStream!=null) {
            mPooledByteBufferInputStream.mark(readlimit);
        }
    }
    
    @Override
    public boolean markSupported() {
        if(mRequestInputStream!=null) {
            return mRequestInputStream.markSupported();
        }
        if(mPooledByteBufferInputStream!=null) {
            return mPooledByteBufferInputStream.markSupported();
        }
        return false;
    }
    
    @Override
    public int read() throws IOException {
        if(mRequestInputStream!=null) {
            return mRequestInputStream.read();
        }
        if(mPooledByteBufferInputStream!=null) {
            return mPooledByteBufferInputStream.read();
        }
        return 0;
    }
    
    @Override
    public int read(byte[] buffer) throws IOException {
        if(mRequestInputStream!=null) {
            return mRequestInputStream.read(buffer);
        }
        if(mPooledByteBufferInputStream!=null) {
            return mPooledByteBufferInputStream.read(buffer);
        }
        return 0;
    }
    
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if(mRequestInputStream!=null) {
            return mRequestInputStream.read(buffer, byteOffset, byteCount); 
        }
        if(mPooledByteBufferInputStream!=null) {
            return mPooledByteBufferInputStream.read(buffer, byteOffset, byteCount);
        }
        return 0;
    }
    
    @Override
    public byte[] read2Bytes() {
        // Checked before either source is touched, so an oversized stream is left unread and null
        // comes back.
        if(mLen>512000) {
            return null; // 超过500K时不读成字节数组
        }
        if(mRequestInputStream!=null) {
            // The request stream builds the whole array itself; mLen only served the limit check
            // above.
            return mRequestInputStream.toBytes();
        }
        if(mPooledByteBufferInputStream!=null) {
            // The array is sized to the declared length, and a single read call fills it from the
            // pooled stream's current position.
            byte[] bytes = new byte[mLen];
            int count = mPooledByteBufferInputStream.read(bytes);
            // A short read is trimmed, so mLen 1000 with count 600 gives a 600-byte copy, and a -1
            // result becomes an empty array through Math.max.
            if (count < mLen) {
                return Arrays.copyOf(bytes, Math.max(count, 0));
            }
            return bytes;
        }
        // Reached only when neither source was set.
        return null;
    }
    
    @Override
    public synchronized void reset() throws IOException {
        if(mRequestInputStream!=null) {
            // Returns the active source to the position saved by mark, so callers should check
            // markSupported before relying on it.
            mRequestInputStream.reset();
        }
        if(mPooledByteBufferInputStream!=null) {
            mPooledByteBufferInputStream.reset();
        }
    }
    
    @Override
    public long skip(long byteCount) throws IOException {
        if(mRequestInputStream!=null) {
            return mRequestInputStream.skip(byteCount);
        }
        if(mPooledByteBufferInputStream!=null) {
            return mPooledByteBufferInputStream.skip(byteCount);
        }
        return 0;
    }
}
