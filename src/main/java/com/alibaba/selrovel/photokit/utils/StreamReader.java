/*
 * Reads a fixed number of bytes from a stream and packs them into an int in either byte order. If
 * the stream ends early it throws IOException, and the bytes already read stay consumed.
 */
package com.alibaba.selrovel.photokit.utils;

import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
    StreamReader() {
    }

    public static int readIntPacked(InputStream inputStream, int nNumBytes, boolean isLittleEndian) throws IOException {


        int unsigned = 0;

        // Each pass takes one byte: little-endian puts byte i at bits 8i, so bytes 01 02 give
        // 0x0201 = 513, while big-endian shifts the total left and gives 0x0102 = 258.
        for (int i = 0; i < nNumBytes; ++i) {
            int readValue = inputStream.read();

            if (readValue != -1) {
                if (isLittleEndian) {
                    unsigned |= (readValue & 0xFF) << i * 8;
                } else {
                    unsigned = (unsigned << 8) | (readValue & 0xFF);
                }
            } else {
                throw new IOException("no more bytes");
            }
        }

        return unsigned;

    }
}
