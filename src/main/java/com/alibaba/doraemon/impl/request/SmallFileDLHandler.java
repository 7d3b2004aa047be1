/*
 * Collects the segments of a small file download in memory and hands over the whole body at the
 * end. processSegment appends each accepted segment to a pooled output stream created on first use
 * and moves mStart past it. finishSegment appends the last segment's data, posts a 200 response
 * that reads from the pooled buffer, and saves the same bytes to the request's cache on the
 * download thread. An invalid range or a write failure closes the stream and reports through both
 * the superclass and the exception handler.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SmallFileDLHandler extends DownloaderHandler {
    /**
     * Optional redirect target, checked at the top of every method including the Runnable inside
     * finishSegment.
     */
    private static transient IpChange $ipChange;

    public SmallFileDLHandler(ExceptionHandler handler, long start) {
        super(handler, start);
    }

    @Override
    public boolean processSegment(VolleyRequest<?> request, LWPFileSegment fileSegment) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33299")){
			return (Boolean) ipChange$.ipc$dispatch("33299",new Object[]{this,request,fileSegment});
		}
        // Once a bad segment has been seen, mInvalid stays set, so every later segment is refused
        // with the same range error and never reaches the stream.
        if (mInvalid) {
            deliveryException(request, "0", "SmallFileDLHandler request range is error!");
            return false;
        }
        // A bad segment closes the stream and removes the request's cache entry before the error
        // is reported, and it sets mInvalid so that finishSegment also reports an error instead of
        // posting a response.
        if (isInvalidFileSegment(fileSegment)) {
            mInvalid = true;
            if (mPBOutputStream != null) {
                mPBOutputStream.close();
            }
            
            getCacheClient(request).onRemoveData(request.getRequest());
            // The diagnostic text holds the URL path, the expected start mStart and the segment's
            // actual start, separated by colons.
            DDStringBuilderProxy.getDDStringBuilder().append("invalid segment ")
                                                    .append(':')
                                                    .append("path")
                                                    .append(':')
                                                    .append(Uri.parse(request.getUrl()).getPath())
                                                    .append(':')
                                                    .append("start")
                                                    .append(':')
                                                    .append(mStart)
                                                    .append(':')
                                                    .append("fstart")
                                                    .append(':')
                                                    .append(fileSegment.getStart());
            
            deliveryException(request, "0", "SmallFileDLHandler request range is error!");
            return false;
        }
        // The first accepted segment creates the stream with an initial size hint of 65536 bytes,
        // and later segments reuse it.
        if (mPBOutputStream == null) {
            mPBOutputStream = PoolFactory.getInstance()
                                         .getPooledByteBufferFactory()
                                         .newOutputStream(65536);
        }
        
        try {
            mPBOutputStream.write(fileSegment.getData());
        } catch (IOException e) {
            deliveryException(request, "0", "SmallFileDLHandler " + e.getMessage());
            return false;
        }
        
        // mStart becomes the byte after this segment: a segment ending at byte 1023 sets it to
        // 1024.
        mStart = fileSegment.getEnd() + 1L;
        return true;
    }
    
    
    @Override
    public void deliveryException(final VolleyRequest<?> request, String errorCode, String errorMsg) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33280")){
			 ipChange$.ipc$dispatch("33280",new Object[]{this,request,errorCode,errorMsg});
			 return;
		}
        super.deliveryException(request, errorCode, errorMsg);
        if (mPBOutputStream != null) {
            mPBOutputStream.close();
        }
        mExceptionHandler.onExceptionHandle(errorCode, "" + errorMsg);
    }
    
    @Override
    public boolean isHuge() {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33294")){
			return (Boolean) ipChange$.ipc$dispatch("33294",new Object[]{this});
		}
        return false;
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public boolean finishSegment(ResponseDelivery networkDelivery, final VolleyRequest<?> request, final LWPFileSegment fileSegment) {
    	final IpChange ipChange$ = $ipChange;
		if(AndroidInstantRuntime.support(ipChange$, "33286")){
			return (Boolean) ipChange$.ipc$dispatch("33286",new Object[]{this,networkDelivery,request,fileSegment});
		}
        // Delivery happens only when at least one segment was accepted and none was invalid; a
        // finish with no earlier segment falls through to the range error.
        if (!mInvalid && mPBOutputStream  != null) {
            PooledByteBufferInputStream poolBufIS = null;
            try {
                byte[] left = fileSegment.getData();
                if (left != null) {
                    mPBOutputStream.write(left);
                }
                
                // The size is read after the last write, so the response length and the cached
                // length cover every segment; segments of 1000, 1000 and 500 bytes give 2500.
                int size = mPBOutputStream.size();
                final PooledByteBuffer buf = mPBOutputStream.toByteBuffer();
                networkDelivery.postResponse(request,
                                             VolleyResponse.success(200,
                                                                    OutInputStream.fromPooledByteBuffer(buf,
                                                                                                        size),
                                                                    size,
                                                                    null));
                
                // The cache save reads through its own input stream over a second toByteBuffer
                // result, not through the stream given to the response.
                poolBufIS = new PooledByteBufferInputStream(mPBOutputStream.toByteBuffer());
                final long fLength = size;
                final PooledByteBufferInputStream finalpBIS = poolBufIS;
                
                getDownloadThread().start(new Runnable() {
                    @Override
                    public void run() {
                    	final IpChange ipChange$ = $ipChange;
                		if(AndroidInstantRuntime.support(ipChange$, "33258")){
                			 ipChange$.ipc$dispatch("33258",new Object[]{this});
                			 return;
                		}
                        Map<String, String> headers = new HashMap<String, String>();
                        // The cache header records the file's total length as reported by the
                        // final segment, serialized as JSON bytes, while the length passed with
                        // the body is the buffered size.
                        headers.put("content-length", Long.toString(fileSegment.getTotalLength()));
                        
                        getCacheClient(request).onSaveData(request.getRequest(),
                        		finalpBIS,
                        		(int)fLength,
                                CommonUtils.map2JSONString(headers).getBytes());
                    }
                });
                
                // true is returned once the save task has been handed to the download thread; the
                // finally block still closes the output stream before the method returns.
                return true;
            } catch (IOException e) {
                deliveryException(request, "0", "SmallFileDLHandler " + e.getMessage());
            } finally {
                mPBOutputStream.close();
            }
            
            return false;
        }
        
        deliveryException(request, "0", "SmallFileDLHandler request range is error!");
        return false;
    }
}
