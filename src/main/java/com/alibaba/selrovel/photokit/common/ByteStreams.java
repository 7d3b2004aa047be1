package com.alibaba.selrovel.photokit.common;

import com.alibaba.doraemon.utils.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class ByteStreams {

	private ByteStreams() {

	}
	
	/** Copies all bytes from the input stream to the output stream and returns the byte count. */
	public static long copy(InputStream from, OutputStream to) throws IOException {
		Preconditions.checkNotNull(from);
		Preconditions.checkNotNull(to);
		// Reads in 4096-byte chunks until read returns -1. Neither stream is closed.
		byte[] buf = new byte[4096];
		long total = 0;
		while (true) {
			int r = from.read(buf);
			if (r == -1) {
				break;
			}
			to.write(buf, 0, r);
			total += r;
		}
		return total;
	}

	/**
	 * Attempts to read {@code len} bytes from the stream into the given array starting at
	 * {@code off}. Does not close the stream.
	 * 
	 * @param in
	 *            the input stream to read from.
	 * @param b
	 *            the buffer into which the data is read.
	 * @param off
	 *            an int specifying the offset into the data.
	 * @param len
	 *            an int specifying the length of the data.
	 * @throws EOFException
	 *             if this stream reaches the end before reading all the bytes.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
		int read = read(in, b, off, len);
		// A short count means the stream ended early. Bytes already read stay in b.
		if (read != len) {
			throw new EOFException("reached end of stream after reading " + read + " bytes; "
					+ len + " bytes expected");
		}
	}

	/**
	 * Attempts to read {@code len} bytes from the stream into the given array starting at
	 * {@code off}, like {@link #readFully(InputStream, byte[], int, int)}, but returns the number
	 * of bytes read. If the end of the stream is reached first, this method will not throw
	 * EOFException.
	 */
	public static int read(InputStream in, byte[] b, int off, int len) throws IOException {
		Preconditions.checkNotNull(in);
		Preconditions.checkNotNull(b);
		// off is not checked here. Bad off or len values surface from in.read.
		if (len < 0) {
			throw new IndexOutOfBoundsException("len is negative");
		}
		int total = 0;
		// One read may return fewer bytes than asked, so this loops. It stops early at end of
		// stream, so a result below len means EOF. When len is 0 it returns 0 without reading.
		while (total < len) {
			int result = in.read(b, off + total, len - total);
			if (result == -1) {
				break;
			}
			total += result;
		}
		return total;
	}

	/**
	 * Reads all bytes from an input stream into a byte array. Does not close the stream.
	 * 
	 * @param in
	 *            the input stream to read from
	 * @return a byte array containing all the bytes from the stream
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/**
	 * BAOS that provides limited access to its internal byte array.
	 */
	public static final class FastByteArrayOutputStream extends ByteArrayOutputStream {

		private FastByteArrayOutputStream() {

		}

		/**
		 * Writes the contents of the internal buffer to the given array starting at the given
		 * offset. Assumes the array has space to hold count bytes.
		 */
		void copyTo(byte[] dest, int destOffset) {
			// Copies count bytes, the number written, not the whole capacity of buf.
			System.arraycopy(buf, 0, dest, destOffset, count);
		}
	}

	/**
	 * Attempts to read {@code size} bytes from an InputStream, returning the bytes read. If it
	 * returns fewer than {@code size} bytes it means the InputStream ended before the given number
	 * of bytes were available. If the stream holds more bytes, all of them are read as well.
	 */
	public static byte[] toByteArray(InputStream in, int size) throws IOException {
		// A negative size throws NegativeArraySizeException.
		byte[] result = new byte[size];
		for (int toRead = size; toRead > 0;) {
			int j = size - toRead;
			int read = in.read(result, j, toRead);
			if (read == -1) {
				// The stream ended early, so the array is trimmed to the j bytes read. With size
				// 10 and 6 bytes available, the result has 6 bytes.
				return Arrays.copyOf(result, j);
			}
			toRead -= read;
		}
		// read exactly numBytes bytes in
		// is there more?
		int nextByte = in.read();
		if (nextByte == -1) {
			return result;
		}
		// The probed byte goes first, then the rest. With size 10 and a 15-byte stream, the result
		// holds 15 bytes.
		FastByteArrayOutputStream bos = new FastByteArrayOutputStream();
		bos.write(nextByte);
		copy(in, bos);
		byte[] combined = new byte[size + bos.size()];
		System.arraycopy(result, 0, combined, 0, size);
		bos.copyTo(combined, size);
		return combined;
	}

}
