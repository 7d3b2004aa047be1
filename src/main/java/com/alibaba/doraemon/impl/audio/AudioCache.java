/*
 * Adapts the shared "AUDIOCACHE" artifact cache to the CacheClient callbacks, fetching the Cache
 * from Doraemon inside each method rather than keeping it in a field. A save with a known length
 * of at most 500 KB is copied into a pooled buffer and written whole. Any other length goes to the
 * cache's append path, and segmented saves pass straight through. A read wraps the found
 * CacheEntity in AudioResponse, which parses the entry's stored description as JSON headers and
 * serves the data through AudioRequestInputStream, a delegating stream that can also copy itself
 * into a byte array.
 */
package com.alibaba.doraemon.impl.audio;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AudioCache implements CacheClient {

    public static final String AUDIOCACHE_ARTIFACT = "AUDIOCACHE";

    /**
     * Sets the cache directory to "audio"; a constructor runs before any read or write made
     * through this client.
     */
    public  AudioCache() {
        Cache audioCache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        audioCache.setCacheDir("audio");
    }

    public boolean hasCache(String key) {
        Cache audioCache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        return audioCache.has(key);
    }

    @Override
	public Response onReadData(Request request) {
        Cache audioCache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        CacheEntity cacheEntity = audioCache.read(request.getCacheKey());
        if (null != cacheEntity) {
            return new AudioResponse(cacheEntity);
        }
        return null;
	}

	@Override
	public boolean onRemoveData(Request request) {
        Cache audioCache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        return audioCache.remove(request.getCacheKey());
	}

	@Override
	public boolean onSaveData(Request request, InputStream in, long length, byte[] cacheDescription) {
        Cache audioCache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        if (length > 0 && length <= 500 * 1024) {
            if (null != in) {
                boolean writeResult = false;
                byte[] arr = null;
                try {
                    // The cast cannot overflow, because the check above limits length to 512000.
                    int data_len = (int) length;
                    // Only the first data_len bytes of the pooled buffer are filled and passed to
                    // write.
                    arr = ByteArrayPool.getBuf(data_len);
                    // a single read may return fewer bytes than requested
                    int offset = 0;
                    while (offset < data_len) {
                        int count = in.read(arr, offset, data_len - offset);
                        // A negative count is end of stream before length bytes arrived, so the
                        // loop ends with offset short of data_len.
                        if (count < 0) {
                            break;
                        }
                        offset += count;
                    }
                    // Because of the short-circuit, a truncated stream skips the cache write and
                    // returns false. For example, 200000 of 300000 bytes gives false.
                    writeResult = offset == data_len && audioCache.write(request.getCacheKey(), arr, data_len, cacheDescription);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Returns the buffer to the pool even when a read or write throws; arr is
                    // still null if getBuf itself threw.
                    if (arr != null) {
                        ByteArrayPool.returnBuf(arr);
                    }
                }
                return writeResult;
            }
        } else if (null != in) {
            //大数据输入流+分段数据写入
            return audioCache.appendHuge(request.getCacheKey(), in, cacheDescription);
        }
        return false;
	}

	@Override
	public boolean onSaveSegmentData(Request request, long length, InputStream in, boolean isLast, byte[] cacheDescription) {
        Cache audioCache = (Cache) Doraemon.getArtifact(AUDIOCACHE_ARTIFACT);
        return audioCache.wirteHuge(request.getCacheKey(), length, in , isLast, cacheDescription);
	}
	
	/**
	 * Presents a cache entry as a successful response with status 200, whose headers come from the
	 * entry's description.
	 */
	public class AudioResponse implements Response {

		private InputStream mDataInputStream;
		private CacheEntity mCache;
		private Map<String, String> mMap;
		private long mLength = -1L;
		
		/**
		 * The description is decoded with the platform default charset; with no description the
		 * header map is empty. dataLength prefers a content-length header, then entity.length() if
		 * the entity reports integrity, otherwise -1. So {"content-length":"1024"} gives 1024
		 * whatever the entry's length, and a non-numeric value makes Long.parseLong throw here.
		 */
		public AudioResponse (CacheEntity entity) {
		    byte[] description = entity.getCacheDescription();
		    if (description != null) {
		        String desc = new String(description);
                mMap = CommonUtils.json2Map(desc);
            } else {
		        mMap = new HashMap<String, String>();
            }
            mCache = entity;
			mDataInputStream = entity.getCacheData();
			String length = mMap.get("content-length");
			if (length != null) {
                mLength = Long.parseLong(length);
            } else if (entity.isIntegrity()) {
                mLength = entity.length();
            }
		}

		@Override
		public long dataLength()
		{
			return mLength;
		}

		@Override
		public RequestInputStream getResponseBody()
		{
            // The body length comes from the entity, not from mLength, so it can differ from
            // dataLength(). Every call wraps the same mDataInputStream, so bodies share one read
            // position.
            return new AudioRequestInputStream(mDataInputStream, (int) mCache.length());
	    }

		@Override
		public String getResponseHeader(String name)
		{
			if (mMap != null) {
				return mMap.get(name);
			}
			return null;
		}

		@Override
		public Map<String, String> getResponseHeaders()
		{
			return mMap;
		}

		@Override
		public String getErrorDescription()
		{
			return null;
		}

		@Override
		public boolean isSuccess()
		{
			return true;
		}

		@Override
		public int getStatusCode()
		{
			return 200;
		}

		@Override
		public Response clone()
		{
			// Rebuilds from the same entity, re-parsing headers and calling getCacheData again
			// rather than reusing this stream.
			return new AudioResponse(mCache);
		}
	}

	/**
	 * Forwards every stream operation to the wrapped stream; the length is fixed at construction
	 * and is not updated as bytes are read.
	 */
	public class AudioRequestInputStream extends RequestInputStream {

		private InputStream mInputStream;
        private int mLength;

		public AudioRequestInputStream(InputStream origin, int length) {
			super();
			this.mInputStream = origin;
            this.mLength = length;
		}
		
		@Override
		public byte[] toBytes() {
            byte[] arr = null;
            PooledByteBuffer buffer = null;
            if(mLength < 500 * 1024 && mLength > 0) {
                try {
                    this.mark(mLength);
                    buffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this, mLength);
                    arr = new byte[mLength];
                    buffer.read(0, arr, 0, mLength);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        this.reset();
                        if(buffer != null) {
                            buffer.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

		    return arr;
		}

		@Override
		public int available() throws IOException
		{
			return mInputStream.available();
		}

		@Override
		public void close() throws IOException
		{
			mInputStream.close();
		}

		@Override
		public void mark(int readlimit)
		{
			mInputStream.mark(readlimit);
		}

		@Override
		public boolean markSupported()
		{
			return mInputStream.markSupported();
		}

		@Override
		public int read() throws IOException
		{
			return mInputStream.read();
		}

		@Override
		public int read(byte[] buffer) throws IOException
		{
			return mInputStream.read(buffer);
		}

		@Override
		public int read(byte[] buffer, int offset, int length)
		    throws IOException {
			return mInputStream.read(buffer, offset, length);
		}

		@Override
		public synchronized void reset() throws IOException
		{
			mInputStream.reset();
		}

		@Override
		public long skip(long position) throws IOException
		{
			return mInputStream.skip(position);
		}

		@Override
		public int length()
		{
			// Reports the construction-time length, not the bytes still unread.
			return mLength;
		}

	}
}
