package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PooledByteStreams {
	/**
	 * 16 << 10 is 16384 bytes, the default read chunk.
	 */
	private final static int DEFAULT_TEMP_BUF_SIZE=16 << 10;

	private final int mTempBufSize;

	public PooledByteStreams() {
		this(DEFAULT_TEMP_BUF_SIZE);
	}

	/**
	 * Constructs an instance of PooledByteStreams with given temporary buffer
	 * size.
	 * 
	 * @param tempBufSize
	 *            size of temporary buffer
	 */
	PooledByteStreams(int tempBufSize) {
		Preconditions.checkArgument(tempBufSize > 0);
		mTempBufSize = tempBufSize;
	}

	/**
	 * Copies all bytes from the input stream to the output stream. Does not
	 * close or flush either stream.
	 * 
	 * @param from
	 *            the input stream to read from
	 * @param to
	 *            the output stream to write to
	 * @return the number of bytes copied
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public long copy(InputStream from, OutputStream to) throws IOException {
		byte[] buf = ByteArrayPool.getBuf(mTempBufSize);
		long count = 0;
		try {
			// The read length is capped at mTempBufSize, not buf.length. A read of 0 bytes just
			// loops again; only -1 ends the copy.
			for (int r; (r = from.read(buf, 0, mTempBufSize)) != -1;) {
				to.write(buf, 0, r);
				count += r;
			}
		} finally {
			// The buffer goes back to the pool even when a read or write throws.
			ByteArrayPool.returnBuf(buf);
		}
		return count;
	}

	/**
	 * 截取一部分长度copy，最多复制 maxLength 字节
	 */
	public long copy(InputStream from, OutputStream to, long maxLength)
			throws IOException {
		long count = 0;
		boolean eof = false;
		// A maxLength of zero or less throws before any buffer is taken from the pool.
		Preconditions.checkState(maxLength > 0);
		byte[] buf = ByteArrayPool.getBuf(mTempBufSize);
		try {
			while (count < maxLength && !eof) {
				// Each request shrinks to the remaining allowance, so count never passes
				// maxLength. The cast is safe because the minimum is at most mTempBufSize. With
				// maxLength 20000 and the default size, this reads 16384 and then at most 3616.
				int r = from.read(buf, 0,
						(int) Math.min(mTempBufSize, maxLength - count));
				if (r == -1) {
					eof = true;
				} else {
					to.write(buf, 0, r);
					count += r;
				}
			}
		} finally {
			ByteArrayPool.returnBuf(buf);
		}
		return count;
	}

}
