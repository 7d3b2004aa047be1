/*
 * Reads an unsigned byte at a time into an int in either byte order, failing if the stream ends
 * early.
 */
package com.alibaba.selrovel.photokit.common;

import java.io.IOException;
import java.io.InputStream;

public class StreamProcessor {

	StreamProcessor() {

	}

	public static int readPackedInt(InputStream is, int bytesToRead, boolean littleEndian)
			throws IOException {
		int v = 0;
		for (int i = 0; i < bytesToRead; i++) {
			int b = is.read();
			if (b == -1) {
				throw new IOException("no more bytes");
			}
			if (littleEndian) {
				// Little-endian puts the first byte lowest: bytes 0x01 0x02 give 0x0201, while the
				// big-endian branch gives 0x0102.
				v |= (b & 0xFF) << (i * 8);
			} else {
				v <<= 8;
				v |= b & 0xFF;
			}
		}
		return v;
	}

}
