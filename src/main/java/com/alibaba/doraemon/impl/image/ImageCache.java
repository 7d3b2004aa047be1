/*
 * Stores and serves image bytes through the Cache artifact that Doraemon returns for
 * IMAGECACHE_ARTIFACT, looking it up again on every call rather than holding it in a field. The
 * constructor points that cache at the "image" directory. Payloads under the 500 KB threshold are
 * written in one piece from memory, while larger ones are streamed. Reads come back either as an
 * ImageRequestInputStream over the entity data or as an ImageResponse that always reports status
 * 200. The CacheClient callbacks save, segment-save, read and remove entries keyed by the
 * request's cache key.
 */
package com.alibaba.doraemon.impl.image;

import android.text.TextUtils;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class ImageCache implements CacheClient {
	public final static String IMAGECACHE_ARTIFACT = "IMAGECACHE";
	
	public ImageCache(){
		((Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT)).setCacheDir("image");
	}
	
	/**
	 * Returns null both when the file is absent and when opening it fails, so callers only need a
	 * null check.
	 */
	private FileInputStream getInputStream(String path){
		FileInputStream fis = null;
		try {
			File file = new File(path);
			if(file.exists()){
				fis = new FileInputStream(file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fis;
	}
	
	public byte[] fillCache(String cacheKey, byte[] rawBytes, int len, String description) {
		return fillCache(cacheKey, rawBytes, len,  description, null);
	}
	/**
	 * Stores under description and returns the bytes kept in memory, or null when the data was
	 * streamed or nothing was written.
	 */
	public byte[] fillCache(String cacheKey, byte[] rawBytes, int len, String description, byte[] data){
		
		// description is the cache key for every write below, so without it there is nothing to
		// store under.
		if(TextUtils.isEmpty(description)){
			return null;
		}
		Cache cache = ((Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT));
		if(cache == null){
			return null;
		}
		
		// entries under 500 KB are written in one piece, larger ones are streamed
		if(rawBytes != null){
			// The threshold tests the array's size, not len; a 300 KB array is written whole and
			// returned to the caller.
			if(rawBytes.length < 500*1024){
				cache.write(description, rawBytes, len, data);
				return rawBytes;
			}else{
				// In this branch description is also opened as a file path, and that file's
				// contents are streamed instead of rawBytes.
				FileInputStream input = getInputStream(description);
				if(input != null){
					try {
						cache.wirteHuge(description, input, data);
					} finally {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return null;
				}
			}
			
		}else{
			// With no bytes given, cacheKey is treated as a file path whose contents are cached
			// under description.
			if(!TextUtils.isEmpty(cacheKey)){
				FileInputStream fis = getInputStream(cacheKey);
				if(fis != null){
					FileChannel fc = null;
					try {
						 fc = fis.getChannel();
						 if(fc == null){
							 try {
										fis.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
									if(fc != null){
										
										try {
											fc.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								return null;
						 }
						 byte[] bytes = null;
						 // fc.size() does not move the stream position, so fis can still be handed
						 // to wirteHuge from the start in the large case.
						 if(fc.size() < 500*1024){
							 // The int cast cannot overflow because the size was just checked to
							 // be under 500 KB.
							 ByteBuffer  buffer= ByteBuffer.allocate((int)fc.size());
							 fc.read(buffer);
							 bytes = buffer.array();
							 cache.write(description, bytes, data);
						 }else{
							 cache.wirteHuge(description, fis,  data);
							return null;
						 }
						 
						return bytes;
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(fc != null){
							
							try {
								fc.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Forwards every stream call to the wrapped stream, but reports a length fixed at
	 * construction, taken from the cache entity.
	 */
	public class ImageRequestInputStream extends RequestInputStream{
		private InputStream mInputStream;
		private int mLength;
		public ImageRequestInputStream(InputStream inputStream, int length){
			mInputStream = inputStream;
			mLength = length;
		}
		@Override
		public int available() throws IOException {
			return mInputStream.available();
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
		public int read(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			return mInputStream.read(buffer, byteOffset, byteCount);
		}
		@Override
		public synchronized void reset() throws IOException {
			mInputStream.reset();
			
		}
		@Override
		public long skip(long n) throws IOException {
			return mInputStream.skip(n);
		}
		@Override
		public byte[] toBytes() {
			// Only sizes from 1 byte to just under 500 KB are copied into an array; zero or larger
			// lengths give null.
			if(mLength < 500*1024 && mLength > 0){
				int length = mLength;
				byte[] tempData = null;
				PooledByteBuffer data = null;
		        try {
		        	
			            // The mark, paired with reset() in finally, lets the wrapped stream be
			            // read again after the pooled buffer consumes it, when mark is supported.
			            mark(length);
			            data = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this, mLength);
			            tempData = new byte[length];
			            data.read(0, tempData, 0, length);
			            return tempData;
			        } catch (IOException e) {
			            e.printStackTrace();
			        } finally {
			            try {
			            	reset();
			                if (data != null) {
			                    data.close();
			                }
			            } catch (IOException e) {
			                e.printStackTrace();
			            }
			        }
		        // Reached only after an IOException; tempData is still null if the failure came
		        // before the array was created.
		        return tempData;
			}
			
			return null;
		}
	}
	
	public RequestInputStream getCache(String cacheKey){
		Cache cacheImpl = (Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT);
		CacheEntity cacheEntity = cacheImpl.read(cacheKey);
		// Entities that fail the integrity check are reported as a miss, the same as an absent
		// key.
		if(cacheEntity != null && cacheEntity.isIntegrity()){
			return new ImageRequestInputStream(cacheEntity.getCacheData(), (int)cacheEntity.length());
		}
		return null;
	}
	
	public boolean hasCache(String cacheKey){
		Cache cacheImpl = ((Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT));
		return cacheImpl.has(cacheKey);
	}
	
	public class ImageResponse implements Response{
		private Map<String, String> mMap;
		private long mLength = -1;
		private InputStream mDataInputStream;
		private CacheEntity mCache;
	
		public ImageResponse(CacheEntity entity){
			byte[] header = entity.getCacheDescription();
			
			if(header != null){
				// The entity description holds the response headers as JSON bytes.
				mMap = CommonUtils.json2Map(new String(header));
			}else{
				mMap = new HashMap<String,String>();
			}
			mCache = entity;
			mDataInputStream = entity.getCacheData();
			// A stored content-length header takes priority; otherwise the entity length is used
			// only when the entity is intact, leaving -1.
			String lengthStr = mMap.get("content-length");
			if(lengthStr != null){
				mLength = Long.parseLong(lengthStr);
			}else{
				if(entity.isIntegrity()){
					mLength = entity.length();
				}
			}
		}

		@Override
		public long dataLength() {
			return mLength;
		}

		@Override
		public RequestInputStream getResponseBody() {
			// Each call wraps the same mDataInputStream, so repeated bodies share one read
			// position.
			return new ImageRequestInputStream(mDataInputStream, (int)mCache.length());
		}

		@Override
		public String getResponseHeader(String key) {
			if(mMap != null){
				return mMap.get(key);
			}
			return null;
		}

		@Override
		public Map<String, String> getResponseHeaders() {
			return mMap;
		}

		@Override
		public Response clone() {
			// Rebuilds from the entity, so the headers and length are parsed again.
			return new ImageResponse(mCache);
		}

		@Override
		public String getErrorDescription() {
			return null;
		}

		@Override
		public int getStatusCode() {
			return 200;
		}

		@Override
		public boolean isSuccess() {
			return true;
		}
	}

	@Override
	public Response onReadData(Request request) {
		Cache cacheImpl = ((Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT));
		CacheEntity cacheEntity = cacheImpl.read(request.getCacheKey());
		if(cacheEntity != null){
			return new ImageResponse(cacheEntity);
		}else{
			return null;
		}
	
	}

	@Override
	public boolean onRemoveData(Request request) {
		Cache cacheImpl = ((Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT));
		return cacheImpl.remove(request.getCacheKey());
	}

	@Override
	public boolean onSaveData(Request request, InputStream data, long length, byte[] response) {
		Cache cacheImpl = ((Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT));
		// Known lengths up to and including 500 KB are buffered; unknown or non-positive lengths,
		// such as -1, fall through to appendHuge.
		if(length  > 0 && length <= 500*1024){
			byte[] temp = null;
			try {
				if(data != null){
					temp  = ByteArrayPool.getBuf((int)length);
					int total = 0;
					int n;
					// Loops because a single read may return fewer bytes; for length 1000
					// delivered as 600 then 400, total reaches 1000 and the loop stops. End of
					// stream stops it early.
					while(total < length && (n = data.read(temp, total, (int)length - total)) != -1){
						total += n;
					}
					// Writes total rather than length, so a short stream stores only the bytes
					// actually read.
					return cacheImpl.write(request.getCacheKey(), temp, total, response);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(temp != null){
					// The pooled buffer goes back after the write or failure, so it must not be
					// kept past this method.
					ByteArrayPool.returnBuf(temp);
				}
			}
		}else{
			if(data != null){
				return cacheImpl.appendHuge(request.getCacheKey(), data, response);
			}
		}
		return false;
	}

	@Override
	public boolean onSaveSegmentData(Request request, long offset, InputStream data, boolean completed, byte[] response) {
		Cache cacheImpl = ((Cache) Doraemon.getArtifact(IMAGECACHE_ARTIFACT));
		 // Passes the segment's offset and completion flag straight through, leaving the assembly
		 // of the pieces to the cache.
		 return cacheImpl.wirteHuge(request.getCacheKey(),offset, data, completed, response);
	}

}
