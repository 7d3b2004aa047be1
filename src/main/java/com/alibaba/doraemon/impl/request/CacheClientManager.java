/*
 * Supplies two CacheClient implementations that save request data into, and serve it back from,
 * two named Cache artifacts looked up through Doraemon: a default store and a temporary one.
 * getInstance creates one shared instance lazily; its constructor first gives each artifact a
 * cache directory named after it and then builds both clients. Every client call looks its
 * artifact up again and keys it by request.getCacheKey(). On reads the stored CacheEntity is
 * wrapped in ResponseImpl, which exposes the saved headers and data as a successful Response.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CacheClientManager {

	/**
	 * When the runtime reports support for a method's id, the method hands its arguments to this
	 * object and returns that result instead of running its own body; the same check opens most
	 * methods in this file.
	 */
	private static transient IpChange $ipChange;

	private final CacheClient mDefaultCacheClient;
	
	private final CacheClient mTmpCacheClient;
	
	/**
	 * Artifact name of the default store; it is also passed to setCacheDir, so the name doubles as
	 * the store's directory. TMP_ARTIFACT is used the same way.
	 */
	public static final String DEFAULT_ARTIFACT = "REQDEFCACHE";
	
	public static final String TMP_ARTIFACT = "REQTTMPCACHE";

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CacheClientManager sInstance;
	
	/**
	 * setCacheDir runs before either client exists, and the casts assume getArtifact returns a
	 * Cache for each name.
	 */
	private CacheClientManager() {
		((Cache)Doraemon.getArtifact(DEFAULT_ARTIFACT)).setCacheDir(DEFAULT_ARTIFACT);
		((Cache)Doraemon.getArtifact(TMP_ARTIFACT)).setCacheDir(TMP_ARTIFACT);
		// Default client: bodies of known, small length are buffered whole and written in one
		// call, others are streamed.
		mDefaultCacheClient = new CacheClient() {
			
			private static transient IpChange $ipChange;

			@Override
			public Response onReadData(final Request request) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25182")){
				                             return (Response)(ipChange.ipc$dispatch("25182",new Object[]{this,request}));
				                      }
				// A null read means nothing is stored under the key, and the caller gets null
				// rather than an empty response.
				String cacheKey = request.getCacheKey();
				CacheEntity read = ((Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT))
						.read(cacheKey);
				if (read != null) {
					return new ResponseImpl(read);
				} else {
					return null;
				}
			}

			@Override
			public boolean onRemoveData(final Request request) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25193")){
				                             return ((Boolean)(ipChange.ipc$dispatch("25193",new Object[]{this,request}))).booleanValue();
				                      }
				String cacheKey = request.getCacheKey();
				return ((Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT))
						.remove(cacheKey);
			}

			@Override
			public boolean onSaveData(final Request request, final InputStream data,
					final long dataLength, final byte[] responseHeaders) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25202")){
				                             return ((Boolean)(ipChange.ipc$dispatch("25202",new Object[]{this,request,data,new Long(dataLength),responseHeaders}))).booleanValue();
				                      }
				Cache cacheInst = ((Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT));
				// Only a known length of 1 to 512000 bytes is read into memory; zero or less (such
				// as -1 for unknown) or more, e.g. 600000, goes to the streaming branch.
				if (dataLength > 0 && dataLength <= 512000L) {
					String cacheKey = request.getCacheKey();
					if (data != null) {
						// The pooled buffer is handed back in the finally block on every exit from
						// the try, including the early false return.
						byte[] buf = ByteArrayPool.getBuf((int) dataLength);
						try {
							int total = 0;
							// read may return fewer bytes than asked, so the loop continues at the
							// current offset: with dataLength 1000, reads of 600 then 400 bring
							// total to 1000.
							while (total < (int) dataLength) {
								int n = data.read(buf, total, (int) dataLength - total);
								// The stream ended before dataLength bytes arrived, so nothing is
								// written.
								if (n < 0) {
									return false;
								}
								total += n;
							}
							// Only dataLength bytes of buf were filled, so that count is passed
							// with it.
							return cacheInst.write(cacheKey, buf, (int)dataLength, responseHeaders);
						} catch (IOException e) {
							// A read or write failure is only printed; control falls to the final
							// return false.
							e.printStackTrace();
						} finally {
							if (buf != null) {
								ByteArrayPool.returnBuf(buf);
							}
						}
					}
				} else {
					String cacheKey = request.getCacheKey();
					if (data != null) {
						// dataLength is not passed on; appendHuge receives the stream itself.
						return cacheInst.appendHuge(cacheKey, data, responseHeaders);
					}
				}
				return false;
			}

			@Override
			public boolean onSaveSegmentData(Request request, long offset,
					InputStream data, boolean isEof, byte[] responseHeaders) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25314")){
				                             return ((Boolean)(ipChange.ipc$dispatch("25314",new Object[]{this,request,new Long(offset),data,new Boolean(isEof),responseHeaders}))).booleanValue();
				                      }
				Cache cacheInst = ((Cache) Doraemon.getArtifact(DEFAULT_ARTIFACT));
				// Writes one piece of the body at the given offset, with isEof marking the last
				// piece.
				return cacheInst.wirteHuge(request.getCacheKey(), offset, data,
						isEof, responseHeaders);
			}
			
		};
		
		// Temporary client: reads and removes work like the default client against TMP_ARTIFACT,
		// but every full save streams through wirteHuge whatever dataLength says.
		mTmpCacheClient = new CacheClient() {
			
			private static transient IpChange $ipChange;

			@Override
			public Response onReadData(final Request request) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25412")){
				                             return (Response)(ipChange.ipc$dispatch("25412",new Object[]{this,request}));
				                      }
				String cacheKey = request.getCacheKey();
				CacheEntity read = ((Cache) Doraemon.getArtifact(TMP_ARTIFACT))
						.read(cacheKey);
				if (read != null) {
					// An anonymous subclass with no overrides, so it behaves exactly like
					// ResponseImpl.
					return new ResponseImpl(read) {
						
					};
				} else {
					return null;
				}
			}

			@Override
			public boolean onRemoveData(final Request request) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25424")){
				                             return ((Boolean)(ipChange.ipc$dispatch("25424",new Object[]{this,request}))).booleanValue();
				                      }
				String cacheKey = request.getCacheKey();
				return ((Cache) Doraemon.getArtifact(TMP_ARTIFACT))
						.remove(cacheKey);
			}

			@Override
			public boolean onSaveData(final Request request, final InputStream data,
					final long dataLength, final byte[] responseHeaders) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25431")){
				                             return ((Boolean)(ipChange.ipc$dispatch("25431",new Object[]{this,request,data,new Long(dataLength),responseHeaders}))).booleanValue();
				                      }
				Cache cacheInst = ((Cache) Doraemon.getArtifact(TMP_ARTIFACT));
				String cacheKey = request.getCacheKey();
				if (data != null) {
					return cacheInst.wirteHuge(cacheKey, data, responseHeaders);
				}
				return false;
			}

			@Override
			public boolean onSaveSegmentData(Request request, long offset,
					InputStream data, boolean isEof, byte[] responseHeaders) {
				 IpChange ipChange = $ipChange;
				                      if(AndroidInstantRuntime.support(ipChange,"25472")){
				                             return ((Boolean)(ipChange.ipc$dispatch("25472",new Object[]{this,request,new Long(offset),data,new Boolean(isEof),responseHeaders}))).booleanValue();
				                      }
				Cache cacheInst = ((Cache) Doraemon.getArtifact(TMP_ARTIFACT));
				return cacheInst.wirteHuge(request.getCacheKey(), offset, data,
						isEof, responseHeaders);
			}
			
		};
	}

	/**
	 * synchronized makes the null check and creation atomic, so concurrent first callers share one
	 * instance.
	 */
	public static synchronized CacheClientManager getInstance() {
		 IpChange $ipChange = CacheClientManager.$ipChange;
		                      if(AndroidInstantRuntime.support($ipChange,"25802")){
		                             return (CacheClientManager)($ipChange.ipc$dispatch("25802",new Object[0]));
		                      }
		if (sInstance == null) {
			sInstance = new CacheClientManager();
		}
		return sInstance;
	}
	
	public CacheClient getDefaultCacheClient() {
		 IpChange $ipChange = CacheClientManager.$ipChange;
		                      if(AndroidInstantRuntime.support($ipChange,"25790")){
		                             return (CacheClient)($ipChange.ipc$dispatch("25790",new Object[]{this}));
		                      }
		return mDefaultCacheClient;
	}
	
	public CacheClient getTmpCacheClient() {
		 IpChange $ipChange = CacheClientManager.$ipChange;
		                      if(AndroidInstantRuntime.support($ipChange,"25812")){
		                             return (CacheClient)($ipChange.ipc$dispatch("25812",new Object[]{this}));
		                      }
		return mTmpCacheClient;
	}
	
	/**
	 * Response view of one CacheEntity: headers come from the entity's description read as JSON,
	 * the body from its data stream. Status is fixed at 200 and success at true.
	 */
	public class ResponseImpl implements Response
	{
		 private static transient IpChange $ipChange;

		private CacheEntity mCache;
		private InputStream mDataInputStream;
		private Map<String, String> mMap;
		/**
		 * -1 means no length could be determined; CacheDispatcher treats that, or a mismatch with
		 * the body length, as a miss.
		 */
		private long mLength = -1;
		public ResponseImpl(CacheEntity cache) {
			super();
			// A null or empty description gives an empty header map rather than null.
			byte[] cacheDescription = cache.getCacheDescription();
			if (cacheDescription != null && cacheDescription.length > 0) {
				mMap = CommonUtils.json2Map(new String(cacheDescription));
			}else {
				mMap = new HashMap<String, String>();
			}
			this.mCache = cache;
			// Fetched once, so every getResponseBody call on this instance wraps the same stream.
			mDataInputStream = cache.getCacheData();
			// A stored content-length header wins, e.g. "2048" gives 2048; a non-numeric value
			// makes Long.parseLong throw NumberFormatException out of the constructor.
			String strLen = mMap.get("content-length");
			if (strLen != null) {
				mLength = Long.parseLong(strLen);
			}else if (cache.isIntegrity()) {
				mLength = cache.length();
			}
		}

		@Override
		public long dataLength() {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25568")){
			                             return ((Long)($ipChange.ipc$dispatch("25568",new Object[]{this}))).longValue();
			                      }
			return mLength;
		}

		@Override
		public RequestInputStream getResponseBody() {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25649")){
			                             return (RequestInputStream)($ipChange.ipc$dispatch("25649",new Object[]{this}));
			                      }
			// The wrapper gets mCache.length(), not mLength, and that is the value CacheDispatcher
			// compares with dataLength.
			return OutInputStream.fromInputStream(mDataInputStream, mCache.length());
		}

		@Override
		public String getResponseHeader(String headerName) {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25659")){
			                             return (String)($ipChange.ipc$dispatch("25659",new Object[]{this,headerName}));
			                      }
			if (mMap != null) {
				return mMap.get(headerName);
			}
			return null;
		}

		@Override
		public Map<String, String> getResponseHeaders() {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25711")){
			                             return (Map)($ipChange.ipc$dispatch("25711",new Object[]{this}));
			                      }
			// Returns the internal map itself, so caller changes show up in later
			// getResponseHeader calls.
			return mMap;
		}

		@Override
		public Response clone() {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25539")){
			                             return (Response)($ipChange.ipc$dispatch("25539",new Object[]{this}));
			                      }
			// A fresh instance from the same entity, re-parsing its headers and asking it for its
			// data again.
			return new ResponseImpl(mCache);
		}

		@Override
		public String getErrorDescription() {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25595")){
			                             return (String)($ipChange.ipc$dispatch("25595",new Object[]{this}));
			                      }
			return null;
		}

		@Override
		public int getStatusCode() {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25743")){
			                             return ((Integer)($ipChange.ipc$dispatch("25743",new Object[]{this}))).intValue();
			                      }
			return 200;
		}

		@Override
		public boolean isSuccess() {
			 IpChange $ipChange = ResponseImpl.$ipChange;
			                      if(AndroidInstantRuntime.support($ipChange,"25751")){
			                             return ((Boolean)($ipChange.ipc$dispatch("25751",new Object[]{this}))).booleanValue();
			                      }
			return true;
		}
				
	}
	
	
}
