/*
 * Blocks a caller until a request's listener callbacks deliver a result or an error: onResponse
 * and onErrorResponse store the outcome under this object's monitor and call notifyAll, waking any
 * thread waiting in doGet. cancel and isCancelled act only after setRequest has supplied the
 * request; before that both return false.
 */
package com.alibaba.doraemon.impl.request;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, VolleyResponse.Listener<T>,
	VolleyResponse.ErrorListener {
	private VolleyRequest<?> mRequest;
	private boolean mResultReceived = false;
	private T mResult;
	private VolleyError mException;

	public static <E> RequestFuture<E> newFuture() {
		return new RequestFuture<E>();
	}

	private RequestFuture() {
	}

	@Override
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if (mRequest == null) {
			return false;
		}

		if (!isDone()) {
			mRequest.cancel();
			return true;
		} else {
			return false;
		}
	}

	public T get() throws InterruptedException, ExecutionException {
		try {
			return doGet(null);
		} catch (TimeoutException e) {
			// Without a timeout doGet waits until an outcome arrives and never throws
			// TimeoutException, so this is reached only if that invariant breaks.
			throw new AssertionError(e);
		}
	}

	public T get(long timeout, TimeUnit unit) throws InterruptedException,
		ExecutionException, TimeoutException {
		// The timeout is converted to milliseconds, so get(2, SECONDS) waits up to 2000 ms.
		return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
	}

	private synchronized T doGet(Long timeoutMs) throws InterruptedException,
		ExecutionException, TimeoutException {
		// A stored error takes precedence over any result and is rethrown wrapped in
		// ExecutionException.
		if (mException != null) {
			throw new ExecutionException(mException);
		}

		if (mResultReceived) {
			return mResult;
		}

		if (timeoutMs == null) {
			while (!mResultReceived && mException == null) {
				wait(0);
			}
		} else if (timeoutMs > 0) {
			long end = System.currentTimeMillis() + timeoutMs;
			long remaining = timeoutMs;
			while (!mResultReceived && mException == null && remaining > 0) {
				wait(remaining);
				remaining = end - System.currentTimeMillis();
			}
		}

		if (mException != null) {
			throw new ExecutionException(mException);
		}

		if (!mResultReceived) {
			throw new TimeoutException();
		}

		return mResult;
	}

	@Override
	public boolean isCancelled() {
		if (mRequest == null) {
			return false;
		}
		return mRequest.isCanceled();
	}

	public synchronized boolean isDone() {
		return mResultReceived || mException != null || isCancelled();
	}

	@Override
	public synchronized void onErrorResponse(VolleyError error) {
		mException = error;
		notifyAll();
	}

	@Override
	public synchronized void onResponse(int statusCode, T response,
		long contentLength, Map<String, String> headers) {
		mResultReceived = true;
		mResult = response;
		notifyAll();
	}

	@Override
	public void onProgressChange(long bytesWritten, long totalSize) {
	}

	public void setRequest(VolleyRequest<?> request) {
		mRequest = request;
	}
}
